package io.github.obleria.mekanismengineering.common.survey;

import it.unimi.dsi.fastutil.objects.Object2LongOpenHashMap;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;

/**
 * Server-thread survey read: walks an area's chunk columns and counts the matching blocks by registry id. Chunks that
 * are not loaded are counted as unloaded columns and never force-loaded. The block test is injected as a
 * {@link BlockAcceptance}.
 *
 * Sliceable: {@link #step} advances a (column, y) cursor and stops when the nanosecond budget runs out, so a large
 * area costs a bounded slice per tick. Between slices it holds no level or chunk, only the area, the predicate and
 * primitives. The {@link Validator} is asked before every slice whether the level may still be read.
 */
public final class SurveyEstimate {
  /**
   * Checked at the start of every slice, before any chunk is read. Returns null when the scan may continue, otherwise
   * the key the scan is aborted with.
   */
  @FunctionalInterface
  public interface Validator {
    @Nullable String revalidate(ServerLevel level);
  }

  private final ResourceKey<Level> dimension;
  private final UUID playerId;
  private final SurveyArea area;
  private final BlockAcceptance rules;
  private final Validator validator;

  /**
   * Fixed at construction from the area: the chunk origin, the width in chunks along X, and the
   * total column count.
   */
  private final int chunkMinX, chunkMinZ, chunkSpanX, columns;

  /**
   * The resume cursor across slices: columns outer, y inner.
   */
  private int column;
  /**
   * An absolute block Y within the area's range. It is reset to minY whenever the cursor moves to
   * another column.
   */
  private int y;

  /**
   * Always equal to the sum of the counts in blocks.
   */
  private long matched;

  /**
   * The scanner's report. {@code abortKey} is null unless the scan was aborted.
   */
  public record Progress(long matched, long examined, int unloadedColumns, boolean done, @Nullable String abortKey) {
  }

  /** Matching blocks counted per registry id. */
  private final Object2LongOpenHashMap<ResourceLocation> blocks = new Object2LongOpenHashMap<>();
  private long examined;
  private int unloadedColumns;
  private boolean done;
  /** Non-null exactly when the scan was aborted. */
  @Nullable private String abortKey;

  /** Immutable copy of the counts per block id so far. */
  public Map<ResourceLocation, Long> blocks() {
    // Gives a separate map of boxed values, so later scanning does not change what the caller
    // holds.
    return Map.copyOf(blocks);
  }

  public SurveyEstimate(ResourceKey<Level> dimension, UUID playerId, SurveyArea area, BlockAcceptance rules,
                        Validator validator) {
    this.dimension = dimension;
    this.playerId = playerId;
    this.area = area;
    this.rules = rules;
    this.validator = validator;
    // Columns are 16x16 chunks, numbered row by row along X.
    chunkMinX = area.minChunkX();
    chunkMinZ = area.minChunkZ();
    chunkSpanX = area.maxChunkX() - chunkMinX + 1;
    columns = area.chunkColumns();
    // Scanning starts at the bottom layer of the first column.
    y = area.minY();
  }

  public UUID playerId() {
    return playerId;
  }

  public SurveyArea area() {
    return area;
  }

  public Progress progress() {
    return new Progress(matched, examined, unloadedColumns, done, abortKey);
  }

  /**
   * Advances the cursor until done or the nanosecond budget expires.
   *
   * @return whether the estimate is now complete.
   */
  public boolean step(MinecraftServer server, long budgetNanos) {
    // Once finished or aborted, no further call reads the server.
    return done || scan(server.getLevel(dimension), budgetNanos);
  }

  private boolean scan(@Nullable ServerLevel level, long budgetNanos) {
    if (level == null) {
      // The dimension is gone, so the scan ends with this key rather than retrying.
      return abort("level_missing");
    }
    // validate before the first chunk read
    var reason = validator.revalidate(level);
    if (reason != null) {
      return abort(reason);
    }
    // The budget is timed from here, after validation.
    long start = System.nanoTime();
    BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
    while (column < columns) {
      // Example: with three chunks along X, column 4 is X offset 1 and Z offset 1.
      int chunkX = chunkMinX + column % chunkSpanX;
      int chunkZ = chunkMinZ + column / chunkSpanX;
      LevelChunk chunk = level.getChunkSource().getChunkNow(chunkX, chunkZ);
      if (chunk == null) {
        // not loaded: counted, skipped, never force-loaded
        unloadedColumns++;
        column++;
        y = area.minY();
        continue;
      }
      if (!scanColumn(level, chunk, cursor, start, budgetNanos)) {
        // the budget ran out; done only if that happened at the end of the last column
        return column >= columns && finish();
      }
      // The column finished within budget, so the cursor moves to the next column's bottom layer.
      column++;
      y = area.minY();
    }
    // Every column was handled within the budget.
    return finish();
  }

  /** Scans one chunk column's slice of the area, resuming at the cursor and pausing when the budget runs out. */
  private boolean scanColumn(ServerLevel level, LevelChunk chunk, BlockPos.MutableBlockPos cursor,
                             long start, long budgetNanos) {
    // getMaxBuildHeight is exclusive, hence the minus one.
    int minY = level.getMinBuildHeight();
    int maxY = level.getMaxBuildHeight() - 1;
    int chunkX = chunk.getPos().x;
    int chunkZ = chunk.getPos().z;
    // Clips the square to this chunk's 16 blocks; for example, chunk -2 covers x -32 to -17.
    int x0 = Math.max(area.startX(), chunkX << 4);
    int x1 = Math.min(area.endX(), (chunkX << 4) + 15);
    int z0 = Math.max(area.startZ(), chunkZ << 4);
    int z1 = Math.min(area.endZ(), (chunkZ << 4) + 15);

    while (y <= area.maxY()) {
      // layers outside the level's build height are skipped
      if (y >= minY && y <= maxY) {
        scanLayer(level, chunk, cursor, x0, x1, z0, z1);
      }
      y++;
      // The budget is checked after each layer, so every slice advances at least one layer. A
      // slice may overrun by up to 256 block tests.
      if (System.nanoTime() - start >= budgetNanos) {
        // pause at a layer boundary; a finished column moves the cursor to the next one
        if (y > area.maxY()) {
          column++;
          y = area.minY();
        }
        // y already points at the next unscanned layer, so the next slice resumes there.
        return false;
      }
    }
    return true;
  }

  private void scanLayer(ServerLevel level, LevelChunk chunk, BlockPos.MutableBlockPos cursor,
                         int x0, int x1, int z0, int z1) {
    // Local tallies, added to the totals once per layer.
    long seen = 0, hit = 0;
    for (int z = z0; z <= z1; z++) {
      for (int x = x0; x <= x1; x++) {
        cursor.set(x, y, z);
        seen++;
        BlockState state = chunk.getBlockState(cursor);
        if (rules.accepts(level, cursor, state)) {
          hit++;
          // Counted by the block's registry id, so different states of one block share an entry.
          blocks.addTo(BuiltInRegistries.BLOCK.getKey(state.getBlock()), 1L);
        }
      }
    }
    examined += seen;
    matched += hit;
  }

  /** Marks the scan as completed. */
  private boolean finish() {
    done = true;
    return true;
  }

  /**
   * Ends the scan as aborted: {@link #progress()} carries {@code key} and no further step reads the world.
   */
  boolean abort(String key) {
    done = true;
    abortKey = key;
    return true;
  }
}
