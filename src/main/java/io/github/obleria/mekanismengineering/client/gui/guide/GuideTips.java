package io.github.obleria.mekanismengineering.client.gui.guide;

import io.github.obleria.mekanismengineering.guide.GuideBook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;

/**
 * The tips page of a chapter: the wrapped text, the numbering of the tips and
 * the split into as many pages as the text needs. The split is cached per
 * chapter because it measures text against the font on every render otherwise.
 */
final class GuideTips {
    /** Text lines that fit on a tips page; a single tip longer than that still gets a page of its own. */
    private static final int TEXT_LINES = 17;

    private final Font font;
    /**
     * Cached page splits are keyed by chapter id and never cleared. They are measured against this
     * instance's font only.
     */
    private final Map<String, List<List<GuideBook.Tip>>> cache = new HashMap<>();

    GuideTips(Font font) {
        this.font = font;
    }

    /** The tips grouped so that each group fits on one page. */
    List<List<GuideBook.Tip>> pages(GuideBook.Chapter c) {
        return cache.computeIfAbsent(c.id(), id -> cut(c.tips()));
    }

    private List<List<GuideBook.Tip>> cut(List<GuideBook.Tip> tips) {
        List<List<GuideBook.Tip>> pages = new ArrayList<>();
        List<GuideBook.Tip> current = new ArrayList<>();
        int used = 0;
        for (GuideBook.Tip tip : tips) {
            // Each tip is measured with a two-digit number prefix to match how it is drawn. Its
            // cost is its wrapped rows times LINE, plus the 3-unit gap that draw() adds after each
            // tip.
            int cost = font.split(Component.literal("00. " + tip.title() + " " + tip.text()), GuideDraw.PAGE_W)
                    .size() * GuideDraw.LINE + 3;
            // A tip is never moved to a new page while the current one is empty, so an oversized
            // tip still gets a page.
            if (!current.isEmpty() && used + cost > TEXT_LINES * GuideDraw.LINE) {
                pages.add(current);
                current = new ArrayList<>();
                used = 0;
            }
            current.add(tip);
            used += cost;
        }
        // The last group is always added, so a chapter with no tips still yields one empty page.
        pages.add(current);
        return pages;
    }

    void draw(GuiGraphics g, GuideBook.Chapter c, int tipPage) {
        List<List<GuideBook.Tip>> pages = pages(c);
        int number = 1;
        // Tip numbering continues across pages. If page 1 holds 4 tips, page 2 starts at 5.
        for (int p = 0; p < tipPage; p++) {
            number += pages.get(p).size();
        }
        int y = GuideDraw.TEXT_Y;
        for (GuideBook.Tip tip : pages.get(tipPage)) {
            MutableComponent text = Component.literal(number++ + ". ")
                    .append(Component.literal(tip.title() + " ")
                            .withStyle(ChatFormatting.BOLD, ChatFormatting.GOLD))
                    .append(Component.literal(tip.text()));
            for (FormattedCharSequence row : font.split(text, GuideDraw.PAGE_W)) {
                g.drawString(font, row, GuideDraw.PAGE_X, y, GuideDraw.TEXT, false);
                y += GuideDraw.LINE;
            }
            y += 3;
        }
    }
}
