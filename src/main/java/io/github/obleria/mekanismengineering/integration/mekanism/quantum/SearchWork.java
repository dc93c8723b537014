package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.common.LogText;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.BitSet;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/// The scan side of one search: what a worker thread analyses and hands back.
/// Workers get chunk snapshots, the zone and the accept rule.
final class SearchWork {
    /**
     * Logs under the QuantumSearch name.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(QuantumSearch.class);

    private final SearchZone zone;
    private final Predicate<BlockState> accepted;
    private final BlockPos minerPos;

    /**
     * Raised once per hand-off and lowered exactly once per task, by analyse or by discard; zero
     * means idle.
     */
    private final AtomicInteger inFlight = new AtomicInteger();
    private final AtomicInteger found = new AtomicInteger();
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private final AtomicBoolean failed = new AtomicBoolean();

    private final ConcurrentLinkedQueue<Result> results = new ConcurrentLinkedQueue<>();
    private final AtomicLong workerNanos = new AtomicLong();

    /// One state answer per worker thread, reused across chunks.
    private static final ThreadLocal<StateAnswer> ANSWER = ThreadLocal.withInitial(StateAnswer::new);

    /// One scratch bitmap per worker thread, reused across chunks.
    private static final ThreadLocal<BitSet> SCRATCH = ThreadLocal.withInitial(BitSet::new);

    private final AtomicInteger sectionsSkipped = new AtomicInteger();

    /// Wraps a worker so that its thread's cached answer and scratch bitmap are
    /// dropped when it ends.
    static Runnable clearingThreadState(Runnable worker) {
        // Clears the per-thread answer and bitmap in finally, so they do not outlive the worker on
        // a pooled thread.
        return () -> {
            try {
                worker.run();
            } finally {
                ANSWER.remove();
                SCRATCH.remove();
            }
        };
    }

    /**
     * chunk is a packed chunk position (see new ChunkPos(snapshot.chunk()) below); count is how
     * many blocks the bitmap marks.
     */
    record Result(long chunk, BitSet bits, int count) {}

    SearchWork(SearchZone zone, Predicate<BlockState> accepted, BlockPos minerPos) {
        this.zone = zone;
        this.accepted = accepted;
        this.minerPos = minerPos;
    }

    boolean cancelled() {
        return cancelled.get();
    }

    void cancel() {
        cancelled.set(true);
    }

    boolean failed() {
        return failed.get();
    }

    /// Marks the search failed and cancels it: a scan that threw leaves part of
    /// the sweep unread.
    void fail() {
        // failed is set before cancelled, so anyone who sees the cancellation can already see the
        // failure.
        failed.set(true);
        cancel();
    }

    int found() {
        return found.get();
    }

    boolean idle() {
        return inFlight.get() == 0;
    }

    int inFlight() {
        return inFlight.get();
    }

    int sectionsSkipped() {
        return sectionsSkipped.get();
    }

    long workerNanos() {
        return workerNanos.get();
    }

    void drainInto(QuantumTargets targets) {
        Result result;
        while ((result = results.poll()) != null) targets.add(result.chunk(), result.bits(), result.count());
    }

    //
    // Hand-off to the parallel stage: workers get a snapshot, never the
    // LevelChunk itself.
    //

    @Nullable
    ChunkSnapshot snapshot(LevelChunk chunk, LongOpenHashSet machine, Predicate<BlockState> mayBeAccepted) {
        return ChunkSnapshot.of(chunk, zone, machine, mayBeAccepted, sectionsSkipped);
    }

    void handOff(ChunkSnapshot snapshot, ExecutorService executor) {
        // The count is raised before execute, so a fast worker lowering it can never drive it
        // below zero or make the search look idle too early.
        inFlight.incrementAndGet();
        CopyTask task = new CopyTask(snapshot);
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            // A rejected task is discarded, which lowers the count and releases the copy, then the
            // whole search is cancelled.
            task.discard();
            cancel();
        }
    }

    /// A queued copy that is either analysed or discarded, never both: only
    /// the first of the two gets past the gate.
    final class CopyTask implements Runnable {
        private final ChunkSnapshot snapshot;
        private final AtomicBoolean waiting = new AtomicBoolean(true);

        CopyTask(ChunkSnapshot snapshot) {
            this.snapshot = snapshot;
        }

        @Override
        public void run() {
            // Whichever of run and discard wins the compare-and-set does the work; the other does
            // nothing, so the count and the copy are released once.
            if (waiting.compareAndSet(true, false)) analyse(snapshot);
        }

        void discard() {
            if (waiting.compareAndSet(true, false)) {
                inFlight.decrementAndGet();
                QuantumSearchScheduler.releaseCopy();
            }
        }
    }

    private void analyse(ChunkSnapshot snapshot) {
        long begin = System.nanoTime();
        try {
            scan(snapshot);
        } catch (RuntimeException e) {
            // A runtime failure is logged and fails the search, but the worker thread carries on;
            // an Error fails it and is rethrown.
            LOGGER.error(LogText.format("Quantum Digital Miner search at {} failed on chunk {}", minerPos, new ChunkPos(snapshot.chunk())), e);
            fail();
        } catch (Error e) {
            fail();
            throw e;
        } finally {
            // Runs on every path, Errors included, so the count and the copy are always released.
            workerNanos.addAndGet(System.nanoTime() - begin);
            inFlight.decrementAndGet();
            QuantumSearchScheduler.releaseCopy();
        }
    }

    private void scan(ChunkSnapshot snapshot) {
        // Cancellation is checked before and between sections; a cancelled scan adds no result,
        // even a partial one.
        if (cancelled.get()) return;
        BitSet bits = null;
        StateAnswer answer = null;
        int count = 0;
        for (int s = 0; s < snapshot.states().length; s++) {
            if (cancelled.get()) return;
            // Sections that cannot hold an accepted state are skipped without reading their
            // blocks.
            if (!snapshot.states()[s].maybeHas(accepted)) {
                sectionsSkipped.incrementAndGet();
                continue;
            }
            // The thread's scratch is fetched only when a section might match, and cleared because
            // it still holds the previous chunk's bits.
            if (bits == null) {
                bits = SCRATCH.get();
                bits.clear();
                answer = ANSWER.get();
            }
            count += zone.scan(snapshot, s, accepted, bits, answer);
        }
        if (count > 0) {
            // A copy of the scratch bitmap, so the scratch can be reused.
            results.add(new Result(snapshot.chunk(), bits.get(0, bits.length()), count));
            found.addAndGet(count);
        }
    }
}
