// Stand-in for the Mekanism mod: a store of energy (joules) with Mekanism's insert/extract rules.
package mekanism.api.energy;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public interface IEnergyContainer extends IContentsListener {
    long getEnergy();

    void setEnergy(long energy);

    long getMaxEnergy();

    default long insert(long amount, Action action, AutomationType automationType) {
        if (amount <= 0) {
            return amount;
        }
        long needed = getNeeded();
        if (needed <= 0) {
            return amount;
        }
        long toAdd = Math.min(amount, needed);
        if (action.execute()) {
            setEnergy(getEnergy() + toAdd);
        }
        return amount - toAdd;
    }

    default long extract(long amount, Action action, AutomationType automationType) {
        if (isEmpty() || amount <= 0) {
            return 0;
        }
        long ret = Math.min(getEnergy(), amount);
        if (ret > 0 && action.execute()) {
            setEnergy(getEnergy() - ret);
        }
        return ret;
    }

    default boolean isEmpty() {
        return getEnergy() <= 0;
    }

    default void setEmpty() {
        setEnergy(0);
    }

    default long getNeeded() {
        return Math.max(0, getMaxEnergy() - getEnergy());
    }

    default CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        if (!isEmpty()) {
            tag.putLong("stored", getEnergy());
        }
        return tag;
    }

    default void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        setEnergy(tag.getLong("stored"));
    }
}
