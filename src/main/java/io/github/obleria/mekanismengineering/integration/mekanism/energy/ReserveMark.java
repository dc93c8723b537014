/*
 * Reports whether a container's stored energy differs from the value seen on the previous call,
 * then records the new value. Starting at Long.MIN_VALUE makes the first call report a change for
 * any ordinary stored amount.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.energy;

import mekanism.api.energy.IEnergyContainer;

public final class ReserveMark {

    private long marked = Long.MIN_VALUE;

    public boolean changed(IEnergyContainer reserve) {
        long now = reserve.getEnergy();
        boolean changed = now != marked;
        marked = now;
        return changed;
    }
}
