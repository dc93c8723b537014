/*
 * Draws the scanner tab using values held by the menu. It shows a scan title and status line, a
 * paged list of detail rows with count bars, and a paged list of filter rows, and it answers
 * tooltip queries for the same areas. draw runs the five drawing steps in order, and each step
 * reads the menu's current text, number and list values again, so nothing is kept between frames
 * beyond the three references passed to the constructor. Detail rows are 20 pixels tall and start
 * near the top of the content area, and detailTip turns a pointer y back into the same row index;
 * filter rows get their enabled flag and label from the filter rows helper by index.
 */
package io.github.obleria.mekanismengineering.client.gui;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.github.obleria.mekanismengineering.integration.mekanism.CompanionMenu;

import mekanism.client.gui.GuiUtils;
import mekanism.client.render.IFancyFontRenderer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.jetbrains.annotations.Nullable;

/**
 * Scanner tab: scan progress/abort, detail rows, filter header/list
 * and tooltips for detail rows and partial scans.
 */
final class CompanionMiningTab {

    private static final String ABORTED = "aborted";
    private static final String BLOCK_KEY = "block";
    private static final String COMPLETE = "complete";
    private static final String DETAIL = "detail";
    private static final String PARTIAL = "partial";
    private static final String TYPES = "types";
    private static final String VOLUME = "volume";
    private final GuiCompanion gui;
    private final CompanionMenu menu;
    private final FilterRows filterRows;

    CompanionMiningTab(GuiCompanion gui, CompanionMenu menu, FilterRows filterRows) {
        this.gui = gui;
        this.menu = menu;
        this.filterRows = filterRows;
    }

    private void text(GuiGraphics g, Component text, int x, int y, int width,
                      int color, float scale, IFancyFontRenderer.TextAlignment align) {
        gui.text(g, text, x, y, width, color, scale, align);
    }

    void draw(GuiGraphics g) {
        drawScanTitle(g);
        drawScanLine(g);
        drawDetail(g);
        drawFilterHeader(g);
        drawFilterRows(g);
    }

    private void drawScanTitle(GuiGraphics g) {
        int y = CompanionStyle.CONTENT_Y;
        int x = CompanionStyle.LEFT;
        String scanState = menu.text("scan");
        Component title = switch (scanState) {
            // Integer percentage of examined blocks over volume, guarded so a zero volume shows 0
            // instead of dividing by zero; for example 250 examined of 1000 gives 25.
            case "scanning" -> CompanionStyle.tr("scan.scanning",
                    menu.number(VOLUME) > 0L ? menu.number("examined") * 100L / menu.number(VOLUME) : 0L);
            case COMPLETE, PARTIAL, ABORTED -> CompanionStyle.tr("scan." + scanState);
            default -> CompanionStyle.tr("scan.none");
        };
        int titleColor = scanColor(scanState);
        text(g, title, x + 92, y + 7, 111, titleColor, 0.8F, IFancyFontRenderer.TextAlignment.LEFT);
    }

    /**
     * Complete is cyan, partial and aborted share the warning colour, scanning uses normal text,
     * and any other state, including an empty or unknown one, is dimmed.
     */
    private static int scanColor(String scanState) {
        return switch (scanState) {
            case COMPLETE -> CompanionStyle.CYAN;
            case PARTIAL, ABORTED -> CompanionStyle.WARN;
            case "scanning" -> CompanionStyle.TEXT;
            default -> CompanionStyle.DIM;
        };
    }

    private void drawScanLine(GuiGraphics g) {
        int y = CompanionStyle.CONTENT_Y;
        int x = CompanionStyle.LEFT;
        String scanState = menu.text("scan");
        Component sub;
        // The first matching case wins: an aborted scan shows its reason key, a known volume shows
        // examined/volume counts, an online companion with no volume shows the hint, and otherwise
        // the link state key is shown.
        if (ABORTED.equals(scanState)) {
            sub = CompanionStyle.tr("abort." + menu.text("abort"));
        } else if (menu.number(VOLUME) > 0L) {
            sub = CompanionStyle.tr("scan.examined", CompanionStyle.number(menu.number("examined"), 0),
                    CompanionStyle.number(menu.number(VOLUME), 0));
        } else if (CompanionStyle.online(menu)) {
            sub = CompanionStyle.tr("scan.hint");
        } else {
            sub = CompanionStyle.tr("link." + menu.text("link"));
        }
        text(g, sub, x + 92, y + 17, 111, CompanionStyle.DIM, 0.7F, IFancyFontRenderer.TextAlignment.LEFT);
        // One-pixel divider across the full 203-pixel content width, below the title and status
        // lines.
        g.fill(x, y + 31, x + 203, y + 32, 0xFF222A36);
    }

    private void drawDetail(GuiGraphics g) {
        int y = CompanionStyle.CONTENT_Y;
        int x = CompanionStyle.LEFT;
        String scanState = menu.text("scan");
        text(g, CompanionStyle.tr(DETAIL), x, y + 35, 90, CompanionStyle.DIM, 0.7F, IFancyFontRenderer.TextAlignment.LEFT);
        // When a page indicator is shown, the right-aligned type count loses 42 pixels of width so
        // the two texts do not overlap.
        boolean paged = menu.number("detailPages") > 1L;
        if (menu.number(TYPES) > 0L) {
            text(g, CompanionStyle.tr(TYPES, menu.number(TYPES)), x + 90,
                    y + 35, 113 - (paged ? 42 : 0), CompanionStyle.DIM, 0.7F, IFancyFontRenderer.TextAlignment.RIGHT);
        }
        if (paged) {
            text(g, Component.literal(menu.number("detailPage") + "/" + menu.number("detailPages")),
                    x + 203 - 26, y + 35, 14, CompanionStyle.TEXT2, 0.7F, IFancyFontRenderer.TextAlignment.CENTER);
        }
        JsonArray rows = menu.list(DETAIL);
        // Clamped to at least 1 so the bar widths below never divide by zero.
        long matched = Math.max(1L, menu.number("matched"));
        if (rows.isEmpty()) {
            // Before a scan has finished as complete or partial, the empty list uses
            // "detail.empty"; after it has finished, it uses "detail.none".
            Component empty = CompanionStyle.tr(!COMPLETE.equals(scanState) && !PARTIAL.equals(scanState)
                    ? "detail.empty" : "detail.none");
            text(g, empty, x, y + 75, 203, CompanionStyle.DIM, 0.75F, IFancyFontRenderer.TextAlignment.CENTER);
        }
        // Draws at most DETAIL_PAGE rows, even if the list holds more.
        for (int i = 0; i < Math.min(rows.size(), CompanionMenu.DETAIL_PAGE); i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            int rowY = y + 45 + i * 20;
            // An id that cannot be parsed falls back to air, so the row still draws an item and a
            // name instead of failing.
            ResourceLocation id = ResourceLocation.tryParse(row.get(BLOCK_KEY).getAsString());
            Block block = id == null ? Blocks.AIR : BuiltInRegistries.BLOCK.get(id);
            long count = row.get("count").getAsLong();
            gui.renderItem(g, new ItemStack(block), x, rowY);
            text(g, block.getName(), x + 21, rowY + 2, 113, CompanionStyle.TEXT, 0.8F, IFancyFontRenderer.TextAlignment.LEFT);
            text(g, Component.literal(CompanionStyle.number(count, 0)), x + 203 - 68, rowY + 2,
                    68, CompanionStyle.CYAN, 0.8F, IFancyFontRenderer.TextAlignment.RIGHT);
            g.fill(x + 21, rowY + 13, x + 203, rowY + 15, CompanionStyle.TRACK);
            // The bar width is scaled to the 182-pixel track, and the count is capped at matched
            // so the bar never passes the track; for example a count of 50 with matched 200 gives
            // round(45.5) = 46 pixels.
            g.fill(x + 21, rowY + 13,
                    x + 21 + (int) Math.round(182.0 * Math.min(count, matched) / matched), rowY + 15, CompanionStyle.CYAN);
        }
    }

    private void drawFilterHeader(GuiGraphics g) {
        int y = CompanionStyle.CONTENT_Y;
        int bx = CompanionStyle.RIGHT;
        boolean filterPaged = menu.number("filterPages") > 1L;
        // The header width shrinks by 40 pixels, or by 82 when a page indicator also takes space.
        text(g, CompanionStyle.tr("filters.header", menu.number("filterOn"), menu.number("filterTotal")),
                bx, y + 5, 203 - (filterPaged ? 82 : 40), CompanionStyle.DIM, 0.7F,
                IFancyFontRenderer.TextAlignment.LEFT);
        if (filterPaged) {
            text(g, Component.literal(menu.number("filterPage") + "/" + menu.number("filterPages")),
                    bx + 203 - 66, y + 6, 14, CompanionStyle.TEXT2, 0.7F, IFancyFontRenderer.TextAlignment.CENTER);
        }
    }

    private void drawFilterRows(GuiGraphics g) {
        int bx = CompanionStyle.RIGHT;
        int y = CompanionStyle.CONTENT_Y;
        JsonArray filters = menu.list("filters");
        if (filters.isEmpty()) {
            text(g, CompanionStyle.tr("filters.empty"), bx, y + 60, 203, CompanionStyle.DIM,
                    0.75F, IFancyFontRenderer.TextAlignment.CENTER);
        }
        // Draws at most FILTER_PAGE rows; each row reads its state from filterRows by the same
        // index.
        for (int i = 0; i < Math.min(filters.size(), CompanionMenu.FILTER_PAGE); i++) {
            drawFilterRow(g, i);
        }
    }

    private void drawFilterRow(GuiGraphics g, int i) {
        int bx = CompanionStyle.RIGHT;
        // The row position is absolute, 144 plus 20 per row, and is not offset from CONTENT_Y like
        // the other sections.
        int rowY = 23 + 121 + i * 20;
        boolean enabled = filterRows.enabled(i);
        String label = filterRows.label(i);
        // A 9x9 checkbox whose background and outline colour follow the enabled flag; a 5x5 cyan
        // square is added only when the row is enabled.
        g.fill(bx, rowY + 4, bx + 9, rowY + 13, enabled ? 0xFF16494E : 0xFF222A36);
        GuiUtils.drawOutline(g, bx, rowY + 4, 9, 9, enabled ? CompanionStyle.CYAN : 0xFF697687);
        if (enabled) {
            g.fill(bx + 2, rowY + 6, bx + 7, rowY + 11, CompanionStyle.CYAN);
        }
        text(g, filterRows.name(label), bx + 33, rowY + 5, 123,
                enabled ? CompanionStyle.TEXT : CompanionStyle.DIM, 0.8F, IFancyFontRenderer.TextAlignment.LEFT);
        // The kind is chosen by label prefix; for example "#minecraft:logs" gives filter.kind.tag,
        // a leading "@" gives mod, and anything else gives block.
        String kind = label.startsWith("#") ? "tag" : label.startsWith("@") ? "mod" : "block";
        text(g, CompanionStyle.tr("filter.kind." + kind), bx + 203 - 48, rowY + 5,
                28, CompanionStyle.DIM, 0.7F, IFancyFontRenderer.TextAlignment.RIGHT);
        g.fill(bx, rowY + 19, bx + 203, rowY + 20, CompanionStyle.ROW_LINE);
    }

    @Nullable
    Component tooltip(int x, int y) {
        // Tooltips apply only while tab 0 is active.
        if (CompanionStyle.tab(menu) != 0) {
            return null;
        }
        // The detail area is tested before the partial-scan area, so the detail row tip takes
        // priority.
        if (CompanionStyle.inside(x, y, 14, 167, 217, Integer.MAX_VALUE)) {
            return detailTip(y);
        }
        if (PARTIAL.equals(menu.text("scan")) && CompanionStyle.inside(x, y, 106, 129, 217, 151)) {
            return CompanionStyle.tr("scan.partial.tip", menu.number("unloaded"));
        }
        return null;
    }

    @Nullable
    private Component detailTip(int y) {
        JsonArray rows = menu.list(DETAIL);
        // Maps the pointer back to a row with integer division; for example y = CONTENT_Y + 70
        // gives 27 / 20 = 1, which is the second row.
        int index = (y - CompanionStyle.CONTENT_Y - 43) / 20;
        // Rows past the end of the list or beyond the drawn page get no tooltip.
        if (index >= Math.min(rows.size(), CompanionMenu.DETAIL_PAGE)) {
            return null;
        }
        JsonObject row = rows.get(index).getAsJsonObject();
        ResourceLocation id = ResourceLocation.tryParse(row.get(BLOCK_KEY).getAsString());
        long count = row.get("count").getAsLong();
        long matched = Math.max(1L, menu.number("matched"));
        // The share is rounded to a whole percent of matched, for example 30 of 200 gives 15; an
        // unparseable id shows "?" here, while the row itself draws air.
        return CompanionStyle.tr("detail.row.tip",
                id == null ? "?" : BuiltInRegistries.BLOCK.get(id).getName(),
                CompanionStyle.number(count, 0),
                Math.round(100.0 * count / matched));
    }
}
