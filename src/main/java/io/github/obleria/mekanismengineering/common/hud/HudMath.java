package io.github.obleria.mekanismengineering.common.hud;

/** Shared capacity and fill-level checks for the HUD rows. */
public final class HudMath {
    private HudMath() {}

    /** Whether a capacity is positive and not the Long.MAX_VALUE sentinel. */
    public static boolean realCapacity(long capacity) {
        // Zero, negative and Long.MAX_VALUE capacities all count as no real capacity.
        return capacity > 0 && capacity < Long.MAX_VALUE;
    }

    /** The fill fraction clamped to 1, zero without a real capacity or a positive amount. */
    public static float ratio(long amount, long capacity) {
        if (realCapacity(capacity) && amount > 0) {
            // Divides as double before narrowing, e.g. 250 of 1000 gives 0.25, and an overfull
            // amount gives 1.
            return amount >= capacity ? 1F : (float) ((double) amount / capacity);
        }
        return 0F;
    }

    /** Whether a non-empty count is within 10% of the capacity. */
    public static boolean almostFull(long count, long capacity) {
        // Integer division sets the threshold. Capacity 1000 gives 900, but capacity 9 gives 9/10
        // = 0, so the threshold is 9, the same as full.
        return capacity > 0 && count > 0 && count >= capacity - capacity / 10;
    }

    /** Whether the count has reached the capacity. */
    public static boolean full(long count, long capacity) {
        // Unlike ratio, this does not exclude Long.MAX_VALUE.
        return capacity > 0 && count >= capacity;
    }
}
