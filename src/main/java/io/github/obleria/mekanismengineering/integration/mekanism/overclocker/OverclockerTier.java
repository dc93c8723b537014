package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

public enum OverclockerTier {
    BASIC(16),
    ADVANCED(32),
    ELITE(64),
    ULTIMATE(256),
    /**
     * The fastest tier; the only one that grows crops to maturity at once, and it starts
     * on the lowest rung of the ladder.
     */
    SUPRAQUANTUM(1024);

    /**
     * Rungs in ascending order and equal to the tier speeds; step and ladderFloor depend on that
     * order.
     */
    private static final int[] LADDER = {16, 32, 64, 256, 1024};

    private final int maxSpeed;

    OverclockerTier(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public int maxSpeed() {
        return maxSpeed;
    }

    /** A freshly placed board starts at maximum speed, except the supraquantum, which starts on the lowest rung. */
    public int defaultSpeed() {
        // The supraquantum starts at 16; every other tier starts at its own maximum.
        return this == SUPRAQUANTUM ? LADDER[0] : maxSpeed;
    }

    /**
     * Whether this board grows crops to maturity in one pass instead of one stage per pass.
     */
    public boolean growsCropsAtOnce() {
        return this == SUPRAQUANTUM;
    }

    /**
     * The largest rung at or beneath {@code speed}, or {@code speed} itself when it lies
     * below the lowest rung. The floor, never the nearest rung.
     */
    public static int ladderFloor(int speed) {
        // E.g. 100 gives 64, 16 gives 16, and 10 stays 10.
        int floor = speed;
        for (int step : LADDER) {
            if (step <= speed) {
                floor = step;
            }
        }
        return floor;
    }

    /** Moves up or down the power ladder without crossing above this board's tier. */
    public int step(int current, int delta) {
        // Highest allowed rung at or below current, or rung 0 when current is below 16; e.g. ELITE
        // with current 100 gives index 2 (64).
        int index = 0;
        for (int i = 0; i < LADDER.length && LADDER[i] <= maxSpeed; i++) {
            if (LADDER[i] <= current) {
                index = i;
            }
        }
        int top = 0;
        while (top + 1 < LADDER.length && LADDER[top + 1] <= maxSpeed) {
            top++;
        }
        // Clamped to rungs 0..top, so ELITE stepping +1 from 64 stays at 64, and BASIC stepping -1
        // stays at 16.
        return LADDER[Math.max(0, Math.min(top, index + delta))];
    }

    /** Snaps a speed onto a ladder rung this board allows. */
    public int sanitize(int speed) {
        return step(speed, 0);
    }

    /**
     * Energy buffer: {@code max(2,000,000, (maxSpeed−1) × 100 × 60)}, i.e. at least sixty
     * ticks of the peak draw at 100 per extra tick.
     */
    public long energyStorage() {
        // E.g. ULTIMATE gives 255 × 6,000 = 1,530,000, so the 2,000,000 floor applies;
        // SUPRAQUANTUM gives 1023 × 6,000 = 6,138,000.
        return Math.max(TileEntityTimeOverclocker.ENERGY_STORAGE, (maxSpeed - 1L) * TileEntityTimeOverclocker.ENERGY_PER_EXTRA_TICK * 60L);
    }
}
