/*
 * Stretches the stock 160x32 system toast sprite to any size by drawing horizontal rows: a 28 px
 * top, repeated middle rows and a short bottom. Each row is split into a 5 px left edge, repeated
 * 64 px middle pieces and a right part of up to 60 px.
 */
package io.github.obleria.mekanismengineering.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** The stock toast backdrop, drawn piecewise so it stretches to any toast size. */
final class SystemToastPanel {
    private static final ResourceLocation BACKGROUND = ResourceLocation.withDefaultNamespace("toast/system");

    private SystemToastPanel() {
    }

    /** Top row, repeated middle rows and bottom row of the 160x32 sprite. */
    static void draw(GuiGraphics graphics, int width, int height) {
        // The bottom is at most 4 px; height 37 gives 4, height 30 gives 2.
        int bottom = Math.min(4, height - 28);
        row(graphics, width, 0, 0, 28);
        // Rows step by 10 but may draw up to 16 px tall, overlapping; for height 73 the rows start
        // at 28, 38 and so on to 68, and the last is min(16, 73 - 68 - 4) = 1 px.
        for (int y = 28; y < height - bottom; y += 10) {
            row(graphics, width, 16, y, Math.min(16, height - y - bottom));
        }
        row(graphics, width, 32 - bottom, height - bottom, bottom);
    }

    private static void row(GuiGraphics graphics, int width, int sourceY, int y, int rowHeight) {
        int edge = 5;
        // The right part takes up to 60 px; at width 200 the middle pieces fill x 5 to 140.
        int right = Math.min(60, width - edge);
        graphics.blitSprite(BACKGROUND, 160, 32, 0, sourceY, 0, y, edge, rowHeight);
        for (int x = edge; x < width - right; x += 64) {
            graphics.blitSprite(BACKGROUND, 160, 32, 32, sourceY, x, y, Math.min(64, width - x - right), rowHeight);
        }
        graphics.blitSprite(BACKGROUND, 160, 32, 160 - right, sourceY, width - right, y, right, rowHeight);
    }
}
