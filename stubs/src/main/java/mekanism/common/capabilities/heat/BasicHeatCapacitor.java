// Stand-in for the Mekanism mod: a heat store with heat capacity; temperature is heat over capacity.
package mekanism.common.capabilities.heat;

import mekanism.api.IContentsListener;
import mekanism.api.heat.IHeatCapacitor;
import org.jetbrains.annotations.Nullable;

public class BasicHeatCapacitor implements IHeatCapacitor {

    private final double heatCapacity;
    @Nullable
    private final IContentsListener listener;
    /**
     * Heat starts at zero in this stub, so a new capacitor reads a temperature of 0; Mekanism
     * starts a capacitor at ambient temperature.
     */
    private double storedHeat;

    protected BasicHeatCapacitor(double heatCapacity, @Nullable IContentsListener listener) {
        this.heatCapacity = heatCapacity;
        this.listener = listener;
    }

    public static BasicHeatCapacitor create(double heatCapacity, @Nullable IContentsListener listener) {
        return new BasicHeatCapacitor(heatCapacity, listener);
    }

    public double getHeat() {
        return storedHeat;
    }

    public void setHeat(double heat) {
        if (storedHeat != heat) {
            storedHeat = heat;
            onContentsChanged();
        }
    }

    public double getHeatCapacity() {
        return heatCapacity;
    }

    public double getTemperature() {
        return storedHeat / heatCapacity;
    }

    public void onContentsChanged() {
        if (listener != null) {
            listener.onContentsChanged();
        }
    }
}
