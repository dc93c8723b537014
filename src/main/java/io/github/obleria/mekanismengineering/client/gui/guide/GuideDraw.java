package io.github.obleria.mekanismengineering.client.gui.guide;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

// Shared layout sizes, colours and drawing helpers for the guide screen and its page views.
final class GuideDraw {
    static final int W = 420;
    static final int H = 236;
    static final int LIST_X = 8;
    static final int LIST_W = 124;
    static final int LIST_TOP = 26;
    static final int ROW = 13;
    static final int PAGE_X = 140;
    /**
     * 420 - 140 - 8 = 272, which leaves 8 px between the page and the right edge.
     */
    static final int PAGE_W = W - PAGE_X - 8;
    static final int TEXT_Y = 44;
    static final int LINE = 9;
    static final int NAV_Y = 212;

    static final int FRAME_GREY = 0xFFC6C6C6;
    // The lit top/left edge of a bevel; SHADE is its bottom/right shadow.
    static final int LIGHT = 0xFFFFFFFF;
    static final int SHADE = 0xFF555555;
    static final int SCREEN_BG = 0xFF141414;
    static final int TEXT = 0xFFE4E4E4;
    static final int HEADING = 0xFF7FE6D5;
    static final int YELLOW = 0xFFFFE23A;
    static final int GREEN = 0xFF3AD08A;
    static final int BLUE = 0xFF3A8FE0;
    static final int BUTTON = 0xFF8B8B8B;
    static final int GREY_TEXT = 0xFF9A9A9A;

    private final Font font;

    GuideDraw(Font font) {
        this.font = font;
    }

    Font font() {
        return this.font;
    }

    /** The point is inside the axis-aligned rectangle (x, y, w, h). Hit testing for the buttons. */
    static boolean inside(int mx, int my, int x, int y, int w, int h) {
        // Half-open bounds. A 14 px button at x 324 covers 324..337, so buttons 16 px apart never
        // both match.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * A bevelled box: light top-left edge, shaded bottom-right edge, then the fill. A screen-coloured
     * fill gets a black inner edge instead of the shaded one.
     */
    static void bevel(GuiGraphics g, int x, int y, int w, int h, int fill) {
        // The order matters because each fill covers part of the last. Shade, then light short by
        // one pixel, leaves a 1 px shaded bottom/right edge.
        g.fill(x, y, x + w, y + h, SHADE);
        g.fill(x, y, x + w - 1, y + h - 1, LIGHT);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, fill == SCREEN_BG ? 0xFF000000 : GuideDraw.SHADE);
        // The fill starts 2 px in, leaving both edge layers visible.
        g.fill(x + 2, y + 2, x + w - 2, y + h - 2, fill);
    }

    /** A colour one notch up from {@code c} on every channel, clamped at white. */
    private static int lighter(int c) {
        // Adds 0x1E per channel, clamped at 0xFF, with alpha forced opaque. For example,
        // 0xFF8B8B8B becomes 0xFFA9A9A9.
        int r = Math.min(0xFF, ((c >> 16) & 0xFF) + 0x1E);
        int gr = Math.min(0xFF, ((c >> 8) & 0xFF) + 0x1E);
        int b = Math.min(0xFF, (c & 0xFF) + 0x1E);
        return 0xFF000000 | r << 16 | gr << 8 | b;
    }

    /** A button with a dark border, lightened when {@code hover} says so, and centred on its label. */
    void button(GuiGraphics g, int x, int y, int w, int h, String label, int fill, boolean hover, int textColor) {
        g.fill(x, y, x + w, y + h, 0xFF2A2A2A);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, hover ? lighter(fill) : fill);
        // Keeps 2 px of padding each side. A longer label is cut, not wrapped.
        String clipped = this.font.plainSubstrByWidth(label, w - 4);
        // (h - 8) / 2 + 1 centres an 8 px line. For h 14 that is y + 4.
        g.drawString(this.font, clipped, x + (w - this.font.width(clipped)) / 2, y + (h - 8) / 2 + 1, textColor, false);
    }

    /** A page heading, drawn at one and a half times the normal size. */
    void title(GuiGraphics g, String text) {
        g.pose().pushPose();
        g.pose().translate(PAGE_X, 10.0f, 0.0f);
        g.pose().scale(1.5f, 1.5f, 1.0f);
        // The 120 px limit is in unscaled units, so it is 180 px on screen at 1.5x.
        g.drawString(this.font, this.font.plainSubstrByWidth(text, 120), 0, 0, HEADING, false);
        g.pose().popPose();
    }

    /** Body text at {@link #PAGE_X}, wrapped to the page and starting at {@code y}. Returns the y
     *  below its last line. */
    int paragraph(GuiGraphics g, String text, int y, int color) {
        for (var line : this.font.split(Component.literal(text), PAGE_W)) {
            g.drawString(this.font, line, PAGE_X, y, color, false);
            y += LINE;
        }
        return y;
    }

    /** One line at {@link #PAGE_X}, squeezed horizontally to the page's width. */
    void line(GuiGraphics g, String text, int y, int color) {
        int w = this.font.width(text);
        if (w <= PAGE_W) {
            g.drawString(this.font, text, PAGE_X, y, color, false);
        } else {
            g.pose().pushPose();
            g.pose().translate(PAGE_X, y, 0.0f);
            // Only x is scaled. Text 340 px wide gets 272/340 = 0.8 and keeps its height.
            g.pose().scale((float)PAGE_W / w, 1.0f, 1.0f);
            g.drawString(this.font, text, 0, 0, color, false);
            g.pose().popPose();
        }
    }
}
