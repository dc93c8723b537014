/*
 * Caches one double computed from the owner. The first get, or the first get after invalidate,
 * runs the given function. Later gets return the cached value whichever function is passed. reads
 * counts how many times the value was recomputed.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.common;

import java.util.function.ToDoubleFunction;

public final class UpgradedValue<O> {
    private final O owner;
    private double value;
    private boolean stale = true;
    private int reads;

    public UpgradedValue(O owner) {
        this.owner = owner;
    }

    public double get(ToDoubleFunction<O> read) {
        if (this.stale) {
            this.value = read.applyAsDouble(this.owner);
            this.stale = false;
            ++this.reads;
        }

        return this.value;
    }

    public int reads() {
        return this.reads;
    }

    public void invalidate() {
        this.stale = true;
    }
}
