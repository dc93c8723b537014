package io.github.obleria.mekanismengineering.common.survey;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;

/**
 * An immutable survey area, validated at construction: a square of {@code diameter} blocks from the start corner,
 * between {@code minY} and {@code maxY} inclusive. Chunk ranges are derived on demand.
 */
public record SurveyArea(
  int startX, int startZ, int diameter, int minY, int maxY, BlockPos minerPos) {
  public SurveyArea {
    // Bounds are inclusive, so diameter 1 with minY equal to maxY is a single block.
    if (diameter < 1 || minY > maxY || minerPos == null) {
      throw new IllegalArgumentException("Invalid survey area");
    }
  }

  public int endX() {
    // The end is inclusive: startX -5 with diameter 10 ends at 4.
    return startX + diameter - 1;
  }

  public int endZ() {
    return startZ + diameter - 1;
  }

  public int height() {
    return maxY - minY + 1;
  }

  public long volume() {
    // The long cast comes first so the product cannot overflow int: 5000 × 5000 × 384 is
    // 9,600,000,000.
    return (long) diameter * diameter * height();
  }

  /** Inclusive chunk range the square spans. */
  public int minChunkX() {
    // Rounds toward negative infinity, so block -1 is in chunk -1.
    return SectionPos.blockToSectionCoord(startX);
  }

  public int maxChunkX() {
    return SectionPos.blockToSectionCoord(endX());
  }

  public int minChunkZ() {
    return SectionPos.blockToSectionCoord(startZ);
  }

  public int maxChunkZ() {
    return SectionPos.blockToSectionCoord(endZ());
  }

  /** Chunk columns the square spans, partially overlapped edge chunks counted whole. */
  public int chunkColumns() {
    // Example: startX 8 with diameter 20 ends at 27, spanning chunks 0 and 1, so two columns along
    // X.
    return (maxChunkX() - minChunkX() + 1) * (maxChunkZ() - minChunkZ() + 1);
  }

  /** This area limited to a vertical window. Throws when the window misses the area entirely. */
  public SurveyArea clampY(int levelMinY, int levelMaxYInclusive) {
    int lo = Math.max(minY, levelMinY);
    int hi = Math.min(maxY, levelMaxYInclusive);
    if (lo > hi) {
      throw new IllegalArgumentException("Area entirely outside the level");
    }
    // The same instance comes back when the window already covers the whole area.
    return (lo == minY && hi == maxY) ? this : new SurveyArea(startX, startZ, diameter, lo, hi, minerPos);
  }
}
