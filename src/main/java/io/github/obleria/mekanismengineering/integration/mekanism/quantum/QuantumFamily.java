package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.chargepad.TileEntityQuantumChargepad;

import mekanism.common.tile.TileEntityQuantumEntangloporter;
import mekanism.common.tile.base.TileEntityMekanism;

import org.jetbrains.annotations.Nullable;

/** The quantum-link family a quantum-linking tile belongs to. */
enum QuantumFamily {
    /** Quantum entangloporters, including the radioactive one. */
    ENTANGLOPORTER,
    /** One tier each for the four receivers. */
    RECEIVER_BASIC,
    RECEIVER_ADVANCED,
    RECEIVER_ELITE,
    RECEIVER_ULTIMATE,
    /** The quantum digital miner. */
    DIGITAL_MINER,
    /** The quantum chargepad. */
    CHARGEPAD;

    /** Marker for receiver classes, whose family depends on the instance's tier. */
    private static final Object RECEIVER = new Object();

    /** Per-class memo: a family, {@link #RECEIVER}, or {@code Boolean.FALSE} for none. */
    private static final ClassValue<Object> KINDS = new ClassValue<>() {
        // Runs once per class and is cached from then on, so the instanceof chain is not repeated
        // per tile.
        @Override
        protected Object computeValue(final Class<?> type) {
            if (TileEntityQuantumEntangloporter.class.isAssignableFrom(type)
                    || TileEntityRadioactiveQuantumEntangloporter.class.isAssignableFrom(type)) {
                return ENTANGLOPORTER;
            }
            // Checks run in order and the first match wins, so a class matching two kinds gets the
            // earlier family.
            if (TileEntityQuantumDigitalMiner.class.isAssignableFrom(type)) {
                return DIGITAL_MINER;
            }
            if (TileEntityQuantumChargepad.class.isAssignableFrom(type)) {
                return CHARGEPAD;
            }
            // Receivers are tiered by field, so only mark them here.
            return TileEntityQuantumEnergyReceiver.class.isAssignableFrom(type) ? RECEIVER : Boolean.FALSE;
        }
    };

    /**
     * The family for {@code machine}, or {@code null} when it is not quantum-linked. The class
     * is looked up in a {@link ClassValue}; for receivers the tier is read on every call.
     *
     * @param machine the tile, or {@code null} when none is bound
     */
    @Nullable
    static QuantumFamily of(@Nullable final TileEntityMekanism machine) {
        if (machine == null) {
            return null;
        }
        final Object kind = KINDS.get(machine.getClass());
        if (kind instanceof final QuantumFamily family) {
            return family;
        }
        // Boolean.FALSE, meaning not quantum-linked, ends up here as null.
        if (kind != RECEIVER) {
            return null;
        }
        // The cast holds because RECEIVER is only cached for subclasses of
        // TileEntityQuantumEnergyReceiver.
        return switch (((TileEntityQuantumEnergyReceiver) machine).tier()) {
            case BASIC -> RECEIVER_BASIC;
            case ADVANCED -> RECEIVER_ADVANCED;
            case ELITE -> RECEIVER_ELITE;
            // ULTIMATE and any tier not listed above both map to RECEIVER_ULTIMATE.
            default -> RECEIVER_ULTIMATE;
        };
    }
}
