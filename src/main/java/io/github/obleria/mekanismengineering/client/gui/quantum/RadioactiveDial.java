package io.github.obleria.mekanismengineering.client.gui.quantum;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

import org.jetbrains.annotations.Nullable;

/** Draws a segmented level dial (pure geometry, no widget state). */
final class RadioactiveDial {

    /** Both the widget size and its baked-texel grid edge. */
    static final int SIZE = 57;
    /** Level from which the dial illuminates red instead of amber. */
    static final double HOT_AT = 0.9;

    /**
     * 18 segments over the 270-degree sweep makes each segment 15 degrees wide.
     */
    private static final int SEGMENTS = 18;
    /**
     * The ring spans radius 19 to 25 and the ruler spans 26.2 to 28.2 around the centre texel 28.
     * The ruler's outer edge only just reaches the grid edge along the axes.
     */
    private static final double OUTER = 25;
    private static final double INNER = 19;
    /** The ring sweeps 270 degrees, leaving the bottom open. */
    private static final double SWEEP = 270;
    /**
     * 270 / 4: steel ticks sit at 0, 67.5, 135, 202.5 and 270 degrees.
     */
    private static final double QUARTER = 67.5;
    /** Share of each segment drawn solid, leaving gaps between segments. */
    private static final double SEGMENT_SHARE = 0.74;

    private static final int UNLIT = 0x333944;
    private static final int AMBER = 0xF1A741;
    private static final int RED = 0xDE483A;
    private static final int STEEL = 0x83868B;
    private static final int WARN_MARK = 0x7A3A33;
    private static final int AMBER_TIP = 0xFFD08A;
    private static final int RED_TIP = 0xF08070;
    private static final int LIGHT = 0xBEFFF6;

    /**
     * One baked texel, in clockwise sweep order: 0 at half past seven, 270 at half past four. The
     * geometry never changes, so the hit test runs once instead of once per frame.
     */
    private static final class Texel {
        final int x;
        final int y;
        final double position;
        /** Owning segment, or -1 for ruler texels. */
        final int segment;
        final double distance;

        Texel(final int x, final int y, final double position, final int segment, final double distance) {
            this.x = x;
            this.y = y;
            this.position = position;
            this.segment = segment;
            this.distance = distance;
        }
    }

    private static final List<Texel> TEXELS = texels();

    private RadioactiveDial() {}

    private static List<Texel> texels() {
        final List<Texel> texels = new ArrayList<>();
        // Texels are kept in row-major order, which draw() relies on to merge each row into runs.
        for (int py = 0; py < SIZE; py++) {
            for (int px = 0; px < SIZE; px++) {
                final Texel texel = texelAt(px, py);
                if (texel != null) {
                    texels.add(texel);
                }
            }
        }
        return texels;
    }

    /** Null for texels that belong to neither segments nor ruler. */
    @Nullable
    private static Texel texelAt(final int px, final int py) {
        final int center = SIZE / 2;
        final double dx = px - center;
        final double dy = py - center;
        final double distance = Math.hypot(dx, dy);
        // Clockwise from 12 o'clock via atan2(dx, -dy), then shifted so the sweep starts at half past seven.
        final double position = ((Math.toDegrees(Math.atan2(dx, -dy)) - 225.0) % 360 + 360) % 360;
        if (position > SWEEP) {
            return null;
        }
        final double along = position / SWEEP * SEGMENTS;
        // Clamps position exactly 270, where along is 18, into the last segment, 17.
        final int segment = Math.min(SEGMENTS - 1, (int) along);
        // Only the first 74% of each segment's span is solid. For segment 2, that is positions 30
        // to about 41.1.
        final boolean ring = distance >= INNER && distance <= OUTER && (along % 1) < SEGMENT_SHARE;
        final boolean ruler = distance >= OUTER + 1.2 && distance <= OUTER + 3.2;
        if (!ring && !ruler) {
            return null;
        }
        return new Texel(px, py, position, ring ? segment : -1, distance);
    }

    static void draw(final GuiGraphics graphics, final int x, final int y, final double value) {
        final boolean hot = value >= HOT_AT;
        // A value of 0.5 lights round(9.0) = 9 segments.
        final int full = (int) Math.round(value * SEGMENTS);
        // With 9 lit segments, the needle sits at 8.63 / 18 * 270 = 129.45 degrees, inside the
        // last lit segment. With none lit, no needle is drawn.
        final double needle = full > 0 ? (full - 0.37) / SEGMENTS * SWEEP : 0;

        // GuiGraphics has no pixel array to write: coalesce adjacent equal texels into a
        // single fill each.
        int runX = 0;
        int runY = 0;
        int runEnd = 0;
        int runColor = 0;
        for (final Texel texel : TEXELS) {
            final int color = color(texel, full, needle, hot);
            // Ruler texels away from every mark return 0 and are skipped. The skip leaves a gap,
            // so the next texel starts a new run.
            if (color == 0) {
                continue;
            }
            // Noise is applied before comparing colours, so a run only grows while neighbouring
            // texels come out identical.
            final int noisy = noisy(color, texel.x, texel.y);
            // runEnd is x + 1, which is at least 1, so a value above 0 means a run is open.
            if (runEnd > 0 && noisy == runColor && texel.y == runY && texel.x == runEnd) {
                runEnd++;
                continue;
            }
            if (runEnd > 0) {
                graphics.fill(x + runX, y + runY, x + runEnd, y + runY + 1, runColor);
            }
            runX = texel.x;
            runY = texel.y;
            runEnd = texel.x + 1;
            runColor = noisy;
        }
        // Flushes the final run, which the loop never draws itself.
        if (runEnd > 0) {
            graphics.fill(x + runX, y + runY, x + runEnd, y + runY + 1, runColor);
        }
    }

    private static int color(final Texel texel, final int full, final double needle, final boolean hot) {
        if (texel.segment >= 0) {
            return segmentColor(texel.segment, full, hot);
        }
        // Ticks use radius 26.2 to 28. The outer sliver up to 28.2 only shows the needle.
        final boolean tick = texel.distance <= OUTER + 3;
        final double quarter = texel.position % QUARTER;
        // Steel ticks are tested first, so they win over the needle where the two overlap.
        if (tick && (quarter < 2.2 || quarter > QUARTER - 2.2)) {
            return 0xFF000000 | STEEL;
        }
        return markColor(texel, tick, full > 0, needle, hot);
    }

    private static int markColor(final Texel texel, final boolean tick, final boolean lit, final double needle, final boolean hot) {
        if (lit && Math.abs(texel.position - needle) < 4) {
            return 0xFF000000 | (hot ? RED_TIP : LIGHT);
        }
        // 243 = 0.9 * 270, so this mark sits at HOT_AT on the ruler.
        return tick && Math.abs(texel.position - 243) < 2.2 ? 0xFF000000 | (hot ? RED : WARN_MARK) : 0;
    }

    private static int segmentColor(final int segment, final int lit, final boolean hot) {
        if (segment >= lit) {
            return 0xFF000000 | UNLIT;
        }
        // The last lit segment gets the brighter tip colour.
        if (segment == lit - 1) {
            return 0xFF000000 | (hot ? RED_TIP : AMBER_TIP);
        }
        return 0xFF000000 | (hot ? RED : AMBER);
    }

    /** Per-texel ±7% brightness noise from a position hash. */
    private static int noisy(final int color, final int px, final int py) {
        // The noise depends only on position, so a texel keeps the same shade every frame.
        int h = px * 73856093 ^ py * 19349663;
        h ^= h >>> 13;
        h *= 0x5bd1e995;
        h ^= h >>> 15;
        // f runs from 0.93 (h & 0xFFFF = 0) to 1.07 (= 65535).
        final double f = 1 + ((h & 0xFFFF) / 65535.0 * 2 - 1) * 0.07;
        // Brightening can exceed 255, so each channel is clamped. The alpha is rebuilt opaque.
        final int r = Math.min(255, (int) (((color >> 16) & 0xFF) * f));
        final int g = Math.min(255, (int) (((color >> 8) & 0xFF) * f));
        final int b = Math.min(255, (int) ((color & 0xFF) * f));
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
