package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumEnergyReceiver;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityRadioactiveQuantumEntangloporter;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.TileEntityRefineryController;
import io.github.obleria.mekanismengineering.integration.mekanism.upgrades.ControllerIndex;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeStateActive;
import mekanism.common.lib.multiblock.IMultiblock;
import mekanism.common.lib.multiblock.IStructuralMultiblock;
import mekanism.common.lib.multiblock.Structure;
import mekanism.common.tile.TileEntityEnergyCube;
import mekanism.common.tile.TileEntityQuantumEntangloporter;
import mekanism.common.tile.interfaces.ITileActive;
import mekanism.common.tile.machine.TileEntityElectricPump;
import mekanism.common.tile.machine.TileEntityFluidicPlenisher;
import mekanism.common.tile.machine.TileEntityFormulaicAssemblicator;
import mekanism.common.tile.machine.TileEntityOredictionificator;
import mekanism.common.tile.multiblock.TileEntityInductionCasing;
import mekanism.common.tile.multiblock.TileEntityInductionCell;
import mekanism.common.tile.multiblock.TileEntityInductionProvider;
import mekanism.common.tile.transmitter.TileEntityUniversalCable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Shared helpers for the Time Overclockers: which neighbours may be accelerated, which tile
 * actually runs for a multiblock, and running the extra ticks.
 */
final class TimeOverclockerDriver {

    static final TagKey<Block> BLACKLIST_TAG =
            TagKey.create(Registries.BLOCK, MekanismEngineering.rl("overclocker_blacklist"));

    /**
     * One budget shared by every overclocker on the server; purge resets it.
     */
    static final OverclockerRules.Budget BUDGET = new OverclockerRules.Budget();
    /** Positions already run in the current game tick, per dimension. */
    private static final Map<ResourceKey<Level>, Seen> SEEN = new HashMap<>();
    /**
     * The last known master position of each structure. Advisory only: liveMaster re-verifies
     * it before it is believed.
     */
    private static final Map<Structure, BlockPos> MASTERS = new WeakHashMap<>();

    /** Structures recently met without a live master; they are not searched again for a while. */
    private static final RestingKeys<Structure> NO_MASTER = new RestingKeys<>();

    private TimeOverclockerDriver() {
    }

    /**
     * tick starts at Long.MIN_VALUE, which no game time equals, so the first call in a dimension
     * always clears the set.
     */
    private static final class Seen {
        private long tick = Long.MIN_VALUE;
        private final LongOpenHashSet positions = new LongOpenHashSet();
    }

    /**
     * Why a face's block may not be accelerated, or {@code NONE} when it may. Air is always
     * {@code NONE}; a block is listed through the blacklist tag or the server blacklist.
     */
    static OverclockerRules.FaceReason reasonFor(@Nullable BlockEntity neighbour, BlockState state,
                                                 Set<Block> blacklist) {
        if (state.isAir()) {
            return OverclockerRules.FaceReason.NONE;
        }
        // The isEmpty check skips the set lookup when no server blacklist is set; the answer is
        // the same either way.
        boolean listed = state.is(BLACKLIST_TAG) || !blacklist.isEmpty() && blacklist.contains(state.getBlock());
        return OverclockerRules.reasonFor(
                neighbour instanceof TileEntityTimeOverclocker
                        || neighbour instanceof TileEntityQuantumDigitalTimeOverclocker,
                energyRoleOf(neighbour), listed);
    }

    /** How a face's block relates to energy: carrying it, storing it, or neither. */
    static OverclockerRules.EnergyRole energyRoleOf(@Nullable BlockEntity neighbour) {
        if (carriesEnergy(neighbour)) {
            return OverclockerRules.EnergyRole.TRANSPORT;
        }
        return storesEnergy(neighbour) ? OverclockerRules.EnergyRole.STORAGE : OverclockerRules.EnergyRole.NONE;
    }

    private static boolean carriesEnergy(@Nullable BlockEntity neighbour) {
        return neighbour instanceof TileEntityUniversalCable || neighbour instanceof TileEntityQuantumEntangloporter
                || neighbour instanceof TileEntityRadioactiveQuantumEntangloporter
                || neighbour instanceof TileEntityQuantumEnergyReceiver;
    }

    private static boolean storesEnergy(@Nullable BlockEntity neighbour) {
        return neighbour instanceof TileEntityEnergyCube || neighbour instanceof TileEntityInductionCasing
                || neighbour instanceof TileEntityInductionCell
                || neighbour instanceof TileEntityInductionProvider
                || ExtrasMatrix.isPartOf(neighbour);
    }

    static boolean isWorking(BlockEntity target) {
        // A tile counts as working unless it is an ITileActive whose block state carries the
        // active attribute, is not one of neverReportsActive, and reports inactive. Multiblocks
        // always count as working.
        return target instanceof IMultiblock || !(target instanceof ITileActive active)
                || !Attribute.has(target.getBlockState(), AttributeStateActive.class)
                || neverReportsActive(target) || active.getActive();
    }

    /** Machines that implement {@code ITileActive} but are treated as working regardless of it. */
    private static boolean neverReportsActive(BlockEntity target) {
        return target instanceof TileEntityElectricPump || target instanceof TileEntityFluidicPlenisher
                || target instanceof TileEntityFormulaicAssemblicator || target instanceof TileEntityOredictionificator
                || target instanceof TileEntityRefineryController;
    }

    /**
     * The tile to run: the neighbour itself, or the master of the formed multiblock it belongs
     * to. Null when there is none.
     */
    static BlockEntity target(BlockEntity touched, long now) {
        BlockEntity neighbour = ControllerIndex.machineOf(touched);
        if (neighbour == null) {
            return null;
        }
        if (neighbour instanceof IMultiblock<?> multiblock) {
            Structure structure = multiblock.getStructure();
            if (structure == null || !multiblock.getMultiblock().isFormed()) {
                return null;
            }
            // A non-master part resolves to its master, so every part touching the same structure
            // yields one target and firstThisTick runs it once.
            return multiblock.isMaster() ? neighbour : masterOf(structure, multiblock.getMultiblock().locations, now);
        }
        // A structural part that is not itself an IMultiblock is never run.
        return neighbour instanceof IStructuralMultiblock ? null : neighbour;
    }

    private static BlockEntity masterOf(Structure structure, Set<BlockPos> locations, long now) {
        // The remembered position is rechecked by liveMaster, so a moved or removed master falls
        // through to the scan below.
        BlockPos known = MASTERS.get(structure);
        BlockEntity kept = known == null ? null : liveMaster(structure, known);
        if (kept != null) {
            return kept;
        }
        // A structure found masterless recently is not rescanned until it stops resting, which
        // avoids walking every location on each call.
        if (NO_MASTER.isResting(structure, now)) {
            return null;
        }
        for (BlockPos pos : locations) {
            BlockEntity candidate = liveMaster(structure, pos);
            if (candidate != null) {
                // Stored immutable so a later change to a mutable position from locations cannot
                // move the entry.
                MASTERS.put(structure, pos.immutable());
                NO_MASTER.forget(structure);
                return candidate;
            }
        }
        // No master anywhere: drop the stale entry and let the structure rest.
        MASTERS.remove(structure);
        NO_MASTER.rest(structure, now);
        return null;
    }

    private static BlockEntity liveMaster(Structure structure, BlockPos pos) {
        // A position counts only when the structure's tile there is a master still in the world.
        if (structure.getTile(pos) instanceof IMultiblock<?> multiblock
                && multiblock.isMaster()
                && multiblock instanceof BlockEntity entity
                && !entity.isRemoved()) {
            return entity;
        }
        return null;
    }

    /** True the first time a target is asked about in the current game tick of its level. */
    static boolean firstThisTick(ServerLevel level, BlockEntity target) {
        return firstThisTick(level, target.getBlockPos().asLong());
    }

    /** The same mark for a bare position. */
    static boolean firstThisTick(ServerLevel level, long pos) {
        Seen seen = SEEN.computeIfAbsent(level.dimension(), key -> new Seen());
        long now = level.getGameTime();
        // The first call of a new game tick empties the set rather than allocating a new one.
        if (seen.tick != now) {
            seen.tick = now;
            seen.positions.clear();
        }
        // add is false for a position already added this tick, so a second overclocker reaching
        // the same target in the same tick gets false.
        return seen.positions.add(pos);
    }

    /** Drops everything remembered and resets the budget. */
    static void purge() {
        SEEN.clear();
        MASTERS.clear();
        NO_MASTER.clear();
        BUDGET.reset();
    }

    /** How many entries are remembered, so a leak in what {@link #purge} clears would be noticed. */
    static int remembered() {
        // SEEN adds one per dimension, not one per position.
        return SEEN.size() + MASTERS.size() + NO_MASTER.size();
    }

    /** Clears this tick's "already run" marks. */
    static void forgetThisTick() {
        // Only the tick is reset; the positions are emptied on the next firstThisTick call in that
        // dimension.
        SEEN.values().forEach(seen -> seen.tick = Long.MIN_VALUE);
    }

    /** The server ticker the tile's block state provides. */
    static BlockEntityTicker<BlockEntity> tickerOf(ServerLevel level, BlockEntity target) {
        // getTicker returns null when the block has no server ticker, so callers must check. The
        // cast is unchecked.
        return target.getBlockState().getTicker(level, (BlockEntityType<BlockEntity>) target.getType());
    }

    /**
     * Runs the ticker up to {@code times} more times while both the origin and the target stay
     * in the world; returns the ticks run, or {@code -1} when the tile threw.
     */
    static long runExtra(ServerLevel level, BlockEntity origin, BlockEntity target,
                         BlockEntityTicker<BlockEntity> ticker, long times) {
        long ran = 0;
        try {
            // Removal is checked before every tick because a tick of the target can remove the
            // target or the origin.
            while (ran < times && !target.isRemoved() && !origin.isRemoved()) {
                ++ran;
                ticker.tick(level, target.getBlockPos(), target.getBlockState(), target);
            }
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError error) {
            warnStopped(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(target.getType()), target.getBlockPos(), error);
            return -1;
        }
        return ran;
    }

    /** Logs which tile stopped being accelerated; the stack trace goes to the debug log. */
    static void warnStopped(ResourceLocation what, BlockPos pos, Throwable error) {
        LogUtils.getLogger().warn("A Time Overclocker stopped accelerating {} at {}: {}", what, pos,
                error.getClass().getName());
        // The warning carries only the exception class; the full trace goes to debug level.
        LogUtils.getLogger().debug("Trace of the fault above", error);
    }
}
