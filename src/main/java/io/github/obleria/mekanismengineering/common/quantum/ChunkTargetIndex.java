package io.github.obleria.mekanismengineering.common.quantum;

/** Packs a chunk-local column and a Y offset into one int: the low byte is the column, the bits above it the Y offset. */
public final class ChunkTargetIndex {
    /**
     * Columns outside 0-15 wrap into the chunk through the masks. For example, localX 3, localZ 5
     * and yOffset 2 give (2 << 8) | (5 << 4) | 3 = 595.
     */
    public static int index(int localX, int localZ, int yOffset) { return (yOffset << 8) | ((localZ & 15) << 4) | (localX & 15); }
    public static int localX(int index) { return index & 15; }
    public static int localZ(int index) { return (index >> 4) & 15; }
    public static int yOffset(int index) { return index >>> 8; }
    /**
     * Uses long arithmetic, and negative layers count as zero. For example, radius 2 and 3 layers
     * give 5 * 5 * 3 = 75.
     */
    public static long volume(int radius, int layers) { long side = 2L * radius + 1L; return side * side * Math.max(0, layers); }
    private ChunkTargetIndex() {}
}
