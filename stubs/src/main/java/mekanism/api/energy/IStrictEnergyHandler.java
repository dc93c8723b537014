// Stand-in for the Mekanism mod: the energy capability a block exposes (containers by index).
package mekanism.api.energy;

import mekanism.api.Action;

public interface IStrictEnergyHandler {
    int getEnergyContainerCount();

    long getEnergy(int container);

    void setEnergy(int container, long energy);

    long getMaxEnergy(int container);

    long getNeededEnergy(int container);

    long insertEnergy(int container, long amount, Action action);

    long extractEnergy(int container, long amount, Action action);

    default long insertEnergy(long amount, Action action) {
        long toInsert = amount;
        for (int container = 0; container < getEnergyContainerCount() && toInsert > 0; container++) {
            toInsert = insertEnergy(container, toInsert, action);
        }
        return toInsert;
    }

    default long extractEnergy(long amount, Action action) {
        long extracted = 0;
        for (int container = 0; container < getEnergyContainerCount() && extracted < amount; container++) {
            extracted += extractEnergy(container, amount - extracted, action);
        }
        return extracted;
    }
}
