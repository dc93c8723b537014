package io.github.obleria.mekanismengineering.common.screen;

/**
 * Cached ring offsets for circle overlays: {@code max(24, 7 * r)} points per ring so small rings still read as round,
 * with one cached array per radius below 128.
 */
public final class RadarCircles {
  private static final int[][] OFFSETS = new int[128][];

  private RadarCircles() {
  }

  public static int[] offsets(int r) {
    // Radii outside the cache are built anew on every call, and a negative radius is treated as 0.
    if (r < 0 || r >= OFFSETS.length) {
      return make(Math.max(0, r));
    }
    var known = OFFSETS[r];
    if (known == null) {
      known = make(r);
      OFFSETS[r] = known;
    }
    // Cached arrays are shared between callers, so they must not be written to.
    return known;
  }

  private static int[] make(int r) {
    // Small rings get at least 24 points: r = 3 gives 24, r = 10 gives 70.
    var steps = Math.max(24, r * 7);
    // The array holds interleaved x, y pairs, so it has twice as many ints as points.
    var pixels = new int[steps * 2];
    for (int k = 0; k < steps; k++) {
      double a = 2 * Math.PI * k / steps;
      pixels[2 * k] = (int) Math.round(r * Math.cos(a));
      pixels[2 * k + 1] = (int) Math.round(r * Math.sin(a));
    }
    return pixels;
  }
}
