package io.github.obleria.mekanismengineering.client.gui.quantum.filter;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Small pixel glyphs for the filter search panel, one string a row, {@code #} lit.
 */
final class FilterGlyphs {

    /** Adds the row's filter. */
    static final String[] PLUS = {
          "...#...", "...#...", "...#...", "#######", "...#...", "...#...", "...#..."};
    /** Adds the row's filter at the top of the list. */
    static final String[] TOP = {
          "#######", ".......", "...#...", "..###..", ".#.#.#.", "...#...", "...#...", "...#..."};
    /** The search field's magnifier. */
    static final String[] GLASS = {
          ".###....", "#...#...", "#...#...", "#...#...", ".###....", "....##..", ".....##.", "......##"};

    private FilterGlyphs() {}

    static void draw(GuiGraphics graphics, String[] glyph, int x, int y, int argb) {
        for (int row = 0; row < glyph.length; row++) {
            for (int col = 0; col < glyph[row].length(); col++) {
                if (glyph[row].charAt(col) == '#') {
                    graphics.fill(x + col, y + row, x + col + 1, y + row + 1, argb);
                }
            }
        }
    }

    /** The tooltip of the add-at-top button, under the panel's key prefix. */
    static Component topTip(String keyPrefix) {
        return Component.translatable(keyPrefix + "top");
    }
}
