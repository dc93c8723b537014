package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.WorldRights;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The mutable state of one overclocking pass over the six faces: the spend and the
 * payment accumulate for {@link #energyPerTick()} and the status, and the reached
 * positions dedup targets shared by several overclockers within one tick.
 */
final class OverclockerScan extends PassTally {
    /**
     * Direction.values() returns a new array on every call, so it is cached once and shared by all
     * passes.
     */
    private static final Direction[] FACES = Direction.values();

    private final TileEntityTimeOverclocker tile;
    private final ServerLevel server;
    private final boolean enabled;
    private final WorldRights rights;
    private final int tick;
    private final long now;
    private final long ceiling;
    /**
     * Per-face reason bits, starting from zero and filled for all six faces on every pass.
     */
    private int packed;

    @Nullable
    private OverclockerPlants plants;
    /**
     * The blocks to refuse during this pass. Empty when disabled or before {@link #run} has started.
     */
    private Set<Block> blacklist = Set.of();

    OverclockerScan(TileEntityTimeOverclocker tile, ServerLevel server, boolean enabled) {
        // The tile's scratch array is reused, but each pass starts writing at index zero, so
        // entries left by an earlier pass are never read.
        super(tile.reachedScratch);
        this.tile = tile;
        this.server = server;
        this.enabled = enabled;
        this.rights = tile.rights.at(server, tile.getBlockPos(), tile.getOwnerUUID());
        this.ceiling = ServerConfig.get(ServerConfig.OVERCLOCKER_MAX_EXTRA_TICKS_PER_SERVER_TICK);
        // Server tick counter, the key for the shared per-tick budget; game time below is used for
        // the rest deadlines.
        this.tick = server.getServer().getTickCount();
        this.now = server.getGameTime();
    }

    /** Runs the six-face pass and reports what happened. */
    OverclockerRules.Status run(int speed, boolean running) {
        // Speed counts the normal tick too, so only speed - 1 ticks are extra; at speed 1 or less
        // nothing is accelerated, e.g. speed 16 wants 15 extra.
        boolean work = running && speed > 1;
        this.blacklist = enabled ? OverclockerBlacklist.blocks() : Set.of();
        BlockPos origin = tile.getBlockPos();

        for (Direction face : FACES) {
            BlockPos neighbourPos = origin.relative(face);
            // Positions that do not tick give a null state, and nothing else is read there;
            // reasonOf then reports NONE and guarded skips the face.
            BlockState state = ticksAt(neighbourPos) ? server.getBlockState(neighbourPos) : null;
            BlockEntity neighbour = state == null ? null : server.getBlockEntity(neighbourPos);

            OverclockerRules.FaceReason reason = reasonOf(state, neighbour, blacklist);
            // The reason is packed for every face, even when redstone stops the work.
            packed = OverclockerRules.packReason(packed, face.get3DDataValue(), reason);

            // A faulting target is backed off, but the other faces still run.
            if (work && reason == OverclockerRules.FaceReason.NONE) {
                guarded(face, neighbourPos, state, neighbour, speed - 1L);
                // Stop once the overclocker itself was removed during the pass.
                if (tile.isRemoved()) {
                    break;
                }
            }
        }
        return status(running);
    }

    /**
     * Whether the position is loaded, inside the world border and in a chunk that ticks blocks.
     */
    private boolean ticksAt(BlockPos pos) {
        return server.hasChunkAt(pos)
                && server.getWorldBorder().isWithinBounds(pos)
                && server.shouldTickBlocksAt(ChunkPos.asLong(pos));
    }

    /** Per-face reasons with the served-face bits folded in. */
    int packedReasons() {
        return OverclockerRules.withServed(packed, servedFaces);
    }

    int count() {
        return count;
    }

    /**
     * Priority: disabled, then redstone, then any run at all, then energy, then ceiling, then
     * served elsewhere. One running face reports RUNNING even if others went unpaid.
     */
    private OverclockerRules.Status status(boolean running) {
        if (!enabled) {
            return OverclockerRules.Status.DISABLED;
        }
        if (!running) {
            return OverclockerRules.Status.REDSTONE;
        }
        return count > 0
                ? OverclockerRules.Status.RUNNING
                : unpaid
                        ? OverclockerRules.Status.NO_ENERGY
                        : capped
                                ? OverclockerRules.Status.CEILING
                                : servedFaces != 0 ? OverclockerRules.Status.SERVED : OverclockerRules.Status.NO_TARGET;
    }

    private OverclockerRules.FaceReason reasonOf(@Nullable BlockState state, @Nullable BlockEntity neighbour, Set<Block> forbidden) {
        if (!enabled) { // the master switch wins over every other verdict
            return OverclockerRules.FaceReason.DISABLED;
        }
        return state == null ? OverclockerRules.FaceReason.NONE : TimeOverclockerDriver.reasonFor(neighbour, state, forbidden);
    }

    /**
     * One target's acceleration, firewalled: a third-party block that faults mid-pass must
     * not break the machines on the other faces. The failure is logged by block id and
     * position, and the face is backed off for a while.
     */
    private boolean guarded(
            Direction face, BlockPos neighbourPos, @Nullable BlockState state, @Nullable BlockEntity neighbour, long wanted) {
        if (state == null) {
            return false;
        }
        try {
            return accelerate(face, neighbourPos, state, neighbour, wanted);
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError failure) {
            // StackOverflowError/LinkageError/AssertionError are `Error`, not Exception, and
            // must not escape into the vanilla tick either.
            TimeOverclockerDriver.warnStopped(BuiltInRegistries.BLOCK.getKey(state.getBlock()), neighbourPos, failure);
            // Only this face rests; the other faces keep running on later passes.
            tile.restUntil[face.get3DDataValue()] = now + TileEntityTimeOverclocker.FAULT_REST_TICKS;
            return false;
        }
    }

    /**
     * True when the linked target is another block entity that is not in a chunk this
     * server will tick.
     */
    private boolean controllerFrozen(@Nullable BlockEntity target, BlockEntity neighbour) {
        // The neighbour can link to a block entity elsewhere; it is skipped when that one's chunk
        // does not tick.
        return target != null && target != neighbour && !ticksAt(target.getBlockPos());
    }

    /**
     * True when the linked target is another block entity that is itself refused.
     */
    private boolean listedTarget(@Nullable BlockEntity target, BlockEntity neighbour) {
        return target != null
                && target != neighbour
                && TimeOverclockerDriver.reasonFor(target, target.getBlockState(), blacklist) != OverclockerRules.FaceReason.NONE;
    }

    private boolean accelerate(
            Direction face, BlockPos neighbourPos, @Nullable BlockState state, @Nullable BlockEntity neighbour, long wanted) {
        int index = face.get3DDataValue();
        // The state check repeats guarded's, so this method stays correct if called directly.
        if (state == null || tile.isFaceCut(face) || tile.restUntil[index] > now) {
            return false;
        }
        if (neighbour != null) { // a ticking block entity outranks a random tick
            BlockEntity target = TimeOverclockerDriver.target(neighbour, now);
            if (controllerFrozen(target, neighbour) || listedTarget(target, neighbour)) {
                return false;
            }
            BlockEntityTicker<BlockEntity> ticker =
                    target == null ? null : TimeOverclockerDriver.tickerOf(server, target);
            if (ticker != null) {
                // Idle targets stop before the rights check and the grant, so they cost no energy
                // and use no budget.
                return TimeOverclockerDriver.isWorking(target)
                        && rights.permits(server, target.getBlockPos(), WorldRights.Act.USE)
                        && grant(index, target, ticker, wanted);
            }
        }
        // Otherwise fall back to extra random ticks.
        return state.isRandomlyTicking()
                && rights.permits(server, neighbourPos, WorldRights.Act.PLACE)
                && plants().grantRandom(index, neighbourPos, state, wanted);
    }

    /** The pass's random-tick tier, built only when something randomly ticks in front of it. */
    private OverclockerPlants plants() {
        // Built at most once per pass and given this tally, so random-tick spends add to the same
        // count and energy.
        OverclockerPlants made = plants;
        if (made == null) {
            made = new OverclockerPlants(tile, server, tick, now, ceiling, this);
            plants = made;
        }
        return made;
    }

    private boolean grant(int index, BlockEntity target, BlockEntityTicker<BlockEntity> ticker, long wanted) {
        // Energy is checked before the dedup.
        long affordable = tile.affordableTicks(wanted);
        if (affordable <= 0) {
            unpaid = true;
            return false;
        }
        // One accelerated run per block per game tick: a target already served this tick
        // marks the face as served instead.
        long pos = target.getBlockPos().asLong();
        if (!TimeOverclockerDriver.firstThisTick(server, pos)) {
            // The same target reached through two faces of this pass is not counted as served by
            // someone else.
            refused(index, pos);
            return false;
        }
        // Recorded before the budget take, so a target refused for the ceiling still counts as
        // reached by this pass.
        reached(pos);
        // The budget is shared within one server tick and capped at the ceiling; granted can be
        // less than affordable.
        long granted = TimeOverclockerDriver.BUDGET.take(tick, affordable, ceiling);
        if (granted <= 0) {
            capped = true;
            return false;
        }
        long done = TimeOverclockerDriver.runExtra(server, tile, target, ticker, granted);
        if (done < 0) { // the block faulted: back off the target and charge the granted ticks
            tile.restUntil[index] = now + TileEntityTimeOverclocker.FAULT_REST_TICKS;
            // On a fault the whole grant is charged, not the ticks that ran before it.
            done = granted;
        }
        // Only the ticks that ran are paid for, which can be fewer than granted.
        tile.pay(done);
        ran(done);
        return true;
    }
}
