// Stand-in for the Mekanism mod: an energy store (Joules) with capacity and automation rules for inserting and extracting.
package mekanism.common.capabilities.energy;

import java.util.function.Predicate;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.energy.IEnergyContainer;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import org.jetbrains.annotations.Nullable;

public class BasicEnergyContainer implements IEnergyContainer {

    public static final Predicate<AutomationType> alwaysTrue = automationType -> true;
    public static final Predicate<AutomationType> alwaysFalse = automationType -> false;
    public static final Predicate<AutomationType> internalOnly = automationType -> automationType == AutomationType.INTERNAL;
    public static final Predicate<AutomationType> manualOnly = automationType -> automationType == AutomationType.MANUAL;
    public static final Predicate<AutomationType> notExternal = automationType -> automationType != AutomationType.EXTERNAL;

    protected final Predicate<AutomationType> canExtract;
    protected final Predicate<AutomationType> canInsert;
    @Nullable
    private final IContentsListener listener;
    private long maxEnergy;
    protected long stored;

    protected BasicEnergyContainer(long maxEnergy, Predicate<AutomationType> canExtract, Predicate<AutomationType> canInsert, @Nullable IContentsListener listener) {
        this.maxEnergy = maxEnergy;
        this.canExtract = canExtract;
        this.canInsert = canInsert;
        this.listener = listener;
    }

    public static BasicEnergyContainer create(long maxEnergy, @Nullable IContentsListener listener) {
        return new BasicEnergyContainer(maxEnergy, alwaysTrue, alwaysTrue, listener);
    }

    public static BasicEnergyContainer input(long maxEnergy, @Nullable IContentsListener listener) {
        return new BasicEnergyContainer(maxEnergy, notExternal, alwaysTrue, listener);
    }

    public static BasicEnergyContainer output(long maxEnergy, @Nullable IContentsListener listener) {
        return new BasicEnergyContainer(maxEnergy, alwaysTrue, internalOnly, listener);
    }

    public static BasicEnergyContainer create(long maxEnergy, Predicate<AutomationType> canExtract, Predicate<AutomationType> canInsert,
          @Nullable IContentsListener listener) {
        return new BasicEnergyContainer(maxEnergy, canExtract, canInsert, listener);
    }

    public long getEnergy() {
        return stored;
    }

    public void setEnergy(long energy) {
        energy = Math.max(0, Math.min(energy, getMaxEnergy()));
        if (stored != energy) {
            stored = energy;
            onContentsChanged();
        }
    }

    public long getMaxEnergy() {
        return maxEnergy;
    }

    public void setMaxEnergy(long maxEnergy) {
        this.maxEnergy = maxEnergy;
        if (stored > maxEnergy) {
            stored = maxEnergy;
            onContentsChanged();
        }
    }

    public long getNeeded() {
        return Math.max(0, getMaxEnergy() - getEnergy());
    }

    public boolean isEmpty() {
        return getEnergy() == 0;
    }

    public void setEmpty() {
        setEnergy(0);
    }

    protected long getInsertRate(@Nullable AutomationType automationType) {
        return Long.MAX_VALUE;
    }

    protected long getExtractRate(@Nullable AutomationType automationType) {
        return Long.MAX_VALUE;
    }

    public long insert(long amount, Action action, AutomationType automationType) {
        if (amount <= 0 || !canInsert.test(automationType)) {
            return amount;
        }
        long toAdd = Math.min(Math.min(getInsertRate(automationType), getNeeded()), amount);
        if (toAdd > 0 && action.execute()) {
            stored += toAdd;
            onContentsChanged();
        }
        return amount - Math.max(toAdd, 0);
    }

    public long extract(long amount, Action action, AutomationType automationType) {
        if (isEmpty() || amount <= 0 || !canExtract.test(automationType)) {
            return 0;
        }
        long extracted = Math.min(Math.min(getExtractRate(automationType), getEnergy()), amount);
        if (extracted > 0 && action.execute()) {
            stored -= extracted;
            onContentsChanged();
        }
        return extracted;
    }

    public void onContentsChanged() {
        if (listener != null) {
            listener.onContentsChanged();
        }
    }

    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        if (stored > 0) {
            tag.putLong("stored", stored);
        }
        return tag;
    }

    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        stored = Math.min(tag.getLong("stored"), getMaxEnergy());
    }
}
