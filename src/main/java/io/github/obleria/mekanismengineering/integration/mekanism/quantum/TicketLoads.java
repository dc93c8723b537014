package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import it.unimi.dsi.fastutil.longs.Long2LongMap;
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * The chunks a quantum search keeps loaded, under a region ticket keyed to this instance.
 */
final class TicketLoads {

    /**
     * This is 400 ticks, which is 20 seconds at 20 ticks per second.
     */
    static final int LOAD_TIMEOUT_TICKS = 20 * 20;
    /**
     * The ticket's own lifetime is 600 ticks. Long::compare orders tickets by their key.
     */
    private static final TicketType<Long> TICKET =
                TicketType.create("mekanismengineering_quantum_search", Long::compare, 40 * 15);
    private static final AtomicLong KEYS = new AtomicLong();

    private final ServerLevel level;
    /**
     * Each instance gets its own key, so one search removing its tickets leaves another search's
     * tickets on the same chunk in place.
     */
    private final long key = KEYS.incrementAndGet();
    // chunk → the game time it was requested
    private final Long2LongOpenHashMap requested = new Long2LongOpenHashMap();

    TicketLoads(final ServerLevel level) {
        this.level = level;
    }

    boolean isEmpty() {
        return requested.isEmpty();
    }

    int size() {
        return requested.size();
    }

    void request(final ChunkPos pos, final long gameTime) {
        level.getChunkSource().addRegionTicket(TICKET, pos, 0, key);
        // Requesting a chunk again overwrites its time and restarts its timeout.
        requested.put(pos.toLong(), gameTime);
    }

    /**
     * Hand each loaded chunk to {@code read}. A chunk it accepts, or one that has not loaded
     * within {@link #LOAD_TIMEOUT_TICKS}, has its ticket removed.
     *
     * @return how many were given up without loading
     */
    int collect(final long gameTime, final Predicate<LevelChunk> read) {
        int givenUp = 0;
        ObjectIterator<Long2LongMap.Entry> it = requested.long2LongEntrySet().fastIterator();
        while (it.hasNext()) {
            Long2LongMap.Entry entry = it.next();
            ChunkPos pos = new ChunkPos(entry.getLongKey());
            // Non-loading lookup.
            LevelChunk chunk = level.getChunkSource().getChunkNow(pos.x, pos.z);
            // && binds tighter than ||. For a chunk requested at tick 100, it keeps waiting
            // through tick 500 and is given up at tick 501.
            if (chunk == null && gameTime - entry.getLongValue() <= LOAD_TIMEOUT_TICKS
                    || chunk != null && !read.test(chunk)) {
                // Still waiting to load, or not read yet.
                continue;
            }
            // The ticket goes first, then the map entry, so the map never drops a chunk whose
            // ticket is still held.
            level.getChunkSource().removeRegionTicket(TICKET, pos, 0, key);
            it.remove();
            if (chunk == null) {
                // Timed out without loading.
                givenUp++;
            }
        }
        return givenUp;
    }

    /** Let go of everything. */
    void release() {
        // Chunks released here are not counted as given up.
        LongIterator it = requested.keySet().iterator();
        while (it.hasNext()) {
            level.getChunkSource().removeRegionTicket(TICKET, new ChunkPos(it.next()), 0, key);
        }
        requested.clear();
    }
}
