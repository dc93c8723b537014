package io.github.obleria.mekanismengineering.common.petro;

import java.util.Locale;

/**
 * What the processor is doing this tick. When several inputs are short, water is reported first,
 * then lava, then energy.
 */
public enum PetroStatus {
    /** Nothing to run. */
    NO_RECIPE(Level.WARN),
    /** Running at full speed. The healthy state. */
    RUNNING(Level.OK),
    /** Short on water; water is the bottleneck. */
    SLOWED_WATER(Level.WARN),
    /** Short on lava; lava is the bottleneck. */
    SLOWED_LAVA(Level.WARN),
    /** Short on energy; power is the bottleneck. */
    SLOWED_ENERGY(Level.WARN),
    /** No water at all this tick. */
    NO_WATER(Level.ERROR),
    /** No lava at all this tick. */
    NO_LAVA(Level.ERROR),
    /** No energy at all this tick. */
    NO_ENERGY(Level.ERROR),
    /** Completed cycles cannot enter the output buffer. */
    OUTPUT_FULL(Level.ERROR),
    /** The process itself is switched off. */
    DISABLED(Level.WARN);

    private static final PetroStatus[] VALUES = values();

    private final Level level;

    PetroStatus(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    /** True when cycles are making progress, fully or scaled to the inputs available. */
    public boolean producing() {
        return this == RUNNING || this == SLOWED_WATER || this == SLOWED_LAVA || this == SLOWED_ENERGY;
    }

    public String translationKey() {
        return "gui.mekanismengineering.petro.status." + name().toLowerCase(Locale.ROOT);
    }

    /**
     * Classifies a tick from how much of each input was actually granted.
     *
     * @param water share in [0,1] of the water a full tick would draw
     * @param lava  share in [0,1] of the lava a full tick would draw
     * @param energy share in [0,1] of the energy a full tick would spend
     */
    public static PetroStatus fromShares(double water, double lava, double energy) {
        double least = Math.min(water, Math.min(lava, energy));
        if (least >= 1) {
            return RUNNING;
        }
        boolean none = least <= 0;
        if (water <= least) {
            return none ? NO_WATER : SLOWED_WATER;
        }
        if (lava <= least) {
            return none ? NO_LAVA : SLOWED_LAVA;
        }
        return none ? NO_ENERGY : SLOWED_ENERGY;
    }

    /** Wire codec; an unknown ordinal degrades to {@link #NO_RECIPE} instead of crashing. */
    public static PetroStatus byOrdinal(int ordinal) {
        return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : NO_RECIPE;
    }

    /** Severity buckets of a status. */
    public enum Level {
        OK,
        WARN,
        ERROR;
    }
}
