package io.github.obleria.mekanismengineering.client.gui.quantum.filter;

import io.github.obleria.mekanismengineering.common.filter.FilterSpec;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.BlockCatalog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

/** Block suggestions from the loaded blocks around a position: the blocks that can be accelerated
 *  are counted, and the most common ones are offered. */
public final class ScannedSuggestions {
    /** The most suggestions returned. */
    public static final int LIMIT = 12;
    /** The most block positions read in one scan. */
    public static final int MAX_READS = 256 * 1024;

    private ScannedSuggestions() {
    }

    /** Most common first, name breaking ties. */
    public static List<FilterSuggestions.Suggestion> ranked(Map<String, Integer> counts) {
        return counts.entrySet().stream()
              .sorted(Map.Entry.<String, Integer>comparingByValue(Comparator.reverseOrder())
                    .thenComparing(Map.Entry.comparingByKey()))
              .limit(LIMIT)
              .map(entry -> new FilterSuggestions.Suggestion(new FilterSpec(FilterSpec.Kind.BLOCK, entry.getKey()), null, null))
              .toList();
    }

    /** Scans around {@code center}, falling back to the general block suggestions when nothing is
     *  found. */
    public static List<FilterSuggestions.Suggestion> around(ClientLevel level, BlockPos center, int radius,
          int minY, int maxY) {
        List<FilterSuggestions.Suggestion> found = ranked(count(level, center, radius, minY, maxY));
        return found.isEmpty() ? FilterSuggestions.blocks() : found;
    }

    /**
     * Counts over loaded chunks only, within the given heights clamped to the level's build height,
     * until the read budget is spent.
     */
    static Map<String, Integer> count(ClientLevel level, BlockPos center, int radius, int minY, int maxY) {
        Map<String, Integer> counts = new HashMap<>();
        int floor = Math.max(minY, level.getMinBuildHeight());
        // The build height's max is exclusive, hence the - 1.
        int ceiling = Math.min(maxY, level.getMaxBuildHeight() - 1);
        // A one-element array so countChunk can spend the shared budget.
        int[] budget = {MAX_READS};
        // The chunks nearest the center first, so a spent budget cuts off the far ones.
        for (int[] chunk : chunksNearestFirst(center, radius)) {
            if (budget[0] <= 0) {
                break;
            }
            // getChunkNow gives null for chunks that are not loaded. Those are skipped without
            // being loaded.
            LevelChunk column = level.getChunkSource().getChunkNow(chunk[0], chunk[1]);
            if (column != null) {
                // << 4 turns chunk coordinates into the chunk's lowest block coordinates.
                countChunk(column, chunk[0] << 4, chunk[1] << 4, center, radius, floor, ceiling, counts, budget);
            }
        }
        return counts;
    }

    /** The chunks under the square around {@code center}, nearest to it first. */
    static List<int[]> chunksNearestFirst(BlockPos center, int radius) {
        int centerX = center.getX() >> 4;
        int centerZ = center.getZ() >> 4;
        List<int[]> chunks = new ArrayList<>();
        // >> 4 floors for negatives too, so block -1 falls in chunk -1. For example, x = 0 with
        // radius 20 covers chunks -2 to 1.
        for (int x = (center.getX() - radius) >> 4; x <= (center.getX() + radius) >> 4; x++) {
            for (int z = (center.getZ() - radius) >> 4; z <= (center.getZ() + radius) >> 4; z++) {
                chunks.add(new int[]{x, z});
            }
        }
        // Squared distance in chunk units. List.sort is stable, so ties keep their x-then-z order.
        chunks.sort(Comparator.comparingInt(chunk -> (chunk[0] - centerX) * (chunk[0] - centerX)
              + (chunk[1] - centerZ) * (chunk[1] - centerZ)));
        return chunks;
    }

    /** Section by section, with the scan bounds clipped to each section. */
    private static void countChunk(LevelChunk column, int minX, int minZ, BlockPos center, int radius,
          int floor, int ceiling, Map<String, Integer> counts, int[] budget) {
        for (int sectionY = floor >> 4; sectionY <= ceiling >> 4; sectionY++) {
            LevelChunkSection section = column.getSection(column.getSectionIndexFromSectionY(sectionY));
            // Sections that are all air or cannot hold an accelerable block are skipped.
            if (!section.hasOnlyAir() && section.maybeHas(ScannedSuggestions::accelerable)) {
                int sectionBase = sectionY << 4;
                // The scan square and height range, clipped to this chunk and this section.
                Box box = new Box(Math.max(center.getX() - radius, minX), Math.min(center.getX() + radius, minX + 15),
                      Math.max(floor, sectionBase), Math.min(ceiling, sectionBase + 15),
                      Math.max(center.getZ() - radius, minZ), Math.min(center.getZ() + radius, minZ + 15));
                // The budget is checked per section rather than per block.
                if (budget[0] <= 0) {
                    return;
                }
                countSection(column, section, box, counts);
                budget[0] -= (box.maxX() - box.minX() + 1) * (box.maxY() - box.minY() + 1)
                      * (box.maxZ() - box.minZ() + 1);
            }
        }
    }

    /** The bounds of one section's share of the scanned area. */
    private record Box(int minX, int maxX, int minY, int maxY, int minZ, int maxZ) {
    }

    private static void countSection(LevelChunk column, LevelChunkSection section, Box box,
          Map<String, Integer> counts) {
        for (int y = box.minY(); y <= box.maxY(); y++) {
            for (int x = box.minX(); x <= box.maxX(); x++) {
                for (int z = box.minZ(); z <= box.maxZ(); z++) {
                    countBlock(column, section, new BlockPos(x, y, z), counts);
                }
            }
        }
    }

    private static void countBlock(LevelChunk column, LevelChunkSection section, BlockPos pos,
          Map<String, Integer> counts) {
        // & 15 gives the position within the section, also for negative coordinates.
        BlockState state = section.getBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
        if (!accelerable(state)) {
            return;
        }
        // The block entity is only looked up for states that have one.
        BlockEntity tile = state.hasBlockEntity() ? column.getBlockEntity(pos) : null;
        if (BlockCatalog.refusedForSure(tile, state)) {
            return;
        }
        // Keyed by BlockCatalog's id, which ranked later turns into block filter specs.
        counts.merge(BlockCatalog.idOf(state.getBlock()), 1, Integer::sum);
    }

    /** A block with a block entity or random ticks that {@link BlockCatalog} counts as real. */
    private static boolean accelerable(BlockState state) {
        Block block = state.getBlock();
        return (state.hasBlockEntity() || state.isRandomlyTicking()) && BlockCatalog.isReal(block);
    }
}
