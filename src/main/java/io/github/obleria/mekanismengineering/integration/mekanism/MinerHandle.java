/*
 * Puts Mekanism's digital miner and this mod's quantum miner behind one sealed interface with two
 * records, each forwarding status, actions, energy, filters and the blocked reason to its own
 * tile. of turns a block entity into a handle and rejects removed tiles. findLoaded does the same
 * for a clicked position, following a bounding block to its main block. The default methods for
 * level, position, access and configuration all go through tile(), so they behave the same for
 * both kinds. Each miner's search state is translated into MinerProgress.Search by the static
 * search mapping.
 */
package io.github.obleria.mekanismengineering.integration.mekanism;

import io.github.obleria.mekanismengineering.common.quantum.MiningBlockReason;
import io.github.obleria.mekanismengineering.common.quantum.QuantumEnergyFormula;
import io.github.obleria.mekanismengineering.common.quantum.SearchProgress;
import io.github.obleria.mekanismengineering.common.survey.MinerProgress;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;

import java.util.Optional;
import java.util.UUID;

import mekanism.api.energy.IEnergyContainer;
import mekanism.api.security.IBlockSecurityUtils;
import mekanism.common.config.MekanismConfig;
import mekanism.common.content.filter.SortableFilterManager;
import mekanism.common.content.miner.MinerFilter;
import mekanism.common.content.miner.ThreadMinerSearch;
import mekanism.common.tile.TileEntityBoundingBlock;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.machine.TileEntityDigitalMiner;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * The digital miner and the quantum miner behind one interface, so callers can read their state and
 * drive them without knowing which of the two they hold.
 */
public sealed interface MinerHandle permits MinerHandle.Digital, MinerHandle.Quantum {

    /**
     * The tile every default method below works on.
     */
    TileEntityMekanism tile();

    boolean quantum();

    /** The quantum miner's own identity; the digital miner has none. */
    @Nullable
    UUID identity();

    // --- status ---------------------------------------------------------------------------------

    MinerProgress.Search search();

    boolean running();

    int toMine();

    long found();

    double ticksPerBlock();

    boolean canStart();

    boolean canStop();

    /** Anything but an idle, stopped miner can be reset. */
    default boolean canReset() {
        // True when the search has left IDLE or the miner is running: an idle, stopped miner gives
        // false, while a stopped miner whose search is FINISHED gives true.
        return search() != MinerProgress.Search.IDLE || running();
    }

    boolean canConfigure();

    // --- actions ----------------------------------------------------------------------------------

    void start();

    void stop();

    void reset();

    boolean hasOverflow();

    ItemStack missingStack();

    // --- energy and filters -----------------------------------------------------------------------

    IEnergyContainer energy();

    long energyPerTick();

    SortableFilterManager<MinerFilter<?>> filters();

    /** What a draft's settings would draw, without mutating the machine to ask. */
    long draftEnergyPerTick(Level level, CompoundTag sustainedData);

    default Level level() {
        return tile().getLevel();
    }

    default BlockPos pos() {
        return tile().getBlockPos();
    }

    default boolean canAccess(ServerPlayer player) {
        // Access is decided by Mekanism's block security, with the tile passed as the security
        // source.
        return IBlockSecurityUtils.INSTANCE.canAccess(player, level(), pos(), tile());
    }

    default CompoundTag configuration(HolderLookup.Provider registries) {
        // Writes the tile's sustained data into a fresh tag, which is the same form
        // applyConfiguration reads back.
        CompoundTag raw = new CompoundTag();
        tile().writeSustainedData(registries, raw);
        return raw;
    }

    default void applyConfiguration(HolderLookup.Provider registries, CompoundTag configuration) {
        // The data is loaded first and configurationDataSet is called after, so the tile is
        // notified once the new values are already in place.
        tile().readSustainedData(registries, configuration);
        tile().configurationDataSet();
    }

    // --- blocked state ----------------------------------------------------------------------------

    /** The key of the reason this miner cannot mine, or null when nothing holds it back. */
    @Nullable
    String blocked();

    static Optional<MinerHandle> of(@Nullable BlockEntity blockEntity) {
        // instanceof is false for null and for any other block entity, so those give empty, as do
        // removed miner tiles.
        if (blockEntity instanceof TileEntityDigitalMiner digital && !digital.isRemoved()) {
            return Optional.of(new Digital(digital));
        } else if (blockEntity instanceof TileEntityQuantumDigitalMiner quantum && !quantum.isRemoved()) {
            return Optional.of(new Quantum(quantum));
        }
        return Optional.empty();
    }

    /**
     * The miner at a loaded position. A bounding block resolves to its main block, but only when that
     * lies within three blocks and is loaded too.
     */
    static Optional<MinerHandle> findLoaded(ServerLevel level, BlockPos clicked) {
        // Both the clicked position and the main position are checked for a loaded chunk before
        // getBlockEntity is asked.
        if (!level.hasChunkAt(clicked)) {
            return Optional.empty();
        }
        BlockEntity tile = level.getBlockEntity(clicked);
        if (tile instanceof TileEntityBoundingBlock bounding) {
            BlockPos main = bounding.getMainPos();
            // distSqr above 9 means farther than three blocks: a main block offset by (2,2,0)
            // gives 8 and is followed, while (3,1,0) gives 10 and is refused.
            if (main.distSqr(clicked) > 9 || !level.hasChunkAt(main)) {
                return Optional.empty();
            }
            // If the main block is not a miner, of returns empty for it.
            tile = level.getBlockEntity(main);
        }
        return of(tile);
    }

    static MinerProgress.Search search(ThreadMinerSearch.State state) {
        // One-to-one mapping of the searcher's states onto the shared search states.
        return switch (state) {
            case IDLE -> MinerProgress.Search.IDLE;
            case SEARCHING -> MinerProgress.Search.SEARCHING;
            case PAUSED -> MinerProgress.Search.PAUSED;
            case FINISHED -> MinerProgress.Search.FINISHED;
        };
    }

    record Digital(TileEntityDigitalMiner miner) implements MinerHandle {

        @Override
        public TileEntityMekanism tile() {
            return miner;
        }

        @Override
        public boolean quantum() {
            return false;
        }

        @Override
        public @Nullable UUID identity() {
            return null;
        }

        @Override
        public MinerProgress.Search search() {
            // The digital miner exposes its search state as a field on its searcher thread.
            return MinerHandle.search(miner.searcher.state);
        }

        @Override
        public boolean running() {
            return miner.isRunning();
        }

        @Override
        public int toMine() {
            return miner.getToMine();
        }

        @Override
        public long found() {
            return miner.searcher.found;
        }

        @Override
        public double ticksPerBlock() {
            return miner.getDelay();
        }

        @Override
        public boolean canStart() {
            // Startable when stopped and either the search has moved past IDLE or the searcher
            // thread was never started; an IDLE search whose thread has already terminated cannot
            // be started.
            return !miner.isRunning() && (miner.searcher.state != ThreadMinerSearch.State.IDLE
                  || miner.searcher.getState() == Thread.State.NEW);
        }

        @Override
        public boolean canStop() {
            // Stoppable only while running with a search already under way.
            return miner.searcher.state != ThreadMinerSearch.State.IDLE && miner.isRunning();
        }

        @Override
        public boolean canConfigure() {
            // Configuration is allowed only when fully fresh: IDLE search, not running and a
            // searcher thread still in state NEW.
            return miner.searcher.state == ThreadMinerSearch.State.IDLE && !miner.isRunning()
                  && miner.searcher.getState() == Thread.State.NEW;
        }

        @Override
        public void start() {
            miner.start();
        }

        @Override
        public void stop() {
            miner.stop();
        }

        @Override
        public void reset() {
            miner.reset();
        }

        @Override
        public boolean hasOverflow() {
            return miner.hasOverflow();
        }

        @Override
        public ItemStack missingStack() {
            return miner.missingStack;
        }

        @Override
        public IEnergyContainer energy() {
            return miner.getEnergyContainer();
        }

        @Override
        public long energyPerTick() {
            // Computed from the energy container by the same Joules helper the quantum variant
            // uses.
            return Joules.perTickCeil(miner.getEnergyContainer());
        }

        @Override
        public SortableFilterManager<MinerFilter<?>> filters() {
            return miner.getFilterManager();
        }

        @Override
        public long draftEnergyPerTick(Level level, CompoundTag sustainedData) {
            // The draft's draw is estimated by CompanionConfig from the tile, the level and the
            // draft's sustained data.
            return CompanionConfig.energyPerTick(miner, level, sustainedData);
        }

        @Override
        public @Nullable String blocked() {
            // Nothing blocks the miner unless it is running, its search is FINISHED and blocks
            // remain; after that overflow, then redstone, then energy, then the replacement stack
            // are checked in turn. Example: running, finished, 12 blocks left, no overflow and
            // canFunction false gives "redstone".
            if (!running() || search() != MinerProgress.Search.FINISHED || toMine() <= 0) {
                return null;
            } else if (hasOverflow()) {
                return "overflow";
            } else if (!tile().canFunction()) {
                return "redstone";
            }
            return missingEnergyOrBlock();
        }

        private @Nullable String missingEnergyOrBlock() {
            IEnergyContainer energy = energy();
            long draw = energyPerTick();
            // Capacity is tested before the stored amount: a buffer smaller than one tick's draw
            // can never satisfy it, so it reports "capacity" rather than "energy".
            if (Joules.capacity(energy) < draw) {
                return "capacity";
            } else if (!Joules.atLeast(energy, draw)) {
                return "energy";
            }
            // A non-empty missing stack means the replacement block is not available.
            return missingStack().isEmpty() ? null : "replace";
        }
    }

    record Quantum(TileEntityQuantumDigitalMiner miner) implements MinerHandle {

        @Override
        public TileEntityMekanism tile() {
            return miner;
        }

        @Override
        public boolean quantum() {
            return true;
        }

        @Override
        public @Nullable UUID identity() {
            return miner.getMinerId();
        }

        @Override
        public MinerProgress.Search search() {
            return MinerHandle.search(miner.getSearchState());
        }

        @Override
        public boolean running() {
            return miner.isRunning();
        }

        @Override
        public int toMine() {
            return miner.getToMine();
        }

        @Override
        public long found() {
            // No progress object yet counts as 0 found.
            SearchProgress progress = miner.searchProgress();
            return progress == null ? 0 : progress.total();
        }

        @Override
        public double ticksPerBlock() {
            return miner.ticksPerBlock();
        }

        @Override
        public boolean canStart() {
            // Requires the miner to be stopped in addition to QuantumMinerContainer's own start
            // check.
            return !miner.isRunning() && QuantumMinerContainer.canStart(miner);
        }

        @Override
        public boolean canStop() {
            return QuantumMinerContainer.canStop(miner);
        }

        @Override
        public boolean canConfigure() {
            return miner.canConfigure();
        }

        @Override
        public void start() {
            miner.start();
        }

        @Override
        public void stop() {
            miner.stop();
        }

        @Override
        public void reset() {
            miner.reset();
        }

        @Override
        public boolean hasOverflow() {
            return miner.hasOverflow();
        }

        @Override
        public ItemStack missingStack() {
            return miner.missingStack();
        }

        @Override
        public IEnergyContainer energy() {
            return miner.getEnergyContainer();
        }

        @Override
        public long energyPerTick() {
            return Joules.perTickCeil(miner.getEnergyContainer());
        }

        @Override
        public SortableFilterManager<MinerFilter<?>> filters() {
            return miner.getFilterManager();
        }

        @Override
        public long draftEnergyPerTick(Level level, CompoundTag sustainedData) {
            // Starts from the upgraded per-tick draw and feeds it to the quantum formula with the
            // draft's silk touch, radius, min and max, Mekanism's silk multiplier and the level
            // height; CompoundTag returns false or 0 for keys the draft lacks.
            long base = Joules.upgradedPerTickCeil(miner, miner.getEnergyContainer());
            return QuantumEnergyFormula.energyPerTick(base, sustainedData.getBoolean("silk_touch"),
                  MekanismConfig.general.minerSilkMultiplier.get(), sustainedData.getInt("radius"),
                  sustainedData.getInt("min"), sustainedData.getInt("max"),
                  level.getHeight());
        }

        @Override
        public @Nullable String blocked() {
            MiningBlockReason reason = miner.blockingReason();
            // NONE maps to null so that both variants use null to mean nothing blocks mining.
            return reason == MiningBlockReason.NONE ? null : reason.key();
        }
    }
}
