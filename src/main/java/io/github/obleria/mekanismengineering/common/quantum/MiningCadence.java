package io.github.obleria.mekanismengineering.common.quantum;

// ─────────────────────────────────────────────────────────────────────────
// Mining pace — the shared cadence clock
// ─────────────────────────────────────────────────────────────────────────

/**
 * The cadence clock that turns a ticks-per-block pace into whole blocks due
 * each game tick, keeping fractional progress between ticks, plus per-game-tick
 * budgets for mined blocks and block checks.
 */
public final class MiningCadence {

    /**
     * Fractional blocks carried between game ticks, never above the last cap passed to tick().
     */
    private double progress;
    /** Per-game-tick budgets for mined blocks and block checks. */
    private final GameTickAllowance minedInTick = new GameTickAllowance();
    private final GameTickAllowance checkedInTick = new GameTickAllowance();

    /** Adds one game tick to the pace, capping progress at {@code maxDue} blocks. */
    public int tick(double ticksPerBlock, int maxDue) {
        // A maxDue below 1 is treated as 1.
        int cap = Math.max(1, maxDue);
        // A zero, negative or NaN pace fills to the cap in one tick. An infinite pace adds
        // nothing.
        double rate = ticksPerBlock <= 0.0 || Double.isNaN(ticksPerBlock) ? cap : 1.0 / ticksPerBlock;
        // Capping stops a stalled miner from banking blocks. At 4 ticks per block, progress grows
        // 0.25 per tick and reaches one block due on the fourth.
        progress = Math.min(progress + rate, cap);
        return (int) Math.floor(progress);
    }

    /** Whole blocks due now, at most {@code maxDue}. */
    public int available(int maxDue) {
        // Only reads the progress. The caller must consume() what it actually mined.
        return Math.min((int) Math.floor(progress), Math.max(1, maxDue));
    }

    /** Removes spent blocks from the progress. */
    public void consume(int blocks) {
        // Negative counts are ignored, and progress never drops below zero.
        progress = Math.max(0.0, progress - Math.max(0, blocks));
    }

    /** Drops all accumulated progress. */
    public void reset() {
        progress = 0.0;
    }

    /** The accumulated progress in blocks. */
    public double progress() { return progress; }


    /**
     * A Digital Miner's ticks per block divided by the speed multiplier; both
     * are treated as at least one.
     */
    public static double quantumTicksPerBlock(double blockTicks, double speedMultiplier) {
        // For example, 80 ticks per block at speed 8 gives 10. A speed below 1 cannot slow the
        // miner beyond its base pace.
        return Math.max(1.0, blockTicks) / Math.max(1.0, speedMultiplier);
    }

    /**
     * As above, but never faster than the smaller of the two per-tick block
     * caps allows.
     */
    public static double quantumTicksPerBlock(double blockTicks, double speedMultiplier,
            int blocksPerPass, int maxPassesPerTick) {
        // For example, 1 tick per block at speed 16 gives 1/16. With blocksPerPass 4 and
        // maxPassesPerTick 8, the floor is 1/4, so at most 4 blocks per tick.
        return Math.max(quantumTicksPerBlock(blockTicks, speedMultiplier),
                1.0 / Math.max(1, Math.min(blocksPerPass, maxPassesPerTick)));
    }

    /** Blocks that may still be mined in this game tick. */
    public int minedLeft(long gameTick, int maxDue) {
        return minedInTick.left(gameTick, maxDue);
    }

    public void spendMined(int blocks) {
        minedInTick.spend(blocks);
    }

    /** Block checks still allowed in this game tick. */
    public int checksLeft(long gameTick, int maxDue) {
        return checkedInTick.left(gameTick, maxDue);
    }

    public void spendChecks(int checked) {
        checkedInTick.spend(checked);
    }

}
