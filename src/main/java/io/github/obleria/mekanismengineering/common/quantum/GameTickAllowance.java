package io.github.obleria.mekanismengineering.common.quantum;

/** Tracks work spent against a budget that resets every game tick. */
public final class GameTickAllowance {
    /**
     * Starting at Long.MIN_VALUE makes the first left() call see a new tick and reset the count.
     */
    private long tick = Long.MIN_VALUE;
    private int used;

    public int left(long gameTick, int cap) {
        if (tick != gameTick) { tick = gameTick; used = 0; }
        // Reads zero, never negative, once spending has gone past the cap.
        return Math.max(0, cap - used);
    }

    public void spend(int work) { used += work; }
}
