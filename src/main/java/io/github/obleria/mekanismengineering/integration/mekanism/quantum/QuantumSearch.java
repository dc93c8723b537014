package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.concurrent.ExecutorService;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * One zone scan of a Quantum Digital Miner. The main thread reads the zone's chunks nearest-first,
 * loading them through tickets when the miner may anchor them, and snapshots them; workers search
 * the snapshots. The miner is held only through a {@link WeakReference}, so {@link #owner()}
 * returns {@code null} once it is gone.
 */
final class QuantumSearch {
    /** The cycle generation this search was started under. */
    final int generation;
    private final WeakReference<TileEntityQuantumDigitalMiner> owner;
    private final ServerLevel level;
    private final BlockPos minerPos;
    final int radius;
    private final SearchZone zone;
    private final boolean anchor;
    private final Predicate<BlockState> mayBeAccepted;
    private final LongOpenHashSet machine;
    private final ArrayDeque<ChunkPos> queue = new ArrayDeque<>();
    private final TicketLoads loads;
    private final SearchWork work;
    private final QuantumTargets targets;
    private final long startNanos = System.nanoTime();
    final int chunksTotal;
    private final SearchCounters counters = new SearchCounters();

    QuantumSearch(TileEntityQuantumDigitalMiner tile, int generation, Predicate<BlockState> accepted,
                  boolean anchor) {
        this.generation = generation;
        this.owner = new WeakReference<>(tile);
        this.level = (ServerLevel) tile.getLevel();
        this.loads = new TicketLoads(level);
        this.minerPos = tile.getBlockPos().immutable();
        this.radius = tile.getRadius();
        // The top is the build height minus one because that limit is exclusive. For example, a
        // level whose build height is 320 has its highest block at y 319.
        this.zone = SearchZone.around(minerPos, radius,
              Math.max(tile.getMinY(), level.getMinBuildHeight()),
              Math.min(tile.getMaxY(), level.getMaxBuildHeight() - 1));
        this.anchor = anchor;
        this.work = new SearchWork(zone, accepted, minerPos);
        // Any predicate that is not a SearchAcceptance gets a pre-check that passes every state,
        // so snapshots rule nothing out before the full test.
        this.mayBeAccepted = accepted instanceof QuantumMinerRules.SearchAcceptance s
              ? s::mayBeAccepted : state -> true;
        machine = new LongOpenHashSet();
        // The miner's own blocks, packed, so snapshots can tell them apart without BlockPos lookups
        for (BlockPos pos : tile.machinePositions()) {
            machine.add(pos.asLong());
        }
        targets = new QuantumTargets(zone.minY());
        // The queue is taken nearest-first, and chunksTotal is fixed here, before any chunk is
        // read.
        queue.addAll(zone.chunksNearestTo(new ChunkPos(minerPos)));
        chunksTotal = queue.size();
    }

    boolean cancelled() {
        return work.cancelled();
    }

    void cancel() {
        work.cancel();
    }

    boolean failed() {
        return work.failed();
    }

    void fail() {
        work.fail();
    }

    int found() {
        return work.found();
    }

    /** Nothing left to read, no ticket load pending and no worker task outstanding. */
    boolean done() {
        return queue.isEmpty() && loads.isEmpty() && work.idle();
    }

    void drain() {
        work.drainInto(targets);
    }

    /**
     * One server tick's work, inside the shared main-thread deadline: merges finished results,
     * copies chunks whose ticket loads arrived, then reads the queue.
     *
     * @param maxPending  at most this many chunks may wait for a ticket load
     * @param maxInFlight the queue is not read while this many copies are in flight
     */
    void step(long deadline, long gameTime, ExecutorService executor, int maxPending, int maxInFlight) {
        long stepStart = System.nanoTime();
        drain();
        if (work.cancelled()) {
            releaseTickets();
            return;
        }
        // Past the deadline, at most one loaded chunk is still copied this tick
        if (!loads.isEmpty()) {
            // This is a one-element array so the lambda can change it. It allows the single late
            // copy past the deadline.
            boolean[] lateCopyLeft = {true};
            // Whatever collect returns is added to the missed count, which makes complete() false.
            counters.unloaded += loads.collect(gameTime, chunk -> {
                boolean pastDeadline = System.nanoTime() >= deadline;
                if (pastDeadline && !lateCopyLeft[0]) {
                    return false;
                }
                boolean copied = submit(chunk, executor);
                // Only a copy that succeeds past the deadline uses up the allowance. A copy
                // refused for lack of a permit leaves the allowance for the next chunk.
                lateCopyLeft[0] &= !pastDeadline || !copied;
                return copied;
            });
        }
        readQueue(deadline, gameTime, executor, maxPending, maxInFlight);
        long elapsed = System.nanoTime() - stepStart;
        counters.mainNanos += elapsed;
        counters.mainMaxTickNanos = Math.max(counters.mainMaxTickNanos, elapsed);
    }

    private void readQueue(long deadline, long gameTime, ExecutorService executor, int maxPending,
                           int maxInFlight) {
        // Reading stops at the deadline, at the in-flight cap, or at a head that could not be
        // settled.
        while (!queue.isEmpty() && System.nanoTime() < deadline && work.inFlight() < maxInFlight) {
            if (!readHead(gameTime, executor, maxPending)) {
                return;
            }
            // The head is polled only once it is settled, so an unsettled head is retried first on
            // a later tick.
            queue.poll();
        }
    }

    /// @return whether the head is settled (copied, requested, or counted as unloaded);
    /// {@code false} leaves it at the head for a later tick
    private boolean readHead(long gameTime, ExecutorService executor, int maxPending) {
        ChunkPos pos = queue.peek();
        LevelChunk chunk = level.getChunkSource().getChunkNow(pos.x, pos.z);
        if (chunk != null) {
            return submit(chunk, executor);
        }
        // Without a working anchor an unloaded chunk is skipped and counted as missed
        if (!anchor || !anchorStillThere()) {
            counters.unloaded++;
            return true;
        }
        // At the pending limit the head stays queued, and readQueue stops reading for this tick.
        if (loads.size() >= maxPending) {
            return false;
        }
        loads.request(pos, gameTime);
        return true;
    }

    /// @return whether the chunk was settled; {@code false} when no copy permit was free
    private boolean submit(LevelChunk chunk, ExecutorService executor) {
        // A refused permit leaves the chunk where it was, either at the queue head or among the
        // ticket loads.
        if (!QuantumSearchScheduler.acquireCopy()) {
            return false;
        }
        ChunkSnapshot snapshot;
        try {
            snapshot = work.snapshot(chunk, machine, mayBeAccepted);
        } catch (RuntimeException | Error e) {
            // a failed copy must not keep its permit
            QuantumSearchScheduler.releaseCopy();
            throw e;
        }
        if (snapshot == null) {
            // Nothing to search in this chunk: it is settled, and its permit is free again
            QuantumSearchScheduler.releaseCopy();
            return true;
        }
        counters.chunksCopied++;
        // Sections are counted by the length of the snapshot's state array.
        counters.sectionsCopied += snapshot.states().length;
        work.handOff(snapshot, executor);
        return true;
    }

    void releaseTickets() {
        loads.release();
        // Clearing the queue means no further chunk is read after the tickets are released.
        queue.clear();
    }

    TileEntityQuantumDigitalMiner owner() {
        return owner.get();
    }

    ServerLevel level() {
        return level;
    }

    QuantumTargets targets() {
        return targets;
    }

    /** False when an unloaded chunk was missed, or the search was cancelled or failed. */
    boolean complete() {
        return counters.unloaded == 0 && !work.cancelled() && !work.failed();
    }

    /** Whether the miner is still there and its chunk loader may operate. */
    private boolean anchorStillThere() {
        TileEntityQuantumDigitalMiner tile = owner.get();
        return tile != null && !tile.isRemoved() && tile.getChunkLoader().canOperate();
    }

    int unloaded() {
        return counters.unloaded;
    }

    QuantumSearchStats stats() {
        // Main-thread time is reported in microseconds, worker time in both milliseconds and
        // microseconds, and total time in milliseconds since construction.
        return new QuantumSearchStats(radius, chunksTotal, counters.chunksCopied,
              counters.sectionsCopied, work.sectionsSkipped(), counters.unloaded, work.found(),
              targets.bytes(), counters.mainNanos / 1_000, counters.mainMaxTickNanos / 1_000,
              work.workerNanos() / 1_000_000, work.workerNanos() / 1_000,
              (System.nanoTime() - startNanos) / 1_000_000);
    }
}
