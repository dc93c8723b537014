package io.github.obleria.mekanismengineering.common.screen;

import java.util.Arrays;

/**
 * Memo for reference amounts: one computation serves every face in the frame, and it is reused while the quantity and
 * the weights stay the same. The weights are fetched at most once per frame (on the first {@link #count(long, int)}),
 * into a buffer reused across frames.
 */
public final class ReferenceCountsCache {
  public interface Source {
    /** Fills this frame's weights, one entry per face. */
    void weights(int[] out);

    /** The counts for the given quantity, one entry per face. */
    long[] compute(long quantity);
  }

  private final Source source;
  /**
   * Both buffers hold one weight per face, and the Source fills exactly that many.
   */
  private final int[] now;
  private final int[] cached;
  /**
   * This only has meaning once counts is set; the null check forces the first compute.
   */
  private long cachedQuantity = -1;
  private boolean weighed;
  private long[] counts;

  public ReferenceCountsCache(Source source, int faces) {
    this.source = source;
    now = new int[faces];
    cached = new int[faces];
  }

  public void newFrame() {
    weighed = false;
  }

  public long count(long quantity, int face) {
    // Weights are read once per frame, so a change within a frame shows only after newFrame.
    if (!weighed) {
      source.weights(now);
      weighed = true;
    }
    // recompute only when the quantity or the weights changed since the cached result
    if (counts == null || quantity != cachedQuantity || !Arrays.equals(now, cached)) {
      counts = source.compute(quantity);
      cachedQuantity = quantity;
      // The weights are copied rather than shared, because now is refilled in place on the next
      // frame.
      System.arraycopy(now, 0, cached, 0, now.length);
    }
    // The face must be an index into the array that compute returned.
    return counts[face];
  }
}
