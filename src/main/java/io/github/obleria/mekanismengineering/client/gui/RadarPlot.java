package io.github.obleria.mekanismengineering.client.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * What the plot is showing, kept apart from the widgets that draw it.
 *
 * Points are placed only when an input changes, not every frame: {@link #stale()} says when the
 * inputs differ from the ones the points were placed from.
 */
final class RadarPlot {

  /**
   * Filled in by the caller before each stale check.
   */
  final RadarInputs now = new RadarInputs();
  private final RadarInputs placedFrom = new RadarInputs();

  private boolean placed;
  /// Each point's pixel position, followed by the two extra values it was given.
  private List<int[]> dots = List.of();
  /// The line's end-point in pixels, clamped like the points; null when there is no line.
  private int[] lineEnd;
  private int innerPx;

  /** The inputs changed since the last placing; until then the dots on screen are stale. */
  boolean stale() {
    // Always stale before the first place.
    return !placed || !now.sameAs(placedFrom);
  }

  /** Each point: pixel x and y, then the point's two extra values. */
  List<int[]> dots() {
    return dots;
  }

  /** True when a line should be drawn; {@link #lineX()} and {@link #lineY()} are its end-point. */
  boolean hasLine() {
    return lineEnd != null;
  }

  int lineX() {
    return lineEnd[0];
  }

  int lineY() {
    return lineEnd[1];
  }

  /** The inner radius in pixels, as last placed. */
  int innerPx() {
    return innerPx;
  }

  /**
   * Place every point and the line, and record the inputs they were placed from. The caller decides
   * when; this only decides where.
   */
  void place(final List<long[]> points, final long[] line, final long step, final int ringPx,
      final int innerRadiusPx, final int cx, final int cy, final double limit) {
    // A null line leaves hasLine false, and lineX and lineY must not be called.
    lineEnd = line == null ? null : at(line[0], line[1], step, ringPx, cx, cy, limit);
    final var list = new ArrayList<int[]>(points.size());
    for (final var point : points) {
      final var xy = at(point[0], point[1], step, ringPx, cx, cy, limit);
      // The two extra values are narrowed to int.
      list.add(new int[] {xy[0], xy[1], (int) point[2], (int) point[3]});
    }
    dots = list;
    innerPx = innerRadiusPx;
    placedFrom.copyFrom(now);
    placed = true;
  }

  /**
   * One display position: dx and dz from the centre, scaled so that one step is ringPx pixels. A
   * point farther than limit pixels is pulled back onto that circle.
   */
  static int[] at(final long dx, final long dz, final long step, final int ringPx,
      final int cx, final int cy, final double limit) {
    // Multiplied as doubles, so a large dx cannot overflow a long. For example, dx 32 with step 16
    // and ringPx 20 gives 40 px; with limit 30 it is pulled back to 30.
    double px = (double) dx * ringPx / step;
    double pz = (double) dz * ringPx / step;
    final double length = Math.sqrt(px * px + pz * pz);
    if (length > limit) {
      px *= limit / length;
      pz *= limit / length;
    }
    // Rounded to the nearest pixel, not truncated.
    return new int[] {cx + (int) Math.round(px), cy + (int) Math.round(pz)};
  }
}
