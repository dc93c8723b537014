package io.github.obleria.mekanismengineering.common.quantum;

/** Scales the miner's energy draw by silk touch, radius and height range. */
public final class QuantumEnergyFormula {
    static final int DIGITAL_MINER_RADIUS = 32;
    static final int QUANTUM_RADIUS = 128;
    public static final int DEFAULT_RADIUS = 10;
    public static final int DEFAULT_HEIGHT_RANGE = 60;

    private QuantumEnergyFormula() {}

    /** 1x up to the default radius, 2x at radius 32, 4x at radius 128. */
    public static double radiusFactor(int radius) {
        if (radius <= DEFAULT_RADIUS) return 1.0;
        // 22 is 32 - 10, so the factor rises linearly from 1x at radius 10 to 2x at 32. Radius 21
        // gives 1.5x.
        if (radius <= DIGITAL_MINER_RADIUS) return 1.0 + (radius - DEFAULT_RADIUS) / 22.0;
        // Radius 80 gives 2 + 2 * 48 / 96 = 3x. Radii beyond 128 keep rising past 4x.
        return 2.0 + 2.0 * (radius - DIGITAL_MINER_RADIUS) / (QUANTUM_RADIUS - DIGITAL_MINER_RADIUS);
    }

    /**
     * Grows from 1x at the 60-block default range to 2x when the range spans
     * the whole world height.
     */
    public static double heightFactor(int minY, int maxY, int worldHeight) {
        // For example, worldHeight 384 gives totalRise 323. A span of 383 then gives 2x, and a
        // span of 60 or less gives 1x.
        double totalRise = worldHeight - 1.0 - DEFAULT_HEIGHT_RANGE;
        if (totalRise <= 0.0) return 1.0;
        double rise = Math.max(0.0, (maxY - minY - DEFAULT_HEIGHT_RANGE) / totalRise);
        return 1.0 + rise;
    }

    /** Returns the energy per tick, rounded up and capped at {@link Long#MAX_VALUE}. */
    public static long energyPerTick(long usefulDigitalCost, boolean silkTouch, int silkMultiplier,
            int radius, int minY, int maxY, int worldHeight) {
        // A negative cost counts as zero, and a silk multiplier below 1 counts as 1.
        double current = Math.max(0L, usefulDigitalCost);
        if (silkTouch) current *= Math.max(1, silkMultiplier);
        current *= radiusFactor(radius) * heightFactor(minY, maxY, worldHeight);
        // Rounding up keeps a fractional draw from being undercharged.
        return current >= Long.MAX_VALUE ? Long.MAX_VALUE : (long) Math.ceil(current);
    }
}
