package io.github.obleria.mekanismengineering.common.circuit;

/**
 * Material cost of one circuit tier.
 */
public record CircuitCost(int tier, int osmium, long redstone, int infused, int reinforced, int atomic) {
    public CircuitCost {
        // Osmium must be at least 1 and the tier at least 1, while every other material may be
        // zero.
        if (tier < 1 || osmium < 1 || redstone < 0 || infused < 0 || reinforced < 0 || atomic < 0) {
            throw new IllegalArgumentException("Invalid circuit cost for tier " + tier);
        }
    }

    /** Whether {@code stock} pays the non-osmium part of this cost. */
    public boolean fits(CircuitStock stock) {
        // Neither osmium nor tier is checked here, so a cost with all other materials at zero fits
        // any stock.
        return stock.redstone() >= redstone
                && stock.infused() >= infused
                && stock.reinforced() >= reinforced
                && stock.atomic() >= atomic;
    }
}
