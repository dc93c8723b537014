package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.common.quantum.ChunkTargetIndex;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.PalettedContainer;

/**
 * The volume a search looks inside, reduced to the chunks it covers and the Y band it
 * searches in each.
 */
record SearchZone(int minX, int maxX, int minY, int maxY, int minZ, int maxZ) {

    /**
     * The zone is a square in X and Z, 2 * radius + 1 blocks wide, with the Y band given
     * separately. For example, centre x = 10 and radius 3 give minX 7 and maxX 13.
     */
    static SearchZone around(BlockPos centre, int radius, int minY, int maxY) {
        return new SearchZone(centre.getX() - radius, centre.getX() + radius, minY, maxY, centre.getZ() - radius, centre.getZ() + radius);
    }

    /**
     * The chunks the zone covers, nearest {@code origin} first.
     */
    List<ChunkPos> chunksNearestTo(final ChunkPos origin) {
        List<ChunkPos> chunks = new ArrayList<>();
        // Block-to-section conversion floors toward negative infinity, so block -1 falls in chunk
        // -1, not chunk 0.
        for (int cx = SectionPos.blockToSectionCoord(minX); cx <= SectionPos.blockToSectionCoord(maxX); cx++) {
            for (int cz = SectionPos.blockToSectionCoord(minZ); cz <= SectionPos.blockToSectionCoord(maxZ); cz++) {
                chunks.add(new ChunkPos(cx, cz));
            }
        }
        // Squared distance gives the same order as true distance without a square root. The sort
        // is stable, so equally near chunks keep their X-then-Z order.
        chunks.sort(Comparator.comparingInt(c -> (c.x - origin.x) * (c.x - origin.x) + (c.z - origin.z) * (c.z - origin.z)));
        return chunks;
    }

    /**
     * Check one section of one chunk against the filter and mark the blocks that pass,
     * limited to the part of the section inside the zone.
     *
     * <p>{@code answer} carries the last filter answer from block to block, so runs of the
     * same state are tested once.
     *
     * @return blocks marked
     */
    int scan(final ChunkSnapshot snapshot, final int section,
            final Predicate<BlockState> accepted, final BitSet bits, final StateAnswer answer) {
        int chunkX = ChunkPos.getX(snapshot.chunk()) * 16;
        int chunkZ = ChunkPos.getZ(snapshot.chunk()) * 16;
        // Clamp the column loops to the part of the chunk inside the zone.
        int x0 = Math.max(minX, chunkX) - chunkX;
        // These are local offsets from 0 to 15. If the zone does not reach this chunk, x0 is
        // greater than x1 and the loop runs zero times.
        int x1 = Math.min(maxX, chunkX + 15) - chunkX;
        int z0 = Math.max(minZ, chunkZ) - chunkZ;
        int z1 = Math.min(maxZ, chunkZ + 15) - chunkZ;
        PalettedContainer<BlockState> states = snapshot.states()[section];
        int bottom = snapshot.bottoms()[section];
        // A section outside the Y band gives y0 greater than y1, so nothing is marked and the
        // method returns 0.
        int y0 = Math.max(minY, bottom) - bottom;
        int y1 = Math.min(maxY, bottom + 15) - bottom;
        int count = 0;
        // The remembered answer may come from another section or another predicate, so it must not
        // leak into this one.
        answer.reset();
        // X runs innermost, following the container's storage order, so neighbouring equal states
        // come one after another and hit the remembered answer.
        for (int y = y0; y <= y1; y++) {
            for (int z = z0; z <= z1; z++) {
                for (int x = x0; x <= x1; x++) {
                    if (!answer.of(states.get(x, y, z), accepted)) {
                        continue;
                    }
                    int wy = bottom + y;
                    // The exclusion lookup runs only for accepted blocks.
                    if (snapshot.excluded().contains(BlockPos.asLong(chunkX + x, wy, chunkZ + z))) {
                        // excluded positions are never marked
                        continue;
                    }
                    // Y is taken relative to minY, not to the section bottom, so the bits from
                    // every section of a chunk share one index space.
                    bits.set(ChunkTargetIndex.index(x, z, wy - minY));
                    count++;
                }
            }
        }
        return count;
    }
}
