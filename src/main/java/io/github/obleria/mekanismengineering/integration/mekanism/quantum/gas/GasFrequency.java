package io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas;

import java.util.UUID;

import mekanism.api.security.SecurityMode;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;

import org.jetbrains.annotations.Nullable;

/**
 * A gas frequency in the shape of Mekanism's frequencies, as the menu lists it.
 */
public final class GasFrequency extends Frequency {

    GasFrequency(String name, @Nullable UUID owner, String ownerName, SecurityMode mode) {
        // Listed under Mekanism's inventory frequency type.
        super(FrequencyType.INVENTORY, name, owner, ownerName, mode);
    }

    /**
     * A frequency for the given identity, owner included.
     */
    GasFrequency(FrequencyIdentity identity) {
        // The name is the identity key's string form, and no owner name is passed.
        super(FrequencyType.INVENTORY, identity.key().toString(), identity.ownerUUID(), identity.securityMode());
    }

}
