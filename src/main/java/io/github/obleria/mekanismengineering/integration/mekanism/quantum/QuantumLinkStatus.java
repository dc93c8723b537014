package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import java.util.function.IntFunction;

import net.minecraft.util.ByIdMap;

/**
 * The state of a single card, which is what the status light on that card paints.
 *
 * <p>Order is fixed: the id of each status is its ordinal.
 */
public enum QuantumLinkStatus {
    /** The miner is off. */
    OFF,
    /** Routes inside the machine; there is nothing to connect to. */
    LOCAL,
    /** Connected and passing items. */
    CONNECTED,
    EMPTY,
    /** Connected, but its target holds the miner. */
    FULL,
    /** Nothing to connect to yet. */
    NO_FREQUENCY;

    /**
     * Ids are ordinals, so reordering the constants changes what saved or synced ids mean. An
     * out-of-range id maps to the ordinal 0 entry, OFF.
     */
    public static final IntFunction<QuantumLinkStatus> BY_ID = ByIdMap.continuous(
            QuantumLinkStatus::ordinal, QuantumLinkStatus.values(), ByIdMap.OutOfBoundsStrategy.ZERO);

    /**
     * @param connected whether the source exists at all - for {@link QuantumSource#LOCAL} that is
     *     always true, for a network it means the frequency resolves
     */
    public static QuantumLinkStatus of(boolean enabled, QuantumSource source, boolean connected, boolean refused) {
        // Check order matters. Off beats everything, LOCAL ignores connection, and refused only
        // matters once connected.
        if (!enabled) {
            return OFF;
        }
        if (source == QuantumSource.LOCAL) {
            return LOCAL;
        }
        if (!connected) {
            return NO_FREQUENCY;
        }
        return refused ? FULL : CONNECTED;
    }
}
