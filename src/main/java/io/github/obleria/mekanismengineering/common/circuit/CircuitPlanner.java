package io.github.obleria.mekanismengineering.common.circuit;

import java.util.List;

/**
 * Picks which circuit tier of a craft runs: the lower of the number of tiers the recipe has and the
 * machine's maximum, provided the stock can pay for it.
 */
public final class CircuitPlanner {
    public static final int TIERS = 4;

    // lanes per factory tier
    private static final int[] FACTORY_LINES = {3, 5, 7, 9};

    private CircuitPlanner() {
    }

    /**
     * The 0-based tier to run, or -1 when there are no costs or the stock cannot pay that tier.
     */
    public static int choose(List<CircuitCost> costs, CircuitStock stock, int maxTier) {
        // maxTier is clamped to 1..TIERS and then capped by the number of costs. For example,
        // maxTier 6 with 3 costs gives index 2, and maxTier 0 gives index 0. An empty list gives
        // -1.
        var tier = Math.min(costs.size(), Math.max(1, Math.min(TIERS, maxTier))) - 1;
        // The tier < 0 test must come first so that get(-1) is never reached.
        return tier < 0 || !costs.get(tier).fits(stock) ? -1 : tier;
    }

    /**
     * The first material short of the tier that would run; null when there are no costs or nothing
     * is missing.
     */
    public static Missing missingFor(List<CircuitCost> costs, CircuitStock stock, int maxTier) {
        // This selects the same tier as choose, so the reported shortfall is for the tier that
        // choose rejects.
        var tier = Math.min(costs.size(), Math.max(1, Math.min(TIERS, maxTier))) - 1;
        if (tier < 0) {
            return null;
        }
        var cost = costs.get(tier);
        // same order as CircuitCost.fits
        if (stock.redstone() < cost.redstone()) {
            return Missing.REDSTONE;
        }
        if (stock.infused() < cost.infused()) {
            return Missing.INFUSED;
        }
        if (stock.reinforced() < cost.reinforced()) {
            return Missing.REINFORCED;
        }
        if (stock.atomic() < cost.atomic()) {
            return Missing.ATOMIC;
        }
        // Osmium is never reported; null here means the tier fits.
        return null;
    }

    public enum Missing {
        REDSTONE, INFUSED, REINFORCED, ATOMIC
    }

    /**
     * Lane count of a factory tier: 3, 5, 7 or 9 for tiers 1 to 4, out-of-range tiers clamped.
     */
    public static int factoryLines(int tier) {
        // Out-of-range tiers are clamped: tier 0 or below gives 3 lanes, tier 5 or above gives 9.
        return FACTORY_LINES[Math.max(1, Math.min(FACTORY_LINES.length, tier)) - 1];
    }
}
