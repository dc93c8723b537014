/*
 * Holds the fixed pixel layout of a 200 by 58 notice. It gives the colours, offsets and sizes, the
 * y position and colour of each of four text lines, and the filled rectangles for the casing, icon
 * niche, screen, scan lines and progress bar.
 */
package io.github.obleria.mekanismengineering.common.quantum;

import java.util.ArrayList;
import java.util.List;

/** Exact geometry and colours for the advancement-style mining notice. */
public final class NoticePanel {
    public static final int WIDTH = 200;
    public static final int HEIGHT = 58;
    public static final int BORDER = 0x404651;
    public static final int CASING = 0x262b34;
    public static final int FILLET = 0x4e5562;
    public static final int NICHE = 0x151921;
    public static final int NICHE_INSIDE = 0x2d323b;
    public static final int TURQUOISE = 0x64d1c7;
    public static final int SCREEN_FRAME = 0x0c2c2e;
    public static final int SCREEN = 0x104042;
    public static final int SCAN = 0x124849;

    public static final int NICHE_X = 3;
    public static final int NICHE_Y = 3;
    public static final int NICHE_WIDTH = 38;
    public static final int NICHE_HEIGHT = 52;
    public static final int SCREEN_X = 43;
    public static final int SCREEN_FRAME_WIDTH = 154;
    public static final int SCREEN_INSIDE_X = 44;
    public static final int SCREEN_INSIDE_WIDTH = 152;
    public static final int SCREEN_INSIDE_Y = 4;
    public static final int SCREEN_INSIDE_HEIGHT = 50;
    public static final int ICON_SIZE = 36;
    public static final int ICON_X = 4;
    public static final int ICON_Y = 10;
    public static final float ICON_SCALE = 2.25f;
    public static final int TEXT_X = 48;
    public static final int TEXT_MAX = 144;
    public static final int FONT_HEIGHT = 9;
    public static final int LINES = 4;
    private static final int[] LINE_Y = {8, 19, 29, 39};
    private static final int[] LINE_COLOR = {0x96fff0, 0xc9fff7, 0x64d1c7, 0xc9fff7};

    public static final int BAR_X = 48;
    public static final int BAR_Y = 49;
    public static final int BAR_HEIGHT = 2;
    public static final int BAR_FULL = 144;
    public static final int BAR_PARTIAL = 72;
    public static final int SCAN_FIRST = 7;
    public static final int SCAN_END = 53;
    public static final int SCAN_STEP = 4;

    public record Rect(int x, int y, int width, int height, int color) {}

    private NoticePanel() {}

    public static int lineY(int line) { return LINE_Y[line]; }
    public static int lineColor(int line) { return LINE_COLOR[line]; }

    /** Returns the fill rectangles in paint order. */
    public static List<Rect> rects(boolean partial) {
        List<Rect> out = new ArrayList<>();
        // Two overlapping border rectangles, one inset horizontally and one vertically, leave each
        // corner pixel unpainted, which rounds the outline.
        out.add(new Rect(1, 0, WIDTH - 2, HEIGHT, BORDER));
        out.add(new Rect(0, 1, WIDTH, HEIGHT - 2, BORDER));
        // 198 by 56 is WIDTH - 2 by HEIGHT - 2, so the casing fills all but a one-pixel border,
        // and the fillet then repaints its top row.
        out.add(new Rect(1, 1, 198, 56, CASING));
        out.add(new Rect(1, 1, 198, 1, FILLET));
        out.add(new Rect(NICHE_X, NICHE_Y, NICHE_WIDTH, NICHE_HEIGHT, NICHE));
        out.add(new Rect(NICHE_X + 1, NICHE_Y + 1, NICHE_WIDTH - 2, NICHE_HEIGHT - 2, NICHE_INSIDE));
        // A one-pixel turquoise line at y 52, the icon's 36-pixel width, sits inside the niche's
        // bottom edge.
        out.add(new Rect(ICON_X, ICON_Y + 42, ICON_SIZE, 1, TURQUOISE));
        // The frame extends one pixel past the screen on every side: x 43 to 196 and y 3 to 54,
        // around the inside at x 44 to 195 and y 4 to 53.
        out.add(new Rect(SCREEN_X, SCREEN_INSIDE_Y - 1, SCREEN_FRAME_WIDTH, SCREEN_INSIDE_HEIGHT + 2, SCREEN_FRAME));
        out.add(new Rect(SCREEN_INSIDE_X, SCREEN_INSIDE_Y, SCREEN_INSIDE_WIDTH, SCREEN_INSIDE_HEIGHT, SCREEN));
        // Scan lines run at y 7, 11, up to 51, which is twelve rows, all within the screen's y 4
        // to 53.
        for (int y = SCAN_FIRST; y < SCAN_END; y += SCAN_STEP) out.add(new Rect(SCREEN_INSIDE_X, y, SCREEN_INSIDE_WIDTH, 1, SCAN));
        // This rectangle is added last, so it is painted over everything before it. A partial bar
        // is 72 pixels wide, half of the full 144.
        out.add(new Rect(BAR_X, BAR_Y, barWidth(partial), BAR_HEIGHT, TURQUOISE));
        return out;
    }

    public static int barWidth(boolean partial) { return partial ? BAR_PARTIAL : BAR_FULL; }
}
