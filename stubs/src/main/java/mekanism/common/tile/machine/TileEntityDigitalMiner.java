// Stand-in for the Mekanism mod: the Digital Miner's controls, search, filters and energy as other machines see them.
package mekanism.common.tile.machine;

import mekanism.api.IContentsListener;
import mekanism.api.RelativeSide;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.capabilities.holder.energy.EnergyContainerHelper;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.content.filter.SortableFilterManager;
import mekanism.common.content.miner.MinerFilter;
import mekanism.common.content.miner.ThreadMinerSearch;
import mekanism.common.registries.MekanismBlocks;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.util.MekanismUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds the miner's run flag, search thread, overflow stack and filters, taking energy on its
 * left, right and bottom sides. start launches the search thread only while it is idle and new;
 * reset interrupts it and swaps in a fresh one. Only the run flag and filters are saved.
 */
public class TileEntityDigitalMiner extends TileEntityMekanism {
    private static final int BASE_TICKS = 80;

    public ThreadMinerSearch searcher = new ThreadMinerSearch(this);
    public ItemStack missingStack = ItemStack.EMPTY;
    private final SortableFilterManager<MinerFilter<?>> filterManager = new SortableFilterManager<>(MinerFilter.class, this::markForSave);
    private MachineEnergyContainer<TileEntityDigitalMiner> energyContainer;
    private boolean running;

    public TileEntityDigitalMiner(BlockPos pos, BlockState state) {
        super(MekanismBlocks.DIGITAL_MINER, pos, state);
    }

    @Override
    protected IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
        EnergyContainerHelper builder = EnergyContainerHelper.forSide(this::getDirection);
        energyContainer = builder.addContainer(MachineEnergyContainer.input(this, listener), RelativeSide.LEFT, RelativeSide.RIGHT,
                RelativeSide.BOTTOM);
        return builder.build();
    }

    public MachineEnergyContainer<TileEntityDigitalMiner> getEnergyContainer() {
        return energyContainer;
    }

    public SortableFilterManager<MinerFilter<?>> getFilterManager() {
        return filterManager;
    }

    public boolean isRunning() {
        return running;
    }

    public int getToMine() {
        return searcher.state == ThreadMinerSearch.State.IDLE ? 0 : searcher.found;
    }

    public int getDelay() {
        return MekanismUtils.getTicks(this, BASE_TICKS);
    }

    public boolean hasOverflow() {
        return !missingStack.isEmpty();
    }

    public void start() {
        if (searcher.state == ThreadMinerSearch.State.IDLE && searcher.getState() == Thread.State.NEW) {
            searcher.start();
        }
        running = true;
        markForSave();
    }

    public void stop() {
        running = false;
        markForSave();
    }

    public void reset() {
        searcher.interrupt();
        searcher = new ThreadMinerSearch(this);
        running = false;
        missingStack = ItemStack.EMPTY;
        markForSave();
    }

    @Override
    public void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        tag.putBoolean("running", running);
        filterManager.writeToNBT(provider, tag);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        running = tag.getBoolean("running");
        filterManager.readFromNBT(provider, tag);
    }
}
