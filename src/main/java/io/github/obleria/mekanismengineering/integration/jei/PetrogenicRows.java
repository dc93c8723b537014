package io.github.obleria.mekanismengineering.integration.jei;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Shared layout maths for the petrogenic JEI layouts - the slot y's and the gauge rows. */
final class PetrogenicRows {

    static final int HOLDER_HEIGHT = 58;
    /** Screen y where the holder's content begins. */
    static final int SCREEN_Y = 62;
    static final int LINE = 10;
    static final int PAD = 6;
    static final int WHITE = -1;

    private static final int LEFT = 8;
    private static final int RIGHT = 168;

    private PetrogenicRows() {}

    static int rowY(int row) {
        // Row 0 sits at y 68 (62 + 6) and each row is 10 px lower, so row 3 is at 98.
        return SCREEN_Y + 6 + row * LINE;
    }

    static void left(GuiGraphics graphics, Font font, Component text, int row, int rgb) {
        // Forces full alpha so callers pass plain 0xRRGGBB colours; WHITE (-1) is already opaque.
        graphics.m_280614_(font, text, LEFT, rowY(row), 0xff000000 | rgb, false);
    }

    static void right(GuiGraphics graphics, Font font, Component text, int row, int color) {
        // Right-aligned so the text ends at x 168. A 40 px wide text starts at 128.
        graphics.m_280614_(font, text, RIGHT - font.m_92852_(text), rowY(row),
                0xff000000 | color, false);
    }
}
