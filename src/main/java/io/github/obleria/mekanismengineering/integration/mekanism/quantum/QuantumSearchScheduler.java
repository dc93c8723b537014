package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.config.ServerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.event.Level;

/**
 * Registry of running quantum searches. Each server tick it steps every search within one shared
 * time budget, starting from a rotating cursor, and hands finished searches to their miners. Chunk
 * copies are searched on a worker pool sized by the server config; at most {@link #MAX_IN_FLIGHT}
 * copies exist at once across all searches.
 */
public final class QuantumSearchScheduler {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String LOG_LINE = "[Engineering perf] quantum search r={} chunks={} copied={} sections={} skipped={} unloaded={} found={} bytes={} mainMicros={} mainMaxTickMicros={} workerMillis={} totalMillis={}";
    private static final List<QuantumSearch> SEARCHES = new ArrayList<>();
    /**
     * This cap is shared across all searches, not applied per search.
     */
    static final int MAX_IN_FLIGHT = 32;
    private static final AtomicInteger COPIES = new AtomicInteger();
    private static final AtomicReference<ExecutorService> EXECUTOR = new AtomicReference<>();
    private static int executorThreads;
    private static int cursor;
    private static final AtomicLong MAX_TICK_NANOS = new AtomicLong();

    /** Takes a copy permit, or returns {@code false} when all are in use. */
    static boolean acquireCopy() {
        int count;
        // The compare-and-set loop keeps the count at or below the cap under concurrent acquires.
        // Incrementing first and checking afterwards could overshoot it.
        do {
            count = COPIES.get();
            if (count >= MAX_IN_FLIGHT) {
                return false;
            }
        } while (!COPIES.compareAndSet(count, count + 1));
        return true;
    }

    /**
     * Each call must pair with one successful acquireCopy, or the permit count drifts.
     */
    static void releaseCopy() {
        COPIES.decrementAndGet();
    }

    public static int copiesInFlight() {
        return COPIES.get();
    }

    static void submit(QuantumSearch search) {
        SEARCHES.add(search);
    }

    /** @return how many searches are still registered. */
    public static int running() {
        return SEARCHES.size();
    }

    /** @return the longest search tick observed since the last reset, in microseconds. */
    public static long maxTickMicros() {
        return MAX_TICK_NANOS.get() / 1_000;
    }

    public static void resetMeasurements() {
        MAX_TICK_NANOS.set(0);
    }

    private static ExecutorService executor() {
        int threads = ServerConfig.get(ServerConfig.QUANTUM_SEARCH_THREADS);
        ExecutorService pool = EXECUTOR.get();
        // The pool is rebuilt whenever the configured thread count differs from the one it was
        // built with.
        if (pool == null || executorThreads != threads) {
            if (pool != null) {
                // The thread count changed: let the old pool finish its queue and replace it
                pool.shutdown();
            }
            AtomicInteger count = new AtomicInteger();
            ThreadFactory worker = runnable -> {
                // Daemon threads just below normal priority, so they stay behind the server thread
                Thread thread = new Thread(SearchWork.clearingThreadState(runnable),
                      "Mekanism: Engineering Quantum search #" + count.incrementAndGet());
                thread.setDaemon(true);
                thread.setPriority(Thread.NORM_PRIORITY - 1);
                return thread;
            };
            pool = Executors.newFixedThreadPool(threads, worker);
            EXECUTOR.set(pool);
            executorThreads = threads;
        }
        return pool;
    }

    public static void onServerTick(ServerTickEvent.Post event) {
        // The budget is configured in microseconds and converted to nanoseconds, so 2000 becomes
        // 2,000,000.
        tick(event.getServer(), ServerConfig.get(ServerConfig.QUANTUM_SEARCH_BUDGET_MICROS) * 1_000L);
    }

    /** Steps all searches within {@code budgetNanos}, then settles the finished ones. */
    public static void tick(MinecraftServer server, long budgetNanos) {
        // No pool is created until at least one search is registered.
        if (SEARCHES.isEmpty()) {
            return;
        }
        long startNanos = System.nanoTime();
        // All searches share one deadline, so searches stepped later get only what time is left.
        advance(executor(), startNanos + budgetNanos);
        // Walking backwards means removing index i does not shift the entries still to be visited.
        for (int i = SEARCHES.size() - 1; i >= 0; i--) {
            QuantumSearch search = SEARCHES.get(i);
            try {
                settle(i);
            } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError e) {
                // Drop the search and stop its miner rather than failing the server tick
                LOGGER.error("Quantum Digital Miner search could not be handed to its miner", e);
                // The search is removed by object because settle may already have removed it
                // before the call that threw. In that case the removal does nothing.
                SEARCHES.remove(search);
                giveUp(search);
            }
        }
        MAX_TICK_NANOS.accumulateAndGet(System.nanoTime() - startNanos, Math::max);
    }

    private static void advance(ExecutorService executor, long deadlineNanos) {
        int maxPending = ServerConfig.get(ServerConfig.QUANTUM_SEARCH_MAX_PENDING_CHUNKS);
        int count = SEARCHES.size();
        // floorMod keeps the cursor in range after removals shrink the list. The list is non-empty
        // here because tick returned early when it was empty.
        cursor = Math.floorMod(cursor, count);
        for (int offset = 0; offset < count; offset++) {
            QuantumSearch search = SEARCHES.get((cursor + offset) % count);
            try {
                search.step(deadlineNanos, search.level().getGameTime(), executor, maxPending, MAX_IN_FLIGHT);
            } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError e) {
                LOGGER.error("Quantum Digital Miner search failed on the server thread", e);
                search.fail();
            }
        }
        // The cursor advances each tick so that a different search goes first, and no search is
        // always the one left without time.
        cursor++;
    }

    /** Removes a search once it is done and hands its result, or its failure, to its miner. */
    private static void settle(int index) {
        QuantumSearch search = SEARCHES.get(index);
        TileEntityQuantumDigitalMiner owner = search.owner();
        // A search whose miner is gone is cancelled
        if (owner == null || owner.isRemoved()) {
            search.cancel();
        }
        boolean done = search.done();
        // A cancelled search stays registered until done() holds, so no worker still holds its
        // permits or tickets when it is removed.
        if (search.cancelled()) {
            // A cancelled search stays registered until its outstanding work has finished
            if (done) {
                search.releaseTickets();
                SEARCHES.remove(index);
                if (search.failed() && owner != null && !owner.isRemoved()) {
                    owner.searchFailed(search);
                }
            }
            return;
        }
        if (done) {
            search.drain();
            SEARCHES.remove(index);
            owner.searchFinished(search);
        }
    }

    private static void giveUp(QuantumSearch search) {
        search.cancel();
        search.releaseTickets();
        TileEntityQuantumDigitalMiner owner = search.owner();
        if (owner != null && !owner.isRemoved()) {
            try {
                owner.searchFailed(search);
            } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError e) {
                LOGGER.error("Quantum Digital Miner could not be stopped after its search failed", e);
            }
        }
    }

    public static void onServerStopping(ServerStoppingEvent event) {
        for (QuantumSearch search : SEARCHES) {
            search.cancel();
            search.releaseTickets();
        }
        SEARCHES.clear();
        ExecutorService pool = EXECUTOR.getAndSet(null);
        // Copy tasks that never ran are discarded so they give up what they hold
        for (Runnable task : stopPool(pool)) {
            if (task instanceof SearchWork.CopyTask copy) {
                copy.discard();
            }
        }
    }

    private static List<Runnable> stopPool(@Nullable ExecutorService pool) {
        return pool == null ? List.of() : pool.shutdownNow();
    }

    /** Logs a search's measurements at INFO with verbose logs enabled, otherwise at DEBUG. */
    static void log(QuantumSearchStats stats) {
        // The verbose-logs setting is read on every call, so changing it takes effect on the next
        // log.
        Level level = ServerConfig.get(ServerConfig.QUANTUM_VERBOSE_LOGS) ? Level.INFO : Level.DEBUG;
        LOGGER.atLevel(level).log(LOG_LINE, stats.radius(), stats.chunks(), stats.copied(), stats.sections(),
              stats.skippedSections(), stats.unloaded(), stats.found(), stats.bytes(), stats.mainMicros(),
              stats.mainMaxTickMicros(), stats.workerMillis(), stats.totalMillis());
    }

    private QuantumSearchScheduler(){}
}
