package io.github.obleria.mekanismengineering.common.pump;

/**
 * The pure numbers behind the Fluid Pump: how many millibuckets it moves per tick, what that flow
 * costs in energy, and the Heavy Water it yields.
 *
 * <p>Kept free of levels, tiles and Mekanism types.
 */
public final class FluidPumpRates {
    /** One bucket, the unit the Consumed mode counts its source blocks in. */
    public static final int BUCKET = 1000;

    /** How the pump moves fluid, which decides both the flow and what that flow costs. */
    public enum Mode {
        WATER,
        HEAVY_WATER,
        /** Takes up to {@link Settings#maxSourcesPerTick()} whole sources per tick. */
        CONSUMED,
        STABILIZED
    }

    /**
     * The tunable numbers.
     *
     * @param baseRate                 mB/t a pump moves before any upgrade
     * @param speedMultiplier          factor a full set of Speed cards reaches
     * @param lavaShare                fraction of the water rate the Consumed mode moves
     * @param stabilizedShare          fraction of the water rate the Stabilized mode moves
     * @param heavyWaterShare          fraction of the Heavy Water yield that is kept
     * @param heavyWaterPerBucket      heavy water a bucket yields
     * @param maxSourcesPerTick        whole-source cap of Consumed mode
     * @param stabilizerEnergyFactor   the stabilizer's cost multiple
     */
    public record Settings(
            int baseRate,
            double speedMultiplier,
            double lavaShare,
            double stabilizedShare,
            double heavyWaterShare,
            int heavyWaterPerBucket,
            int maxSourcesPerTick,
            double stabilizerEnergyFactor) {

        public static Settings defaults() {
            return new Settings(16_000, 10.0, 0.75, 0.75, 0.75, 10, 16, 4.0);
        }
    }

    private FluidPumpRates() {}

    /** Water moved per tick at the given Speed: {@code base * multiplier^(speed/maxSpeed)}. */
    public static int waterRate(Settings settings, int speed, int maxSpeed) {
        double fraction = maxSpeed <= 0 ? 0.0 : Math.max(0, Math.min(speed, maxSpeed)) / (double) maxSpeed;
        return waterRate(settings, Math.pow(settings.speedMultiplier(), fraction));
    }

    public static int waterRate(Settings settings, double speedFactor) {
        return clamp(settings.baseRate() * speedFactor);
    }

    /** What a mode moves at the given Speed. Every non-Water figure is a cut of {@link #waterRate}. */
    public static int rate(Settings settings, Mode mode, int speed, int maxSpeed) {
        return ofWater(settings, mode, waterRate(settings, speed, maxSpeed));
    }

    public static int rate(Settings settings, Mode mode, double speedFactor) {
        return ofWater(settings, mode, waterRate(settings, speedFactor));
    }

    private static int ofWater(Settings settings, Mode mode, int water) {
        return switch (mode) {
            case WATER -> water;
            case HEAVY_WATER ->
                clamp(water * (settings.heavyWaterPerBucket() / (double) BUCKET) * settings.heavyWaterShare());
            case CONSUMED ->
                // Also capped at the whole sources allowed per tick.
                Math.min(
                        clamp(water * settings.lavaShare()),
                        Math.max(0, settings.maxSourcesPerTick()) * BUCKET);
            case STABILIZED -> clamp(water * settings.stabilizedShare());
        };
    }

    /** The most one pump can move in one tick, after a Heavy Water filter in Consumed mode. */
    public static int maxRate(
            Settings settings, Mode mode, int speed, int maxSpeed, boolean water, boolean filter) {
        return viaFilter(settings, mode, rate(settings, mode, speed, maxSpeed), water, filter);
    }

    public static int maxRate(
            Settings settings, Mode mode, double speedFactor, boolean water, boolean filter) {
        return viaFilter(settings, mode, rate(settings, mode, speedFactor), water, filter);
    }

    /** Consumed mode pumping water through a filter yields Heavy Water instead. */
    private static int viaFilter(Settings settings, Mode mode, int rate, boolean water, boolean filter) {
        return mode == Mode.CONSUMED && water && filter ? (int) heavyWater(settings, rate) : rate;
    }

    /** The energy one tick draws, with the configured stabilizer factor. */
    public static long tickCost(
            Settings settings,
            Mode mode,
            boolean stabilized,
            long upgradedUsage,
            int maxRate,
            double perMb) {
        return tickCost(
                settings,
                mode,
                stabilized,
                upgradedUsage,
                maxRate,
                perMb,
                settings.stabilizerEnergyFactor());
    }

    /**
     * The energy one tick draws: the upgraded cost, times {@code factor} when stabilized, and in
     * Stabilized mode at least {@code perMb} per mB of flow.
     */
    public static long tickCost(
            Settings settings,
            Mode mode,
            boolean stabilized,
            long upgradedUsage,
            int maxRate,
            double perMb,
            double factor) {
        long cost = multiplied(upgradedUsage, stabilized ? factor : 1.0);
        if (mode != Mode.STABILIZED) {
            return cost;
        }
        return stabilizedCost(cost, maxRate, perMb);
    }

    /** The draw of a running tick: Stabilized mode pays the stabilizer's multiple on top. */
    public static long energyPerTick(Settings settings, Mode mode, long upgradedUsage) {
        if (mode != Mode.STABILIZED) {
            return upgradedUsage;
        }
        return multiplied(upgradedUsage, settings.stabilizerEnergyFactor());
    }

    private static long multiplied(long upgradedUsage, double factor) {
        double cost = upgradedUsage * factor;
        return cost >= Long.MAX_VALUE ? Long.MAX_VALUE : (long) Math.ceil(cost);
    }

    /** The larger of the upgraded cost and {@code perMb} for every mB of flow, saturating. */
    public static long stabilizedCost(long upgradedCost, int flow, double perMb) {
        double floor = Math.ceil(Math.max(0, flow) * Math.max(0.0, perMb));
        return Math.max(upgradedCost, floor >= Long.MAX_VALUE ? Long.MAX_VALUE : (long) floor);
    }

    /** Whole sources Consumed mode may take this tick: one per {@link #BUCKET} of credit, capped. */
    public static int sourcesDue(long credit, int maxSourcesPerTick) {
        return (int) Math.max(0, Math.min(maxSourcesPerTick, credit / BUCKET));
    }

    /** Heavy Water yielded by {@code water} mB: the per-bucket yield, times the kept share. */
    public static double heavyWater(Settings settings, int water) {
        return (double) water * settings.heavyWaterPerBucket() * settings.heavyWaterShare() / BUCKET;
    }

    /**
     * The most water that can be processed without the resulting Heavy Water, plus the carried
     * fraction, overflowing {@code space}.
     */
    public static int waterForHeavySpace(Settings settings, int space, double carry) {
        double perMillibucket = heavyWater(settings, 1);
        if (perMillibucket <= 0.0 || space < 0) {
            return 0;
        }
        double bound = Math.ceil((space + 1 - carry) / perMillibucket) - 1.0;
        long water = (long) Math.max(0.0, Math.min(Integer.MAX_VALUE, bound));
        // Step down past any rounding overshoot.
        while (water > 0 && Math.floor(carry + water * perMillibucket) > space) {
            water -= 1L;
        }
        return (int) water;
    }

    /**
     * The share of {@code cost} for moving {@code moved} of a {@code flow}: all of it at full flow,
     * at least 1 for any movement, nothing when nothing moved.
     */
    public static long energyFor(long cost, int moved, int flow) {
        if (flow <= 0 || moved <= 0) {
            return 0;
        }
        return moved >= flow
                ? cost
                : Math.max(1L, (long) Math.ceil(cost * (double) moved / flow));
    }

    /** What a tick actually moved: the amount taken, plus the banked amount when {@code more}. */
    public static int worked(int taken, long banked, boolean more) {
        long moved = taken + (more ? Math.max(0L, banked) : 0L);
        return (int) Math.min(Integer.MAX_VALUE, moved);
    }

    private static int clamp(double value) {
        return value >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) Math.max(0, Math.floor(value + 1e-9));
    }
}
