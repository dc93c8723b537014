/*
 * Caches the identity of a linked frequency and reuses it until a different frequency object is
 * passed in or that frequency's security mode changes.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import mekanism.api.security.SecurityMode;
import mekanism.common.lib.frequency.Frequency;

import org.jetbrains.annotations.Nullable;

final class FrequencyIdentityMemo {

    @Nullable
    private Frequency frequency;
    @Nullable
    private SecurityMode mode;
    @Nullable
    private Frequency.FrequencyIdentity identity;

    Frequency.FrequencyIdentity of(Frequency linked) {
        SecurityMode current = linked.getSecurity();
        // Frequencies are compared by reference, so an equal but separate frequency instance still
        // causes a fresh getIdentity call.
        if (identity == null || linked != frequency || current != mode) {
            identity = linked.getIdentity();
            frequency = linked;
            mode = current;
        }
        return identity;
    }
}
