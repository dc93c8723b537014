/*
 * Per-receiver state for pushing energy into the neighbouring block. It resolves the energy
 * handler on the chosen output side and caches it, remembers the frequency that energy was last
 * drawn from, and decides when the reserve mark needs refreshing. The energy moves themselves are
 * delegated to `ReceiverMove`, which also receives any fault raised by a target's handler.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.energy.ReceiverMove;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.ReserveMark;
import io.github.obleria.mekanismengineering.integration.mekanism.frequency.FrequencyKey;

import java.util.Objects;

import mekanism.api.energy.IEnergyContainer;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.common.integration.energy.BlockEnergyCapabilityCache;
import mekanism.common.lib.frequency.Frequency;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

final class ReceiverLink {

    private final ReceiverMove move = new ReceiverMove();
    private final ReserveMark mark = new ReserveMark();
    private final FrequencyKeyMemo keys = new FrequencyKeyMemo();

    /**
     * `origin` is the frequency last drawn from; `markedOrigin` is the value `origin` had the last
     * time `markNeeded` returned true.
     */
    @Nullable
    private FrequencyKey origin;
    @Nullable
    private FrequencyKey markedOrigin;
    @Nullable
    private BlockEnergyCapabilityCache targetCache;
    @Nullable
    private Direction cachedTargetSide;

    @Nullable
    private BlockPos fromPos;
    @Nullable
    private Direction fromSide;
    @Nullable
    private BlockPos targetPos;

    @Nullable
    IStrictEnergyHandler target(@Nullable Level level, BlockPos pos, @Nullable Direction side) {
        // Only server levels yield a target, since the capability cache is built on a
        // `ServerLevel`.
        if (!(level instanceof ServerLevel)) {
            return null;
        }
        if (side == null) {
            return null;
        }
        // Skips building the capability cache when no block entity is at the target
        BlockPos targetBlockPos = targetPos(pos, side);
        // An unloaded neighbour chunk, or a position with no block entity, yields null before any
        // cache is built.
        if (!level.hasChunkAt(targetBlockPos) || level.getBlockEntity(targetBlockPos) == null) {
            return null;
        }
        // The cache is rebuilt only when none exists or the side differs from the cached side.
        if (targetCache == null || cachedTargetSide != side) {
            cachedTargetSide = side;
            // The target is queried from its face that looks back at this block
            targetCache = BlockEnergyCapabilityCache.create((ServerLevel) level, targetBlockPos, side.getOpposite());
        }
        try {
            return targetCache.getCapability();
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError failure) {
            // A broken handler on the sampled block is that block's fault: contain it here.
            move.reportFault(pos, null, failure);
            return null;
        }
    }

    /** Caches the neighbour position for the last position and side seen. */
    private BlockPos targetPos(BlockPos pos, Direction side) {
        // `fromPos != pos` compares references, so an equal position held in a new object triggers
        // a recomputation; the result stays correct, it is just computed again.
        if (targetPos == null || fromPos != pos || fromSide != side) {
            targetPos = pos.relative(side);
            fromPos = pos;
            fromSide = side;
        }
        return targetPos;
    }

    boolean markNeeded(IEnergyContainer reserve) {
        // `mark.changed` runs on every call, before the origin test, so the mark sees each
        // reserve. For example, with `origin` and `markedOrigin` both A and an unchanged reserve,
        // the result is false; after `origin(B)` the next call returns true and the one after it
        // returns false again.
        boolean changed = mark.changed(reserve);
        if (changed || !Objects.equals(origin, markedOrigin)) {
            markedOrigin = origin;
            return true;
        }
        return false;
    }

    @Nullable
    FrequencyKey origin() {
        return origin;
    }

    void origin(@Nullable FrequencyKey drawnFrom) {
        origin = drawnFrom;
    }

    FrequencyKey key(Frequency frequency) {
        return keys.of(frequency);
    }

    long moveFromSource(IEnergyContainer source, IEnergyContainer reserve, IStrictEnergyHandler target, long rate,
            BlockPos pos) {
        return move.fromSource(source, reserve, target, rate, pos);
    }

    long deliverReserve(IEnergyContainer reserve, IStrictEnergyHandler target, BlockPos pos) {
        return move.deliverReserve(reserve, target, pos);
    }
}
