// Stand-in for the Mekanism mod: a machine's energy store sized from its block's energy attribute, with a per-tick usage scaled by upgrades.
package mekanism.common.capabilities.energy;

import java.util.function.Predicate;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeEnergy;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.util.MekanismUtils;
import org.jetbrains.annotations.Nullable;

public class MachineEnergyContainer<TILE extends TileEntityMekanism> extends BasicEnergyContainer {

    protected final TILE tile;
    private final long baseEnergyPerTick;
    private long currentEnergyPerTick;

    protected MachineEnergyContainer(long maxEnergy, long energyPerTick, Predicate<AutomationType> canExtract, Predicate<AutomationType> canInsert,
          TILE tile, @Nullable IContentsListener listener) {
        super(maxEnergy, canExtract, canInsert, listener);
        this.tile = tile;
        this.baseEnergyPerTick = energyPerTick;
        this.currentEnergyPerTick = energyPerTick;
    }

    public static <TILE extends TileEntityMekanism> MachineEnergyContainer<TILE> input(TILE tile, @Nullable IContentsListener listener) {
        AttributeEnergy energy = validateBlock(tile);
        return new MachineEnergyContainer<>(energy.getStorage(), energy.getUsage(), notExternal, alwaysTrue, tile, listener);
    }

    public static <TILE extends TileEntityMekanism> MachineEnergyContainer<TILE> internal(TILE tile, @Nullable IContentsListener listener) {
        AttributeEnergy energy = validateBlock(tile);
        return new MachineEnergyContainer<>(energy.getStorage(), energy.getUsage(), internalOnly, internalOnly, tile, listener);
    }

    public static AttributeEnergy validateBlock(TileEntityMekanism tile) {
        AttributeEnergy attribute = Attribute.get(tile.getBlockHolder(), AttributeEnergy.class);
        if (attribute == null) {
            throw new IllegalArgumentException("Block provider must be an electric block");
        }
        return attribute;
    }

    public boolean canFunction() {
        return getEnergy() >= currentEnergyPerTick;
    }

    public long getEnergyPerTick() {
        return currentEnergyPerTick;
    }

    public void setEnergyPerTick(long energyPerTick) {
        this.currentEnergyPerTick = energyPerTick;
    }

    public long getBaseEnergyPerTick() {
        return baseEnergyPerTick;
    }

    public long getBaseMaxEnergy() {
        AttributeEnergy attribute = Attribute.get(tile.getBlockHolder(), AttributeEnergy.class);
        return attribute == null ? getMaxEnergy() : attribute.getStorage();
    }

    public void updateEnergyPerTick() {
        setEnergyPerTick(MekanismUtils.getEnergyPerTick(tile, getBaseEnergyPerTick()));
    }

    public void updateMaxEnergy() {
        setMaxEnergy(MekanismUtils.getMaxEnergy(tile, getBaseMaxEnergy()));
    }
}
