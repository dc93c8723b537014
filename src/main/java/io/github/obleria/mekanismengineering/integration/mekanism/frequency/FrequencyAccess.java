/*
 * Static helpers over Mekanism's frequency system. They look up frequencies for a FrequencyKey,
 * test whether a key still names a live frequency, list the frequencies a viewer may use through
 * security trust, and create, remove or select a frequency on a tile. Every lookup goes through
 * the FrequencyType's managers.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.frequency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import mekanism.api.security.SecurityMode;
import mekanism.common.attachments.FrequencyAware;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyManager;
import mekanism.common.lib.frequency.FrequencyManagerWrapper;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.lib.security.SecurityFrequency;
import mekanism.common.tile.base.TileEntityMekanism;

import org.jetbrains.annotations.Nullable;

public final class FrequencyAccess {
    private FrequencyAccess() {
    }

    @Nullable
    public static <F extends Frequency> F find(FrequencyType<F> type, FrequencyKey key) {
        Frequency.FrequencyIdentity identity = key.identity();
        return type.getFrequency(identity, identity.ownerUUID());
    }

    @Nullable
    public static <F extends Frequency> F resolve(FrequencyType<F> type, FrequencyKey key, @Nullable UUID viewer) {
        return type.getFrequency(key.identity(), viewer);
    }

    public static boolean exists(FrequencyType<?> type, FrequencyKey key) {
        // Non-public keys without an owner are never reported as existing.
        if (key.ownerless()) {
            return false;
        } else {
            Frequency frequency = find(type, key);
            // The found frequency must also not be removed and must equal the key in name,
            // security mode and owner.
            return frequency != null && !frequency.isRemoved() && key.matches(frequency);
        }
    }

    public static String ownerName(Frequency frequency) {
        return frequency.getOwnerName();
    }

    public static List<UUID> trustedOwners(UUID viewer) {
        List<UUID> owners = new ArrayList<>();

        // Scans the public security frequencies and collects each owner whose security settings
        // trust the viewer. Entries without an owner are skipped.
        for (SecurityFrequency security : FrequencyType.SECURITY.getManagerWrapper().getPublicManager().getFrequencies()) {
            UUID owner = security.getOwner();
            if (owner != null && security.isTrusted(viewer)) {
                owners.add(owner);
            }
        }

        return owners;
    }

    public static <F extends Frequency> Collection<F> trustedFor(FrequencyType<F> type, UUID viewer, List<UUID> trustedOwners) {
        FrequencyManagerWrapper<F> wrapper = type.getManagerWrapper();

        // Each trusted owner's manager is requested and the result discarded before the viewer's
        // own trusted manager is queried.
        for (UUID owner : trustedOwners) {
            wrapper.getTrustedManager(owner);
        }

        return wrapper.getTrustedManager(viewer).getFrequencies();
    }

    public static <F extends Frequency> Collection<F> trustedOf(FrequencyType<F> type, UUID owner) {
        return type.getManagerWrapper().getTrustedManager(owner).getFrequencies();
    }

    @Nullable
    public static <F extends Frequency> F create(FrequencyType<F> type, Frequency.FrequencyIdentity identity, UUID player) {
        // Returns null when the created holder carries no frequency.
        return FrequencyAware.create(type, identity, player).frequency().orElse(null);
    }

    public static boolean remove(FrequencyType<?> type, Frequency.FrequencyIdentity identity, UUID player) {
        // An identity without an owner falls back to the player when choosing the manager. The
        // method returns false when no manager is found.
        FrequencyManager<?> manager = type.getManager(identity, identity.ownerUUID() == null ? player : identity.ownerUUID());
        return manager != null && manager.remove(identity.key(), player);
    }

    public static boolean isOwnOf(Frequency frequency, Frequency.FrequencyIdentity identity, UUID player) {
        // True only when the frequency's identity equals the given key and mode with the owner
        // replaced by the player, meaning the player owns that frequency.
        return frequency.getIdentity().equals(new Frequency.FrequencyIdentity(identity.key(), identity.securityMode(), player));
    }

    public static boolean stillTrusted(@Nullable UUID machineOwner, Frequency frequency) {
        // Only trusted frequencies owned by someone other than the machine owner need a recheck,
        // and every other case returns true. If the owner has no security frequency, access is
        // still allowed.
        if (frequency.getSecurity() == SecurityMode.TRUSTED && machineOwner != null && !frequency.ownerMatches(machineOwner)) {
            SecurityFrequency security = FrequencyType.SECURITY.getManager(null, SecurityMode.PUBLIC).getFrequency(frequency.getOwner());
            return security == null || security.isTrusted(machineOwner);
        } else {
            return true;
        }
    }

    public static void select(TileEntityMekanism tile, FrequencyType<?> type, Frequency.FrequencyIdentity identity, UUID player) {
        tile.getFrequencyComponent().setFrequencyFromData(type, identity, player);
    }
}
