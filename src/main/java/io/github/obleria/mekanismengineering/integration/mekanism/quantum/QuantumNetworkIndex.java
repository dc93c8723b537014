package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.frequency.FrequencyKey;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import mekanism.api.security.SecurityMode;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * Saved data listing every networked tile. Entries are the only thing persisted. The position,
 * chunk and link maps are derived from them and are changed only through put and remove, so all of
 * them stay in step.
 */
public final class QuantumNetworkIndex extends SavedData {

    private static final String NAME = "mekanismengineering_quantum_network";

    /** One frequency a tile links to, by type, role and frequency key. */
    public record Link(String type, String role, FrequencyKey key) {

        public boolean matches(String otherType, FrequencyKey otherKey) {
            return type.equals(otherType) && key.equals(otherKey);
        }
    }

    /** Everything known about one tile, captured rather than referenced. */
    public record Entry(
          GlobalPos where,
          ResourceLocation block,
          @Nullable UUID owner,
          SecurityMode lastSecurity,
          List<Link> links
    ) {

        public Entry {
            // The copy makes an entry immutable, so a caller's list cannot change a stored entry
            // or its equality.
            links = List.copyOf(links);
        }
    }

    private final Map<GlobalPos, Entry> entries = new HashMap<>();

    /** Entries by dimension and packed block position, so a lookup by position needs no {@link GlobalPos} key. */
    private final QuantumNetworkPositions byPosition = new QuantumNetworkPositions();

    /** Chunk → the tiles known in it. */
    private final Map<ChunkKey, Set<GlobalPos>> byChunk = new HashMap<>();

    /** Link → the tiles linked to it. */
    private final Map<LinkKey, Set<GlobalPos>> byLink = new HashMap<>();

    /** Scan round-robin: tiles not yet checked this pass. */
    private final ArrayDeque<GlobalPos> refreshQueue = new ArrayDeque<>();

    private record ChunkKey(ResourceKey<Level> dimension, long chunk) {

        static ChunkKey of(GlobalPos where) {
            // A shift by 4 turns a block coordinate into a chunk coordinate and floors negatives:
            // x = 17 gives 1, x = -1 gives -1.
            return new ChunkKey(where.dimension(), ChunkPos.asLong(where.pos().getX() >> 4, where.pos().getZ() >> 4));
        }
    }

    /** A link's type name and frequency key, without its role. */
    private record LinkKey(String type, FrequencyKey key) {

    }

    /**
     * No data-fix type is given, so saved tags are read back exactly as they were written.
     */
    private static final Factory<QuantumNetworkIndex> FACTORY = new Factory<>(
            QuantumNetworkIndex::new,
            QuantumNetworkIndex::load,
            null
    );

    public static QuantumNetworkIndex get(MinecraftServer server) {
        // Stored with the overworld so that one index covers every dimension.
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, NAME);
    }

    public List<Entry> entries() {
        return List.copyOf(entries.values());
    }

    /** How many tiles are known, without copying the entries to count them. */
    public int size() {
        return entries.size();
    }

    /** The entry for one tile, if known. */
    @Nullable
    public Entry find(GlobalPos where) {
        return entries.get(where);
    }

    /**
     * Every tile linked to the frequency a {@code (type, key)} link names.
     */
    public List<Entry> linkedTo(String type, FrequencyKey key) {
        // The role is not part of the key, so a miner importing and exporting on the same
        // frequency is listed once.
        Set<GlobalPos> positions = byLink.get(new LinkKey(type, key));
        List<Entry> linked = new ArrayList<>(positions == null ? 0 : positions.size());
        if (positions == null) {
            return linked;
        }
        for (GlobalPos where : positions) {
            Entry entry = entries.get(where);
            if (entry != null) {
                linked.add(entry);
            }
        }
        return linked;
    }

    /** The pending work count read from {@link QuantumNetworkWatch}, nothing stored here. */
    public static int pending() {
        return QuantumNetworkWatch.pending();
    }

    void put(Entry entry) {
        // The old entry's links are removed before the new ones are added. Both entries share this
        // position, so a link present in both would otherwise end up removed. The chunk set is
        // keyed by the same position, so re-adding it is harmless.
        Entry previous = this.entries.put(entry.where(), entry);
        byPosition.put(entry);
        if (previous != null) {
            this.unlink(previous);
        }
        // Insertion-ordered sets keep iteration order stable between calls.
        this.byChunk.computeIfAbsent(ChunkKey.of(entry.where()), key -> new LinkedHashSet<>()).add(entry.where());
        for (Link link : entry.links()) {
            this.byLink.computeIfAbsent(new LinkKey(link.type(), link.key()), key -> new LinkedHashSet<>()).add(
                    entry.where());
        }
    }

    /**
     * Removes one tile with everything it references, without marking the data dirty. Reports whether
     * it was known and the save should be marked.
     */
    boolean remove(GlobalPos where) {
        Entry previous = this.entries.remove(where);
        if (previous == null) {
            return false;
        }
        // Empty chunk and link sets are removed, so the maps never keep keys with nothing behind
        // them.
        byPosition.remove(where);
        this.unlink(previous);
        Set<GlobalPos> chunk = this.byChunk.get(ChunkKey.of(where));
        if (chunk != null && chunk.remove(where) && chunk.isEmpty()) {
            this.byChunk.remove(ChunkKey.of(where));
        }
        return true;
    }

    /**
     * Unlike remove, drop marks the data dirty. Batch callers use remove and mark once at the end.
     */
    void drop(GlobalPos where) {
        if (this.remove(where)) {
            this.setDirty();
        }
    }

    private void unlink(Entry entry) {
        for (Link link : entry.links()) {
            LinkKey key = new LinkKey(link.type(), link.key());
            Set<GlobalPos> positions = this.byLink.get(key);
            if (positions != null && positions.remove(entry.where()) && positions.isEmpty()) {
                this.byLink.remove(key);
            }
        }
    }

    /**
     * Records whatever the tile currently is, replacing the entry at the same position when it no
     * longer describes the tile, or dropping it when the tile no longer belongs in the index.
     */
    public void observe(ServerLevel level, BlockEntity blockEntity) {
        // The packed-position lookup allocates no key, and an unchanged tile returns here without
        // writing anything.
        Entry current = this.byPosition.get(level.dimension(), blockEntity.getBlockPos().asLong());
        if (current != null && QuantumNetworkEntries.describes(current, level, blockEntity)) {
            return; // Nothing it keeps has changed.
        }
        GlobalPos where = GlobalPos.of(level.dimension(), blockEntity.getBlockPos());
        Entry replacement = QuantumNetworkEntries.of(level, blockEntity);
        if (replacement == null) {
            this.drop(where);
        } else if (!replacement.equals(current)) {
            this.put(replacement);
            this.setDirty();
        }
    }

    /**
     * Drops every entry known in the given chunk of {@code dimension} that is not in {@code observed}.
     */
    void forgetUnobserved(ResourceKey<Level> dimension, long chunk, Set<GlobalPos> observed) {
        Set<GlobalPos> known = this.byChunk.get(new ChunkKey(dimension, chunk));
        if (known == null) {
            return;
        }
        boolean changed = false;
        // Iterates over a copy because remove changes this set and may take it out of byChunk.
        for (GlobalPos where : List.copyOf(known)) {
            if (!observed.contains(where)) {
                changed |= this.remove(where);
            }
        }
        if (changed) {
            this.setDirty();
        }
    }

    /**
     * The next known tile to re-check, round-robin. Once the pass is exhausted the queue is refilled
     * with every known tile, but only when nothing was taken yet this tick.
     */
    @Nullable
    GlobalPos nextToRefresh(int takenThisTick) {
        // The queue is refilled only when nothing was taken this tick, so one tick never revisits
        // tiles it already checked. Positions removed after a refill stay queued, so a polled
        // position may no longer have an entry.
        if (this.refreshQueue.isEmpty()) {
            if (takenThisTick > 0 || this.entries.isEmpty()) {
                return null;
            }
            this.refreshQueue.addAll(this.entries.keySet());
        }
        return this.refreshQueue.poll();
    }

    private static QuantumNetworkIndex load(CompoundTag tag, HolderLookup.Provider provider) {
        QuantumNetworkIndex index = new QuantumNetworkIndex();
        // Rebuilding through put restores the position, chunk and link maps, which are never
        // saved.
        for (Entry entry : QuantumNetworkStore.read(tag, provider)) {
            index.put(entry);
        }
        return index;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        return QuantumNetworkStore.write(this.entries.values(), tag, provider);
    }
}
