package io.github.obleria.mekanismengineering.client.gui.quantum.filter;

import io.github.obleria.mekanismengineering.common.filter.FilterSearch;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Draws the text of the search pane's rows: a green prefix and name with the match in yellow,
 * and a grey count at the right.
 */
final class FilterRowPainter {

    static final int GREEN = 0xFF3CFE9A;

    static final int YELLOW = 0xFFF0C83C;

    static final int GREY = 0xFF9AA6B4;

    static final int DARK = 0xFF404040;

    static final int DIM = 0xFF5F6670;

    /** Where the text starts, from the row's left edge. */
    static final int NAME_AT = 21;

    /** Where the count ends on an unchecked row. */
    static final int COUNT_END = 188;

    /** … and on a checked one. */
    static final int COUNT_END_CHECKED = 172;

    private final Font font;

    FilterRowPainter(Font font) {
        this.font = font;
    }

    int width(String text) {
        return font.width(text);
    }

    /** Draws {@code text} at {@code x} and returns where the pen stopped. */
    int draw(GuiGraphics gfx, String text, int x, int y, int color) {
        // Empty text draws nothing, and the pen stays at x.
        if (!text.isEmpty()) {
            gfx.drawString(font, text, x, y, color, false);
        }
        return x + width(text);
    }

    void centred(GuiGraphics gfx, String text, int x, int width, int y, int color) {
        // This centres one pixel less than font.width, leaving out the gap after the last glyph.
        // Example: width 20 with text width 9 gives an offset of (20 - 8) / 2 = 6.
        draw(gfx, text, x + (width - (width(text) - 1)) / 2, y, color);
    }

    void rightAligned(GuiGraphics gfx, String text, int right, int y, int color) {
        // The right edge is the last ink column. Text of width 13 placed at 100 starts at 88.
        draw(gfx, text, right - (width(text) - 1), y, color);
    }

    /**
     * Draws one row's words: the green prefix, then the green name — cut where it cannot fit —
     * with its match in yellow, and the grey count at the right.
     */
    void row(GuiGraphics gfx, String prefix, String name, String count, boolean checked, int x, int y, String query) {
        final int countEnd = x + (checked ? COUNT_END_CHECKED : COUNT_END);
        // An empty count takes no room, rather than -1.
        final int countWidth = count.isEmpty() ? 0 : width(count) - 1;
        rightAligned(gfx, count, countEnd, y + 5, GREY);

        // Example: with x = 0, unchecked and a count of width 30, nameEnd = 188 - 29 - 21 - 6 =
        // 132. That leaves a six-pixel gap before the count at 159. The max keeps the cut width
        // from going negative when the prefix fills the row.
        final int nameEnd = countEnd - countWidth - NAME_AT - 6;
        final String shown = font.plainSubstrByWidth(name, Math.max(0, nameEnd - x - width(prefix)));
        int cursor = draw(gfx, prefix, x + NAME_AT, y + 5, GREEN);

        // The match is looked for in the cut text, so its span always fits inside shown. With no
        // match, start and end are the length and the whole name stays green.
        final FilterSearch.Span span = FilterSearch.highlight(shown, query);
        final int matchStart = span == null ? shown.length() : span.start();
        final int matchEnd = span == null ? shown.length() : span.end();
        cursor = draw(gfx, shown.substring(0, matchStart), cursor, y + 5, GREEN);
        cursor = draw(gfx, shown.substring(matchStart, matchEnd), cursor, y + 5, YELLOW);
        draw(gfx, shown.substring(matchEnd), cursor, y + 5, GREEN);
    }
}
