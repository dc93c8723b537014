package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.BitSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

import org.jetbrains.annotations.Nullable;

/**
 * Breadth-first walk over the fluid cells reachable from an intake pipe,
 * collecting the source blocks it finds. The walk advances a limited number
 * of cells per call.
 */
final class SourceSearch {
    // Where the walk starts and which fluid it follows; null when not aimed.
    @Nullable
    private BlockPos origin;
    @Nullable
    private Fluid fluid;
    /**
     * Kept as a long so squaring a large range can't overflow an int; aim compares it to spot a
     * change of range.
     */
    private long radiusSq;
    /** The reach in blocks: {@link #visited} covers the cube of this radius around {@link #origin}. */
    private int radius;
    // Cells still to be read, in the order they were found.
    private final LongArrayFIFOQueue frontier = new LongArrayFIFOQueue();
    /** Cells already met, one bit per cell of the (2 * radius + 1)^3 cube around {@link #origin}. */
    private final BitSet visited = new BitSet();
    /**
     * Counts set bits in visited, so visitedPositions can size its list up front.
     */
    private int visitedCount;
    // Reused cursors, so reading a cell allocates no positions.
    private final BlockPos.MutableBlockPos current = new BlockPos.MutableBlockPos();
    private final BlockPos.MutableBlockPos neighbour = new BlockPos.MutableBlockPos();
    /** Found source cells, packed, waiting to be handed out by {@link #next}. */
    private final LongArrayFIFOQueue sources = new LongArrayFIFOQueue();
    /**
     * The most sources waiting to be handed over at once. The walk pauses
     * while the queue is this full and resumes once {@link #next} has drained
     * it, so the memory held by pending sources stays bounded.
     */
    static final int MAX_PENDING_SOURCES = 4096;
    /**
     * The most pending cells {@link #next} may discard between two calls of
     * {@link #step} because they are no longer usable sources.
     */
    static final int MAX_DROPPED_PER_TICK = 64;
    /**
     * Reset by step; limits how many stale sources next may discard before the following step.
     */
    private int dropped;

    /** The six axis neighbours, allocated once and walked once per cell. */
    private static final Direction[] DIRECTIONS = Direction.values();

    /**
     * Keeps the current walk if it has the same pipe, fluid and range; restarts otherwise.
     *
     * @return whether the walk was restarted
     */
    boolean aim(BlockPos intakePipe, Fluid target, int range) {
        // Uses isSame, so the flowing and still forms of one fluid keep the current walk instead
        // of restarting it.
        if (!intakePipe.equals(origin) || fluid == null || !target.isSame(fluid)
                || radiusSq != (long) range * range) {
            restart(intakePipe, target, range);
            return true;
        }
        return false;
    }

    /** Drops what is pending and walks anew from this pipe. */
    void restart(BlockPos intakePipe, Fluid target, int range) {
        // The caller may pass a mutable position, so keep an immutable copy.
        BlockPos start = intakePipe.immutable();
        origin = start;
        fluid = target;
        radiusSq = (long) range * range;
        radius = range;
        frontier.clear();
        forgetVisited();
        sources.clear();
        // Seed the walk with the pipe's own cell and its six neighbours.
        meet(start, start.asLong());
        frontier.enqueue(start.asLong());
        for (Direction side : DIRECTIONS) {
            long next = start.relative(side).asLong();
            // These neighbours are met without a distance check, so they lie inside the cube only
            // when range is at least 1.
            if (meet(start, next)) {
                frontier.enqueue(next);
            }
        }
    }

    private void forgetVisited() {
        visited.clear();
        visitedCount = 0;
    }

    /**
     * Marks a cell seen. Only called about a cell inside the reach.
     *
     * @return whether this is the first time it has been called about {@code
     *         packed}
     */
    boolean meet(BlockPos centre, long packed) {
        // Index of the cell's offset in the cube, x slowest and z fastest. With radius 2, side is
        // 5; offset (1, 0, -2) gives ((3 * 5) + 2) * 5 + 0 = 85 of 125 cells.
        int side = 2 * radius + 1;
        int index = ((BlockPos.getX(packed) - centre.getX() + radius) * side
                + (BlockPos.getY(packed) - centre.getY() + radius)) * side
                + (BlockPos.getZ(packed) - centre.getZ() + radius);
        if (visited.get(index)) {
            return false;
        }
        visited.set(index);
        visitedCount++;
        return true;
    }

    /** The packed positions of every cell met so far. */
    long[] visitedPositions() {
        LongArrayList positions = new LongArrayList(visitedCount);
        BlockPos from = origin;
        if (from == null) {
            return positions.toLongArray();
        }
        int side = 2 * radius + 1;
        for (int index = visited.nextSetBit(0); index >= 0; index = visited.nextSetBit(index + 1)) {
            // Reverses the index of meet: with side 5, index 85 gives z = 0, y = 17 % 5 = 2, x =
            // 3, so offset (1, 0, -2).
            int z = index % side;
            int y = index / side % side;
            int x = index / side / side;
            positions.add(BlockPos.asLong(
                    from.getX() + x - radius,
                    from.getY() + y - radius,
                    from.getZ() + z - radius));
        }
        return positions.toLongArray();
    }

    /** Clears the aim and all walk state. */
    void forget() {
        origin = null;
        fluid = null;
        frontier.clear();
        forgetVisited();
        sources.clear();
    }

    /**
     * Reads up to {@code budget} more cells from the frontier, stopping early
     * when the frontier is empty or the pending sources are full. Also resets
     * the count of dropped sources.
     */
    void step(Level level, int budget) {
        dropped = 0;
        BlockPos from = origin;
        Fluid target = fluid;
        if (from == null || target == null) {
            return;
        }
        // A full pending queue pauses the walk with the frontier kept intact, so reading resumes
        // once next has drained sources.
        for (int n = 0; n < budget && !frontier.isEmpty() && sources.size() < MAX_PENDING_SOURCES; n++) {
            read(level, frontier.dequeueLong(), from, target);
        }
    }

    /** Reads one cell: a source is queued, and unmet neighbours within the reach join the frontier. */
    private void read(Level level, long packed, BlockPos from, Fluid target) {
        current.set(packed);
        // Unloaded cells are skipped without being read.
        if (!level.isLoaded(current)) {
            return;
        }
        FluidState state = level.getFluidState(current);
        // A cell of another fluid ends the walk there: its neighbours are not added.
        if (!state.getType().isSame(target)) {
            return;
        }
        if (state.isSource()) {
            sources.enqueue(packed);
        }
        for (Direction side : DIRECTIONS) {
            neighbour.setWithOffset(current, side);
            // Only cells inside the sphere of the range are met, and the sphere lies inside the
            // cube, so meet's index stays in range.
            if (neighbour.distSqr(from) <= radiusSq) {
                long next = neighbour.asLong();
                if (meet(from, next)) {
                    frontier.enqueue(next);
                }
            }
        }
    }

    /**
     * The next pending source, in the order the walk found them. Cells that
     * are no longer a source of the fluid, or are not ticking, are discarded,
     * up to {@link #MAX_DROPPED_PER_TICK} per step.
     *
     * @return a source block that is still there, or {@code null} when none is found
     */
    @Nullable
    BlockPos next(Level level) {
        // Once the cap is hit, this returns null even though sources remain; hasSource stays true
        // until step resets the count.
        while (!sources.isEmpty() && fluid != null && dropped < MAX_DROPPED_PER_TICK) {
            BlockPos pos = BlockPos.of(sources.dequeueLong());
            if (PumpWorld.isSourceOf(level, pos, fluid) && level.shouldTickBlocksAt(pos)) {
                return pos;
            }
            dropped++;
        }
        return null;
    }

    /** Whether any source is pending. */
    boolean hasSource() {
        return !sources.isEmpty();
    }

    /** Whether the walk is aimed and has neither cells left to read nor sources pending. */
    boolean exhausted() {
        // False when not aimed, so a forgotten search never reads as finished.
        return origin != null && frontier.isEmpty() && sources.isEmpty();
    }
}
