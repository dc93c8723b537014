package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.LogText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.event.level.ChunkDataEvent;

/**
 * Watches one pass of chunk saves so that a relocation's undo record can
 * check its own writes: the tag each attended chunk shows to the save event
 * is written again through the chunk map, and those writes are joined when
 * the pass is verified.
 *
 * <p>The chunks whose writes are watched are listed as covered.
 */
final class JournalWrites {

    /**
     * One pass is open at a time; opening a new pass replaces the one before.
     */
    private static final AtomicReference<JournalWrites> SAVING = new AtomicReference<>();

    private static final AtomicBoolean WARNED = new AtomicBoolean();

    private static final AtomicInteger WATCHED = new AtomicInteger();

    private static final AtomicInteger UNWATCHED = new AtomicInteger();

    private final ChunkMap map;

    // Compared by identity with the level of the save event.
    private final Object level;

    /**
     * The opening thread; save events on any other thread are ignored.
     */
    private final Thread owner = Thread.currentThread();

    private final List<Watched> writes = new ArrayList<>();

    private final Set<ChunkPos> covered = new HashSet<>();

    private ChunkPos expected;

    private CompoundTag shown;

    private record Watched(ChunkPos pos, CompoundTag tag, CompletableFuture<Void> write) {
    }

    private JournalWrites(ChunkMap map, Object level) {
        this.map = map;
        this.level = level;
    }

    static JournalWrites open(ChunkMap map, Object level) {
        JournalWrites writes = new JournalWrites(map, level);

        SAVING.set(writes);

        return writes;
    }

    /**
     * Begins attending one chunk's save: the listener cannot see which chunk
     * is being serialized, so only the expected chunk may fill the slot.
     */
    void expect(ChunkPos pos) {
        // The previous tag is cleared, so a tag shown for an earlier chunk can never be credited
        // to this one.
        shown = null;
        expected = pos;
    }

    /**
     * Watches the write of a queued save; a refused save closes the slot and
     * is answered with an exception.
     */
    void written(ChunkPos pos, boolean queued) throws IOException {
        // A refused save closes the slot and throws; commitSaved handles the same case without
        // throwing.
        if (!queued) {
            shown = null;
            expected = null;

            throw new IOException("Native chunk save refused " + pos);
        }

        watch(pos);
    }

    /**
     * A queued save that showed a tag is watched; anything else only closes
     * the slot.
     */
    void commitSaved(ChunkPos pos, boolean queued) {
        // No exception here: a refused or tagless save only closes the slot.
        if (!queued || shown == null) {
            shown = null;
            expected = null;

            return;
        }

        watch(pos);
    }

    boolean covers(ChunkPos pos) {
        return covered.contains(pos);
    }

    private void watch(ChunkPos pos) {
        CompoundTag tag = shown;

        // The slot is closed before anything else, so a later event cannot refill it.
        shown = null;
        expected = null;

        // A save that showed no tag is only counted and warned about once per server; its chunk is
        // not listed as covered.
        if (tag == null) {
            UNWATCHED.incrementAndGet();
            if (WARNED.compareAndSet(false, true)) {
                LogUtils.getLogger().warn(
                    "The save of chunk {} showed no tag to the event listeners (a mod that saves chunks away from the server thread, or without the event?): a relocation's undo record cannot watch this write and only waits for the writes still pending, as in 1.0.1 (known problem PC-02)",
                    LogText.line(pos)
                );
            }

            return;
        }

        WATCHED.incrementAndGet();
        // The shown tag is written again through the chunk map, and the returned future is joined
        // in verify.
        writes.add(new Watched(pos, tag, map.write(pos, tag)));
        // Listed as covered only once its write is being watched.
        this.covered.add(pos);
    }

    /**
     * Waits for every watched write. A write that failed is asked for once
     * more with the same tag; if that fails too the verification fails, and
     * when any write had to be asked again the worker is flushed to disk.
     */
    void verify() throws IOException {
        boolean askedAgain = false;
        for (Watched watched : writes) {
            try {
                // join reports a failed write as a CompletionException and a cancelled one as a
                // CancellationException.
                watched.write().join();
            } catch (CompletionException | CancellationException first) {
                askedAgain = true;
                try {
                    // Retried once with the same tag; the first failure is kept as suppressed on
                    // the second.
                    map.write(watched.pos(), watched.tag()).join();
                } catch (CompletionException | CancellationException error) {
                    error.addSuppressed(first);

                    throw new IOException("A chunk write of the relocation's undo record failed", error);
                }
            }
        }

        if (askedAgain) {
            // The worker is flushed only when some write had to be retried.
            map.flushWorker();
        }
    }

    void end() {
        release(this);
    }

    private static void release(JournalWrites writes) {
        // compareAndSet, so ending an older pass never clears a newer one.
        SAVING.compareAndSet(writes, null);
    }

    static void newServer() {
        // Resets the warning so that it is logged once per server.
        WARNED.set(false);
    }

    static int watched() {
        return WATCHED.get();
    }

    static int unwatched() {
        return UNWATCHED.get();
    }

    /** Records, on the save's own thread, the tag of the attended chunk. */
    static void onSave(ChunkDataEvent.Save event) {
        JournalWrites open = SAVING.get();

        // Ignored when no pass is open, when the save runs on another thread, or when no chunk is
        // expected.
        if (open == null || open.owner != Thread.currentThread() || open.expected == null) {
            return;
        }

        // The level is compared by identity, and only the expected chunk's tag fills the slot.
        if (open.level == event.getLevel() && open.expected.equals(event.getChunk().getPos())) {
            open.shown = event.getData();
        }
    }
}
