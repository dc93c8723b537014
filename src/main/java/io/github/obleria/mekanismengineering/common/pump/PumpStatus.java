package io.github.obleria.mekanismengineering.common.pump;

import java.util.Locale;

/**
 * Why a digital pump is or is not pumping right now, with how serious that is. Read back by
 * ordinal through {@link #byOrdinal}.
 */
public enum PumpStatus {
    /**
     * Statuses are read back by ordinal, so new constants go at the end. Reordering changes what
     * saved or sent ordinals read as.
     */
    NO_INTAKE(Level.ERROR),
    SEARCHING(Level.INFO),
    PUMPING_WATER(Level.OK),
    PRODUCING_HEAVY_WATER(Level.OK),
    PUMPING_LAVA(Level.OK),
    PUMPING_FLUID(Level.OK),
    STABILIZED_LAVA(Level.OK),
    /**
     * LIMITED_BY_PIPES is OK level, so pumping() is true for it.
     */
    LIMITED_BY_PIPES(Level.OK),
    OUTPUT_BLOCKED(Level.WARNING),
    INSUFFICIENT_ENERGY(Level.ERROR),
    SOURCE_LOST(Level.ERROR),
    SOURCES_EXHAUSTED(Level.WARNING),
    INTAKE_UNLOADED(Level.WARNING),
    SHARED_NETWORK(Level.ERROR),
    NETWORK_TOO_LARGE(Level.ERROR),
    CHANGING_FLUID(Level.WARNING),
    FLUID_REFUSED(Level.ERROR),
    DISABLED(Level.INFO),
    ZONE_EXHAUSTED(Level.WARNING),
    STOPPED(Level.INFO);

    /** How serious a status is; {@code OK} means the pump is pumping. */
    public enum Level {
        OK, INFO, WARNING, ERROR
    }

    private final Level level;

    /** Cached for {@link #byOrdinal}. */
    private static final PumpStatus[] VALUES = values();

    PumpStatus(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    /** The status line's translation key. */
    public String translationKey() {
        // Built from the constant name, so renaming a constant changes its key.
        return "gui.mekanismengineering.pump.status." + name().toLowerCase(Locale.ROOT);
    }

    /** True while the pump is actively pumping (not a stall/failure). */
    public boolean pumping() {
        return level == Level.OK;
    }

    /** The translation key describing the intake side of this status. */
    public String inputKey() {
        return "gui.mekanismengineering.pump.input." + inputCause();
    }

    /** Whether the intake side is fine for this status. */
    public boolean inputOk() {
        return "ok".equals(inputCause());
    }

    private String inputCause() {
        return switch (this) {
            case NO_INTAKE -> "no_intake";
            case SEARCHING -> "searching";
            case SOURCE_LOST, SOURCES_EXHAUSTED -> "source_missing";
            case INTAKE_UNLOADED -> "unloaded";
            case SHARED_NETWORK -> "shared";
            case NETWORK_TOO_LARGE -> "too_large";
            case FLUID_REFUSED -> "refused";
            // Every status not listed reports a fine intake side, including OUTPUT_BLOCKED,
            // INSUFFICIENT_ENERGY and STOPPED.
            default -> "ok";
        };
    }

    /** The status at {@code ordinal}; an unknown ordinal reads {@link #NO_INTAKE}. */
    public static PumpStatus byOrdinal(int ordinal) {
        // Falling back to NO_INTAKE shows an unreadable ordinal as an error rather than as
        // pumping.
        return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : NO_INTAKE;
    }
}
