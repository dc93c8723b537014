package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.common.quantum.ChunkTargetIndex;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.BitSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

/**
 * The zone's remaining worklist, bucketed by chunk: one bit per target index, keyed by packed
 * chunk position, in mining order.
 */
final class QuantumTargets {
    /**
     * The linked map keeps insertion order, and that order is the mining order.
     */
    private final Long2ObjectLinkedOpenHashMap<BitSet> chunks = new Long2ObjectLinkedOpenHashMap<>();
    private final int minY;
    private int remaining;
    private int total;

    QuantumTargets(int minY) {
        this.minY = minY;
    }

    /// Adds a chunk's target indexes, merging them into any already held for that chunk.
    void add(long chunk, BitSet indexes, int count) {
        // A count of zero or less is ignored, even if the bit set has bits set.
        if (count <= 0) {
            return;
        }
        BitSet existing = chunks.get(chunk);
        if (existing == null) {
            // The caller's BitSet is stored, not copied, and a later merge changes it in place.
            // The count is trusted here, so it must equal the set's cardinality.
            chunks.put(chunk, indexes);
            remaining += count;
            total += count;
        } else {
            int before = existing.cardinality();
            existing.or(indexes);
            // When merging, only newly set bits are counted, so a duplicate index is never counted
            // twice.
            int added = existing.cardinality() - before;
            remaining += added;
            total += added;
        }
    }

    /** Reorders the chunks by squared distance from {@code origin}, nearest first. */
    void sortFrom(ChunkPos origin) {
        LongArrayList keys = new LongArrayList(chunks.keySet());
        keys.sort((a, b) -> Long.compare(distance(a, origin), distance(b, origin)));
        Long2ObjectLinkedOpenHashMap<BitSet> sorted = new Long2ObjectLinkedOpenHashMap<>(chunks.size());
        for (long key : keys) {
            sorted.put(key, chunks.get(key));
        }
        chunks.clear();
        chunks.putAll(sorted);
    }

    private static long distance(long chunk, ChunkPos origin) {
        // The arithmetic is done in long so that squaring large chunk offsets cannot overflow.
        long dx = ChunkPos.getX(chunk) - origin.x;
        long dz = ChunkPos.getZ(chunk) - origin.z;
        return dx * dx + dz * dz;
    }

    int remaining() {
        return remaining;
    }

    /** Targets added since this table was created. */
    int total() {
        return total;
    }

    boolean isEmpty() {
        return remaining <= 0 || chunks.isEmpty();
    }

    /** Chunks that still hold targets. */
    int chunkCount() {
        return chunks.size();
    }

    /// The first chunk in mining order, or {@link ChunkPos#INVALID_CHUNK_POS} when none is left.
    long currentChunk() {
        return chunks.isEmpty() ? ChunkPos.INVALID_CHUNK_POS : chunks.firstLongKey();
    }

    /** Highest remaining index in {@code chunk}, or -1 once it is exhausted. */
    int highest(long chunk) {
        BitSet indexes = chunks.get(chunk);
        if (indexes == null) {
            return -1;
        }
        int index = indexes.length() - 1;
        if (index < 0) {
            // An exhausted chunk is dropped here as well as in remove().
            chunks.remove(chunk);
        }
        return index;
    }

    /** Highest remaining index at or below {@code from} in the same chunk, or -1. */
    int previous(long chunk, int from) {
        BitSet indexes = chunks.get(chunk);
        return indexes == null || from < 0 ? -1 : indexes.previousSetBit(from);
    }

    /** The block position of {@code index} within {@code chunk}. */
    BlockPos position(long chunk, int index) {
        // Chunk coordinates times 16 plus the local offset give the block position. For example,
        // chunk x -2 with local x 5 gives block x -27.
        return new BlockPos(ChunkPos.getX(chunk) * 16 + ChunkTargetIndex.localX(index),
              minY + ChunkTargetIndex.yOffset(index), ChunkPos.getZ(chunk) * 16 + ChunkTargetIndex.localZ(index));
    }

    void remove(long chunk, int index) {
        BitSet indexes = chunks.get(chunk);
        if (indexes != null && indexes.get(index)) {
            indexes.clear(index);
            // remaining drops only when the bit was set, so removing the same index twice is
            // ignored. total never decreases.
            remaining--;
            if (indexes.isEmpty()) {
                chunks.remove(chunk);
            }
        }
    }

    /** Moves a chunk to the end of the mining order, keeping its targets. */
    void defer(long chunk) {
        BitSet indexes = chunks.remove(chunk);
        if (indexes != null) {
            chunks.putAndMoveToLast(chunk, indexes);
        }
    }

    /** Approximate heap size of the bit sets, in bytes. */
    long bytes() {
        long size = 0;
        for (BitSet indexes : chunks.values()) {
            // Each entry is estimated as 16 bytes of overhead plus its capacity in bits divided by
            // 8. For example, a 4096-bit set counts as 528 bytes.
            size += 16 + indexes.size() / 8;
        }
        return size;
    }
}
