/*
 * Exposes one energy container to other systems as a single-slot, insert-only strict energy
 * handler. Any index but 0, or a null container, reads as empty with zero capacity and refuses the
 * whole offer. Setting and extracting have no effect, so outside code can only push energy in.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.energy;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.energy.IStrictEnergyHandler;

import org.jetbrains.annotations.Nullable;

public abstract class EnergyHandlerBase implements IStrictEnergyHandler {

    @Nullable
    protected abstract IEnergyContainer container();

    @Override
    public int getEnergyContainerCount() {
        return 1;
    }

    @Override
    public long getEnergy(int index) {
        IEnergyContainer served = index == 0 ? container() : null;
        return served == null ? 0L : served.getEnergy();
    }

    @Override
    public void setEnergy(int index, long energy) {
        // foreign systems never set a machine's own store
    }

    @Override
    public long getMaxEnergy(int index) {
        IEnergyContainer served = index == 0 ? container() : null;
        return served == null ? 0L : served.getMaxEnergy();
    }

    @Override
    public long getNeededEnergy(int index) {
        IEnergyContainer served = index == 0 ? container() : null;
        return served == null ? 0L : served.getNeeded();
    }

    @Override
    public long insertEnergy(int index, long amount, Action action) {
        IEnergyContainer served = index == 0 ? container() : null;
        // Returning amount means the whole offer is refused. Inserting as EXTERNAL applies the
        // container's external insert rules, such as the loaded-chunk check in
        // EnergyContainerBase.
        return served == null ? amount : served.insert(amount, action, AutomationType.EXTERNAL);
    }

    @Override
    public long extractEnergy(int index, long amount, Action action) {
        // Extraction is always refused, whatever the index or amount.
        return 0L;
    }
}
