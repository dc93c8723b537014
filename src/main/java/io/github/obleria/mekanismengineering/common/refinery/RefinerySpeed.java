package io.github.obleria.mekanismengineering.common.refinery;

/**
 * The Ore Refinery's timing and energy prices.
 */
public final class RefinerySpeed {

    /** How many times faster the slowest operation gets with every accelerator slot filled. */
    public static final double FULL_SPEED_FACTOR = 50.0;

    private static final int MOST_ACCELERATORS = RefineryTemplate.ACCELERATOR_SLOTS;

    private RefinerySpeed() {}

    /**
     * Ticks an operation occupies at {@code level}, on a machine housing {@code accelerators}.
     * <p>
     * Level 1 and below always take one tick. Above that the duration scales with
     * {@code level - 1} from a 200-tick baseline, which {@link #MOST_ACCELERATORS} accelerators
     * shorten by {@link #FULL_SPEED_FACTOR} times. It never drops below one tick.
     */
    public static int ticks(int level, int accelerators) {
        if (level <= 1) {
            return 1;
        }
        // Counts outside 0 to ACCELERATOR_SLOTS are clamped, so extra or negative accelerators
        // change nothing.
        int n = Math.max(0, Math.min(MOST_ACCELERATORS, accelerators));
        // This is 200 ticks with none fitted, 200 / 50 = 4 with all fitted, and about 28 with half
        // fitted.
        double slowest = 200.0 * Math.pow(FULL_SPEED_FACTOR, -n / (double) MOST_ACCELERATORS);
        // Level 2 takes 200 * 1 / 4 = 50 ticks with no accelerators and rounds to 1 when fully
        // accelerated. Level 5 with no accelerators takes 200.
        return (int) Math.max(1L, Math.round(slowest * (level - 1) / 4.0));
    }

    /**
     * Energy {@code recipes} operations consume: the per-tick cost held for 200 ticks each.
     * Negative inputs count as zero.
     */
    public static long energy(long perTick, int recipes) {
        return Math.max(0L, perTick) * 200L * Math.max(0, recipes);
    }

    /** Energy the largest batch, 64 operations, costs. */
    public static long mostEnergy(long perTick) {
        return energy(perTick, 64);
    }

    /**
     * How much of {@code total} has been paid once {@code tick} of {@code ticks} ticks have
     * passed, with each tick paying an integer share so the whole is reached on the last tick.
     */
    public static long paidBy(long total, int ticks, int tick) {
        if (ticks <= 0) {
            return total;
        }
        // A tick past the end pays the whole total, and a negative tick pays nothing.
        long k = Math.min(Math.max(tick, 0), ticks);
        // The split into quotient and remainder means total * k is never formed. A total of 10
        // over 3 ticks pays 3, 6, then 10.
        return total / ticks * k + total % ticks * k / ticks;
    }
}
