package io.github.obleria.mekanismengineering.common.circuit;

/**
 * The non-osmium circuit materials a machine has on hand.
 */
public record CircuitStock(long redstone, int infused, int reinforced, int atomic) {
    public static final CircuitStock EMPTY = new CircuitStock(0, 0, 0, 0);

    /** This stock after paying {@code cost}, clamped at zero. */
    public CircuitStock minus(CircuitCost cost) {
        // Clamping means paying a cost the stock does not fit still yields a valid zero stock
        // rather than negative counts. Check fits first if that matters.
        return new CircuitStock(
                Math.max(0, redstone - cost.redstone()),
                Math.max(0, infused - cost.infused()),
                Math.max(0, reinforced - cost.reinforced()),
                Math.max(0, atomic - cost.atomic()));
    }
}
