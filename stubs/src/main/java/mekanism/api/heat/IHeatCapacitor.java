// Stand-in for the Mekanism mod: a store of heat.
package mekanism.api.heat;

import mekanism.api.IContentsListener;

public interface IHeatCapacitor extends IContentsListener {
    double getHeat();

    void setHeat(double heat);

    double getHeatCapacity();

    default double getTemperature() {
        return getHeat() / getHeatCapacity();
    }
}
