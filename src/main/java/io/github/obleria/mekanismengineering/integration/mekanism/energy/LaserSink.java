/*
 * Forwards each amount of laser energy received to the subclass's accept method unchanged.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.energy;

import mekanism.api.lasers.ILaserReceptor;

public abstract class LaserSink implements ILaserReceptor {

    protected abstract void accept(long joules);

    @Override
    public void receiveLaserEnergy(long energy) {
        accept(energy);
    }
}
