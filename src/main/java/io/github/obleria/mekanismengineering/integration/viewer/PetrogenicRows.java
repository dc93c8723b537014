package io.github.obleria.mekanismengineering.integration.viewer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Row layout and text drawing for the petrogenic recipe canvas.
 */
public final class PetrogenicRows {

    public static final int HOLDER_HEIGHT = 58;
    public static final int SCREEN_Y = 62;
    public static final int LINE = 10;
    public static final int PAD = 6;
    public static final int WHITE = 0xFFFFFFFF;
    public static final int LEFT_X = 8;
    public static final int WIDTH = 176;
    /**
     * RIGHT_X is WIDTH minus LEFT_X, so both side margins are 8.
     */
    public static final int RIGHT_X = 168;

    private PetrogenicRows() {}

    /** A row grid: where rows start, the padding above them and the height of each row. */
    public record Grid(int screenY, int pad, int line) {

        public static final Grid NORMAL = new Grid(SCREEN_Y, PAD, LINE);

        /** A tighter grid for layouts with more rows. */
        public static final Grid DENSE = new Grid(60, 4, 9);

        public int rowY(int row) {
            // For NORMAL, row 3 is at 62 + 6 + 3 * 10 = 98.
            return screenY + pad + row * line;
        }

        /** Total height for the given number of rows, with padding below as well. */
        public int height(int rows) {
            // Padding is counted twice, once above the rows and once below. For NORMAL, ten rows
            // give 62 + 6 + 100 + 6 = 174.
            return screenY + pad + rows * line + pad;
        }
    }

    public static int rowY(int row) {
        return Grid.NORMAL.rowY(row);
    }

    public static void left(GuiGraphics g, Font font, Component text, int row, int rgb) {
        left(g, Grid.NORMAL, font, text, row, rgb, Integer.MAX_VALUE);
    }

    /** Draws left-aligned text, scaled down to fit {@code maxWidth} if needed. */
    public static void left(GuiGraphics g, Grid grid, Font font, Component text, int row, int rgb, int maxWidth) {
        // Math.max(1, ...) avoids dividing by zero on empty text. The scale only shrinks text and
        // never enlarges it: text 200 wide with a maxWidth of 100 draws at 0.5.
        float scale = Math.min(1.0f, maxWidth / (float) Math.max(1, font.width(text)));
        // Push and pop keep the translate and scale from affecting later draws.
        g.pose().pushPose();
        g.pose().translate((float) LEFT_X, (float) grid.rowY(row), 0.0f);
        g.pose().scale(scale, scale, 1.0f);
        // Alpha is always forced opaque, so callers pass plain RGB. For example, 0x8FA3A0 is drawn
        // as 0xFF8FA3A0.
        g.drawString(font, text, 0, 0, 0xFF000000 | rgb, false);
        g.pose().popPose();
    }

    public static void right(GuiGraphics g, Font font, Component c, int row, int rgb) {
        right(g, Grid.NORMAL, font, c, row, rgb);
    }

    /** Draws text right-aligned to {@link #RIGHT_X}. */
    public static void right(GuiGraphics g, Grid grid, Font font, Component c, int row, int rgb) {
        // Right-aligned text is not scaled. Its width alone sets where it starts.
        g.drawString(font, c, RIGHT_X - font.width(c), grid.rowY(row), 0xFF000000 | rgb, false);
    }
}
