package io.github.obleria.mekanismengineering.common.refinery;

/**
 * Paces a periodic check: due once every {@value #PERIOD} game ticks at a phase set by the seed,
 * so neighbouring machines spread out, and on the next tick after a request. Derived from the game
 * time, so the phase survives a chunk unload; a new clock is due at once.
 */
public final class FormationClock {

    static final int PERIOD = 20;

    private final long seed;
    /**
     * Starts true, so a new clock is due on its first check.
     */
    private boolean requested = true;

    public FormationClock(long seed) {
        this.seed = seed;
    }

    public boolean due(long gameTime) {
        // A request is used up by the next check. It does not move the phase, so the periodic tick
        // can follow right after.
        if (requested) {
            requested = false;
            return true;
        }
        // floorMod keeps the result in 0..19 even when gameTime + seed is negative. Seed 7 is due
        // whenever gameTime % 20 == 13.
        return Math.floorMod(gameTime + seed, PERIOD) == 0;
    }

    public void request() {
        requested = true;
    }
}
