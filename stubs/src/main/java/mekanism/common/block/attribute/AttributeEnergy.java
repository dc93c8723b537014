// Stand-in for the Mekanism mod: a machine block's base energy usage per tick and energy storage.
package mekanism.common.block.attribute;

import java.util.function.LongSupplier;

public class AttributeEnergy implements Attribute {

    private LongSupplier energyUsage = () -> 0L;
    private LongSupplier energyStorage = () -> 0L;

    public void setEnergyUsage(LongSupplier energyUsage) {
        this.energyUsage = energyUsage;
    }

    public void setEnergyStorage(LongSupplier energyStorage) {
        this.energyStorage = energyStorage;
    }

    public long getUsage() {
        return energyUsage.getAsLong();
    }

    public long getConfigStorage() {
        return energyStorage.getAsLong();
    }

    public long getStorage() {
        return Math.max(getConfigStorage(), getUsage());
    }
}
