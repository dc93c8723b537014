/*
 * Mutable long counter passed between energy helpers as an in-out value. Its field is
 * package-visible, so PadFeed and Joules write it directly.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.energy;

public final class Tally {

    long value;

    public void clear() {
        value = 0L;
    }

    public void copy(Tally from) {
        value = from.value;
    }

    public boolean isZero() {
        // Also true for negative values, not only zero.
        return value <= 0L;
    }

    public long whole() {
        return value;
    }

    public double exact() {
        return value;
    }
}
