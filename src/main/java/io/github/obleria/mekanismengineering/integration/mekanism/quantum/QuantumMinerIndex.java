package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.common.SaveFormat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * World save data, kept on the overworld, that records where each placed Quantum Digital Miner
 * is, keyed by miner id.
 *
 * <p>Entries whose miner is gone are purged when their chunk is checked after loading, or when
 * their dimension is no longer there.
 */
public final class QuantumMinerIndex extends SavedData {

    /**
     * The data is stored under this name, so renaming it would lose the miners already recorded.
     */
    private static final String NAME = "mekanismengineering_quantum_miners";
    private static final String MINERS_TAG = "Miners";
    private static final String ID = "Id";
    private static final String WHERE = "Where";

    /** Save format version. */
    private static final int FORMAT = 1;

    /** Chunk checks done per server tick, so a backlog is spread over several ticks. */
    private static final int CHECKS_PER_TICK = 16;

    /** The most chunks held waiting for a check. */
    private static final int MAX_PENDING = 4096;

    /** How often a chunk that is not loaded yet is retried before it leaves the queue. */
    private static final int MAX_ATTEMPTS = 200;

    /**
     * The queue tells entries apart by this key alone, so a retry with a higher attempt count is
     * the same chunk.
     */
    private record ChunkKey(ResourceKey<Level> dimension, ChunkPos pos) {
    }

    private record Pending(ChunkKey key, int attempts) {
    }

    /** Loaded chunks waiting to be checked for recorded miners. */
    private static final BoundedDistinctQueue<ChunkKey, Pending> PENDING =
          new BoundedDistinctQueue<>(MAX_PENDING, Pending::key);

    /** Set when a miner is recorded, so the next tick purges miners of dimensions that are gone. */
    private static final AtomicBoolean CHECK_DIMENSIONS = new AtomicBoolean(true);

    /**
     * Set when a chunk was turned away by a full queue; once the queue drains, every recorded miner
     * in a loaded chunk is checked.
     */
    private static final AtomicBoolean OVERFLOWED = new AtomicBoolean();

    private final Map<UUID, GlobalPos> miners = new HashMap<>();

    private static final SavedData.Factory<QuantumMinerIndex> FACTORY =
          new SavedData.Factory<>(QuantumMinerIndex::new, (tag, provider) -> load(tag), null);

    public QuantumMinerIndex() {
    }

    public static QuantumMinerIndex get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, NAME);
    }

    /** An entry whose position cannot be read is dropped rather than failing the load. */
    private static QuantumMinerIndex load(CompoundTag tag) {
        QuantumMinerIndex index = new QuantumMinerIndex();
        SaveFormat.read(tag, FORMAT, "The quantum miner index");
        ListTag list = tag.getList(MINERS_TAG, Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // An entry without an id is skipped.
            if (entry.hasUUID(ID)) {
                GlobalPos.CODEC.parse(NbtOps.INSTANCE, entry.get(WHERE))
                      .ifSuccess(pos -> index.miners.put(entry.getUUID(ID), pos));
            }
        }
        return index;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        miners.forEach((id, where) -> {
            CompoundTag entry = new CompoundTag();
            entry.putUUID(ID, id);
            // Written in the shape GlobalPos.CODEC reads back on load.
            CompoundTag encodedWhere = new CompoundTag();
            encodedWhere.putString("dimension", where.dimension().location().toString());
            encodedWhere.putIntArray("pos", new int[]{where.pos().getX(), where.pos().getY(), where.pos().getZ()});
            entry.put(WHERE, encodedWhere);
            list.add(entry);
        });
        tag.put(MINERS_TAG, list);
        SaveFormat.write(tag, FORMAT);
        return tag;
    }

    public @Nullable GlobalPos find(UUID id) {
        return miners.get(id);
    }

    /** Every recorded miner, sorted by id. */
    public List<Map.Entry<UUID, GlobalPos>> all() {
        // Each entry is copied into a snapshot, so callers may change the map while walking the
        // list. The id order keeps the listing stable.
        return miners.entrySet().stream()
              .map(e -> Map.entry(e.getKey(), e.getValue()))
              .sorted(Map.Entry.comparingByKey())
              .toList();
    }

    /**
     * Records where a miner is. Any other id recorded at the same position is dropped, as one
     * position holds one miner.
     */
    public void put(UUID id, GlobalPos where) {
        // Other ids at this position are removed before the put, so a position never holds two
        // ids.
        boolean forgot = miners.entrySet().removeIf(e -> e.getValue().equals(where) && !e.getKey().equals(id));
        // The data is marked dirty only on a real change: a new id, a moved one, or a forgotten
        // neighbour. Putting the same id and position again changes nothing.
        if (!where.equals(miners.put(id, where)) || forgot) {
            setDirty();
            CHECK_DIMENSIONS.set(true);
        }
    }

    /** Forgets a miner only if it is still recorded at this position. */
    public void removeIfAt(UUID id, GlobalPos where) {
        // The entry is removed only when the id still maps to this position, so a miner recorded
        // elsewhere since then keeps its newer entry.
        if (miners.remove(id, where)) {
            setDirty();
        }
    }

    /** Queues a loaded server chunk for a check. */
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level) {
            noteLoaded(level.dimension(), event.getChunk().getPos());
        }
    }

    /** Queues a chunk; a chunk turned away by a full queue raises the overflow flag. */
    static void noteLoaded(ResourceKey<Level> dimension, ChunkPos pos) {
        // A refused offer may just be a duplicate. The overflow flag is raised only when the queue
        // is actually full.
        if (!PENDING.offer(new Pending(new ChunkKey(dimension, pos), 0)) && PENDING.distinctSize() >= MAX_PENDING) {
            OVERFLOWED.set(true);
        }
    }

    public static void onServerTick(ServerTickEvent.Post event) {
        tick(event.getServer());
    }

    /**
     * Purges gone dimensions when asked to, then checks up to {@link #CHECKS_PER_TICK} queued
     * chunks. With nothing queued after an overflow, every recorded miner in a loaded chunk is
     * checked instead.
     */
    static void tick(MinecraftServer server) {
        // The flag is cleared before the purge, so a put during the purge sets it again for the
        // next tick.
        if (CHECK_DIMENSIONS.getAndSet(false)) {
            get(server).purgeMissingDimensions(server);
        }
        // The full check after an overflow waits until no queued chunk is ready, so it covers what
        // the queue could not hold.
        if (PENDING.readySize() == 0) {
            if (OVERFLOWED.getAndSet(false)) {
                checkLoadedMiners(get(server), server);
            }
            return;
        }
        QuantumMinerIndex index = get(server);
        // At most 16 chunks are checked per tick. For example, 40 ready chunks take three ticks:
        // 16, 16 and 8.
        int checks = Math.min(CHECKS_PER_TICK, PENDING.readySize());
        for (int i = 0; i < checks; i++) {
            if (!checkNext(index, server)) {
                break;
            }
        }
    }

    /** Checks every recorded miner whose chunk is loaded, for the chunks an overflow left unqueued. */
    private static void checkLoadedMiners(QuantumMinerIndex index, MinecraftServer server) {
        for (Map.Entry<UUID, GlobalPos> row : index.all()) {
            purgeIfLoaded(index, server.getLevel(row.getValue().dimension()), row.getValue());
        }
    }

    private static void purgeIfLoaded(QuantumMinerIndex index, @Nullable ServerLevel level, GlobalPos where) {
        LevelChunk chunk = level == null ? null
              : level.getChunkSource().getChunkNow(where.pos().getX() >> 4, where.pos().getZ() >> 4);
        if (chunk != null) {
            index.purgeMissingIn(level, chunk);
        }
    }

    /** Checks the next queued chunk; {@code false} when the queue is empty. */
    private static boolean checkNext(QuantumMinerIndex index, MinecraftServer server) {
        Pending pending = PENDING.poll();
        if (pending == null) {
            return false;
        }
        check(index, server.getLevel(pending.key().dimension()), pending);
        return true;
    }

    /**
     * Checks one queued chunk. A chunk that is not loaded yet is retried up to
     * {@link #MAX_ATTEMPTS} times; after that, when its level is gone, or once it is checked, it
     * leaves the queue.
     */
    private static void check(QuantumMinerIndex index, @Nullable ServerLevel level, Pending pending) {
        ChunkKey key = pending.key();
        LevelChunk chunk = level == null ? null : level.getChunkSource().getChunkNow(key.pos().x, key.pos().z);
        // A chunk that is still unloaded is requeued with one more attempt. A missing level, or a
        // 200th retry, falls through and completes it.
        if (level != null && chunk == null && pending.attempts() < MAX_ATTEMPTS) {
            PENDING.retry(new Pending(key, pending.attempts() + 1));
            return;
        }
        // The entry is completed before the purge, so it leaves the queue even when nothing is
        // removed.
        PENDING.complete(pending);
        if (chunk != null) {
            index.purgeMissingIn(level, chunk);
        }
    }

    /**
     * Removes the recorded miners in this chunk whose position no longer holds a Quantum Digital
     * Miner with their id.
     */
    private void purgeMissingIn(ServerLevel level, LevelChunk chunk) {
        ChunkPos loaded = chunk.getPos();
        boolean removed = miners.entrySet().removeIf(e -> {
            GlobalPos where = e.getValue();
            // Entries in other chunks or dimensions are kept.
            if (!where.dimension().equals(level.dimension())
                  || where.pos().getX() >> 4 != loaded.x || where.pos().getZ() >> 4 != loaded.z) {
                return false;
            }
            BlockEntity blockEntity = chunk.getBlockEntity(where.pos());
            // A position holding another block, or a miner with a different id, drops the entry.
            return !(blockEntity instanceof TileEntityQuantumDigitalMiner miner
                  && e.getKey().equals(miner.getMinerId()));
        });
        if (removed) {
            setDirty();
        }
    }

    private void purgeMissingDimensions(MinecraftServer server) {
        QuantumDimensions.purgeGone(this,
              key -> QuantumDimensions.registered(server, key),
              key -> server.getLevel(key) != null);
    }

    /** Resets the static state, so the next server starts with an empty queue. */
    public static void onServerStopping(ServerStoppingEvent event) {
        // The queue is cleared so chunks of a stopped server are never checked against the next
        // one.
        PENDING.clear();
        OVERFLOWED.set(false);
        // It is set back to true so the next server purges gone dimensions on its first tick.
        CHECK_DIMENSIONS.set(true);
    }

    public static int pendingCount() {
        return PENDING.distinctSize();
    }
}
