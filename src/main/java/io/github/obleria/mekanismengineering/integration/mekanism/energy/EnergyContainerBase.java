/*
 * Extends Mekanism's machine energy container so a subclass can report a per-tick cost of its own
 * choosing, apart from the upgraded cost the parent tracks, while keeping capacity at least that
 * large. Storage and base usage come from the block's energy attribute. The shown cost starts at
 * base usage and changes through showPerTick or setEnergyPerTick.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.energy;

import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.annotations.NothingNullByDefault;
import mekanism.common.block.attribute.AttributeEnergy;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.tile.base.TileEntityMekanism;

import org.jetbrains.annotations.Nullable;

@NothingNullByDefault
public class EnergyContainerBase<T extends TileEntityMekanism> extends MachineEnergyContainer<T> {

    /**
     * Per-tick figure returned by getEnergyPerTick; upgradedPerTickCeil still reads the parent's
     * own value.
     */
    private long shown;

    protected EnergyContainerBase(T tile, @Nullable IContentsListener listener) {
        this(validateBlock(tile), tile, listener);
    }

    private EnergyContainerBase(AttributeEnergy block, T tile, @Nullable IContentsListener listener) {
        // Any automation type other than EXTERNAL passes the insert check. EXTERNAL passes only
        // while the tile is not removed, has a level and its chunk is loaded; the null check must
        // come before hasChunkAt.
        super(block.getStorage(), block.getUsage(), notExternal,
                type -> type != AutomationType.EXTERNAL
                        || !tile.isRemoved() && tile.getLevel() != null && tile.getLevel().hasChunkAt(tile.getBlockPos()),
                tile, listener);
        this.shown = block.getUsage();
    }

    protected long ownTickCost() {
        return 0L;
    }

    protected final long upgradedPerTickCeil() {
        return super.getEnergyPerTick();
    }

    protected final void showPerTick(long joules) {
        this.shown = joules;
    }

    protected final void clampToMax() {
        // Needed after capacity shrinks, because stored energy is otherwise left above the new
        // maximum.
        if (getEnergy() > getMaxEnergy()) {
            setEnergy(getMaxEnergy());
        }
    }

    @Override
    public long getMaxEnergy() {
        // Capacity is the largest of the parent maximum, the shown per-tick cost and ownTickCost,
        // so one tick's cost always fits: parent 10000 with shown 25000 gives 25000.
        return Math.max(super.getMaxEnergy(), Math.max(getEnergyPerTick(), ownTickCost()));
    }

    @Override
    public long getEnergyPerTick() {
        return shown;
    }

    @Override
    public void setEnergyPerTick(long energyPerTick) {
        // Updates both the parent's value and the shown one so the two stay equal until
        // showPerTick changes the shown value.
        super.setEnergyPerTick(energyPerTick);
        this.shown = energyPerTick;
    }
}
