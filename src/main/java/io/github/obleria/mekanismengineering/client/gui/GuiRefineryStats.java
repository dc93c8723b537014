/*
 * Builds the refinery's statistics page from values the menu supplies. addGuiElements adds an
 * energy tab, the page tabs, and hover areas: each one over a whole chemical column of the
 * multiplier table shows its name, and each one over a graph bar and its label shows the exact
 * count. renderBg draws in screen coordinates, adding leftPos and topPos: the heading rules, the
 * table squares and the five bars. drawForegroundText draws in image coordinates: the production
 * rows, the column headers, the level labels with their states, and a count above each bar. Both
 * passes scale the bars by highestMinute with the same formula, so each count lines up with its
 * bar.
 */
package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.common.refinery.MultiplierChoice;
import io.github.obleria.mekanismengineering.common.refinery.RefineryTemplate;
import io.github.obleria.mekanismengineering.common.refinery.RefineryTexts;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryStatsContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.TileEntityRefineryController;

import java.util.List;

import mekanism.client.gui.GuiMekanismTile;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.client.render.IFancyFontRenderer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

/** The refinery's statistics page: production figures, the multiplier table and a five-minute output graph. */
public class GuiRefineryStats extends GuiMekanismTile<TileEntityRefineryController, RefineryStatsContainer> {

    private static final int WIDTH = 186;
    private static final int HEIGHT = 228;
    private static final int LEFT = 13;
    /**
     * RIGHT is 173, giving a 160-pixel content column that the rules and the graph baseline span.
     */
    private static final int RIGHT = LEFT + 160;
    private static final int ROW_PITCH = 10;
    private static final int PRODUCTION_Y = 22;
    private static final int ROWS_Y = 34;
    private static final int TABLE_Y = 92;
    private static final int HEADER_Y = 104;
    /**
     * TABLE_ROW_Y is 116, the top of the table's first row, which holds level 5.
     */
    private static final int TABLE_ROW_Y = TABLE_Y + 24;
    private static final int RULE_OFFSET = 8;
    private static final int TABLE_PITCH = 11;
    private static final int SQUARE = 8;
    private static final int SQUARE_X = 30;
    /**
     * Header column i is tinted with RefineryTexts.CHEMICALS entry i, so these names follow that
     * order.
     */
    private static final List<EngineeringLang> COLUMN_NAMES = List.of(EngineeringLang.REFINERY_STATS_COLUMN_ACID,
          EngineeringLang.REFINERY_STATS_COLUMN_WATER, EngineeringLang.REFINERY_STATS_COLUMN_CHLORIDE,
          EngineeringLang.REFINERY_STATS_COLUMN_OXYGEN);
    private static final int SQUARE_PITCH = 24;
    private static final int STATE_X = 122;
    private static final int GRAPH_LABEL_Y = 181;
    private static final int BARS_BOTTOM = 220;
    private static final int BARS_HEIGHT = 16;
    private static final int BAR_W = 20;
    private static final int BAR_PITCH = 31;
    private static final int VALUE_HEIGHT = 7;
    private static final int OLDER_BAR = 0xFF2F6F86;
    public static final int SQUARE_SIZE = 8;

    public GuiRefineryStats(RefineryStatsContainer container, Inventory inv, Component title) {
        super(container, inv, title);
        imageWidth = WIDTH;
        imageHeight = HEIGHT;
        titleLabelY = 5;
        dynamicSlots = true;
    }

    @Override
    protected void addGuiElements() {
        topPos = ScreenTop.fit(topPos);
        super.addGuiElements();
        // The energy tab reads energy per tick from the menu through a supplier, so it follows
        // live values.
        addRenderableWidget(new GuiEnergyTab(this, tile.energy(), Joules.config(menu::energyPerTick)));
        GuiRefineryTab.tabs(this, tile, menu.containerId, GuiRefineryTab.RefineryTab.STATS, menu::moduleFormed).forEach(this::addRenderableWidget);
        for (int i = 0; i < RefineryTexts.CHEMICALS.size(); i++) {
            int chemical = RefineryTexts.CHEMICALS.get(i);
            // Each column's hover area is SQUARE wide and TABLE_PITCH * 5 = 55 pixels tall from
            // TABLE_ROW_Y, covering all five levels.
            addRenderableWidget(new GuiHoverArea(this, SQUARE_X + SQUARE_PITCH * i, TABLE_ROW_Y, SQUARE, TABLE_PITCH * 5,
                  () -> List.of(RefineryScreens.name(chemical))));
        }
        for (int bar = 0; bar < 5; bar++) {
            int minutesAgo = minutesAgo(bar);
            // Each area spans the bar and the count above it: its top is 220 - 16 - 7 = 197 and it
            // is 23 pixels tall; the captured minute makes the tooltip read that bar's live count.
            addRenderableWidget(new GuiHoverArea(this, barX(bar), BARS_BOTTOM - BARS_HEIGHT - VALUE_HEIGHT, BAR_W, BARS_HEIGHT + VALUE_HEIGHT,
                  () -> List.of(Component.literal(Integer.toString(menu.itemsPerMinute(minutesAgo))))));
        }
    }

    /** Bars run from the oldest minute on the left to the current one on the right. */
    private static int minutesAgo(int bar) {
        // Bar 0 is four minutes ago and bar 4 is the current minute.
        return 4 - bar;
    }

    private static int barX(int bar) {
        // Bars start at LEFT + 5 and step 31 pixels: bar 0 at x 18, bar 4 at x 142, ending at 162.
        return LEFT + BAR_PITCH * bar + 1 + 4;
    }

    @Override
    public int titleTextColor() {
        return GuiCompanion.ENDGAME_TEXT;
    }

    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        GuiRefineryTab.refresh(this);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        GuiCompanion.endgameBackground(guiGraphics, leftPos, topPos, imageWidth, imageHeight);
        MultiplierChoice.Choice choice = menu.choice();
        // Each heading gets a one-pixel rule 8 pixels below its text line.
        for (int headingY : new int[]{PRODUCTION_Y, TABLE_Y, GRAPH_LABEL_Y}) {
            guiGraphics.fill(leftPos + LEFT, topPos + headingY + RULE_OFFSET, leftPos + RIGHT, topPos + headingY + RULE_OFFSET + 1, 0xFF4E5A6A);
        }
        for (int level = 5; level >= 1; level--) {
            int y = topPos + squareY(level);
            for (int i = 0; i < RefineryTexts.CHEMICALS.size(); i++) {
                int x = leftPos + squareX(i);
                drawSquare(guiGraphics, x, y, choice, level, RefineryTexts.CHEMICALS.get(i));
            }
        }
        int bottom = topPos + BARS_BOTTOM;
        for (int third = 1; third <= 2; third++) {
            int y = bottom - BARS_HEIGHT * third / 2;
            guiGraphics.fill(leftPos + LEFT, y, leftPos + RIGHT, y + 1, 0xFF222A36);
        }
        guiGraphics.fill(leftPos + LEFT, bottom, leftPos + RIGHT, bottom + 1, 0xFF778494);
        // The tallest minute is the scale for every bar.
        int highest = highestMinute();
        for (int bar = 0; bar < 5; bar++) {
            int x = leftPos + barX(bar);
            int items = menu.itemsPerMinute(minutesAgo(bar));
            if (items > 0) {
                // For example, with a highest minute of 120 and 30 items the bar is 16 * 30 / 120
                // = 4 pixels; any nonzero count gets at least one pixel, and zero counts draw no
                // bar.
                int height = Math.max(1, BARS_HEIGHT * items / highest);
                // Only the current-minute bar uses the bright cyan; older bars use the darker
                // blue.
                guiGraphics.fill(x, bottom - height, x + BAR_W, bottom, bar == 4 ? 0xFF54E2D5 : OLDER_BAR);
            }
        }
    }

    public static int squareX(int column) {
        return SQUARE_X + SQUARE_PITCH * column;
    }

    public static int squareY(int level) {
        // Level 5 maps to y 116 + 0 + 1 = 117 and level 1 to 116 + 44 + 1 = 161, so higher levels
        // sit nearer the top.
        return TABLE_ROW_Y + TABLE_PITCH * (5 - level) + 1;
    }

    private int highestMinute() {
        // Starting at 1 keeps the bar-height division from dividing by zero when every minute is
        // zero.
        int highest = 1;
        for (int bar = 0; bar < 5; bar++) {
            highest = Math.max(highest, menu.itemsPerMinute(minutesAgo(bar)));
        }
        return highest;
    }

    private static void drawSquare(GuiGraphics guiGraphics, int x, int y, MultiplierChoice.Choice choice, int level, int chemical) {
        // chemical is a bit tested against masks. The square is dark when the level does not need
        // that chemical or its squares are not lit. It is red-outlined with an inset tint when the
        // chemical is in the level's missing mask, and solid tint otherwise.
        if ((MultiplierChoice.needs(level) & chemical) == 0 || !RefineryTexts.squaresLit(choice, level)) {
            guiGraphics.fill(x, y, x + SQUARE, y + SQUARE, 0xFF222A36);
        } else if ((choice.missingFor(level) & chemical) != 0) {
            guiGraphics.fill(x, y, x + SQUARE, y + SQUARE, 0xFFE0443A);
            guiGraphics.fill(x + 1, y + 1, x + SQUARE - 1, y + SQUARE - 1, 0xFF222A36);
            guiGraphics.fill(x + 2, y + 2, x + SQUARE - 2, y + SQUARE - 2, RefineryScreens.tint(chemical));
        } else {
            guiGraphics.fill(x, y, x + SQUARE, y + SQUARE, RefineryScreens.tint(chemical));
        }
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        renderTitleText(guiGraphics);
        MultiplierChoice.Choice choice = menu.choice();
        drawScaledScrollingString(guiGraphics, EngineeringLang.REFINERY_STATS_PRODUCTION.translate(), LEFT, PRODUCTION_Y,
              IFancyFontRenderer.TextAlignment.LEFT, 0xFF54E2D5, 160, 0, false, 0.8F);
        row(guiGraphics, 0, EngineeringLang.REFINERY_STATS_ORE.translate(), Integer.toString(menu.orePerMinute()));
        // Minute 0 is the current minute, the same value as the rightmost bar.
        row(guiGraphics, 1, EngineeringLang.REFINERY_STATS_ITEMS.translate(), Integer.toString(menu.itemsPerMinute(0)));
        int best = RefineryTexts.bestLevel(choice);
        // A best level of 0 is shown as a dash instead of x0.
        row(guiGraphics, 2, EngineeringLang.REFINERY_STATS_MULTIPLIER.translate(), best == 0 ? "-" : "x" + best);
        row(guiGraphics, 3, EngineeringLang.REFINERY_STATS_ENERGY.translate(), CompanionStyle.energy(menu.energyPerTick()).getString() + "/t");
        row(guiGraphics, 4, EngineeringLang.REFINERY_STATS_ACCELERATORS.translate(),
              menu.accelerators() + "/" + RefineryTemplate.ACCELERATOR_SLOTS);
        drawScaledScrollingString(guiGraphics, EngineeringLang.REFINERY_STATS_TABLE.translate(), LEFT, TABLE_Y, IFancyFontRenderer.TextAlignment.LEFT,
              0xFF54E2D5, 160, 0, false, 0.8F);
        for (int i = 0; i < COLUMN_NAMES.size(); i++) {
            int chemical = RefineryTexts.CHEMICALS.get(i);
            int cell = SQUARE_PITCH;
            // Each header is centred in a 24-pixel cell over its square: column 0 spans 22 to 46,
            // centred at 34, the middle of the square at 30.
            int x = SQUARE_X + SQUARE_PITCH * i - (cell - SQUARE) / 2;
            drawScaledScrollingString(guiGraphics, COLUMN_NAMES.get(i).translate(), x, HEADER_Y, IFancyFontRenderer.TextAlignment.CENTER,
                  RefineryScreens.tint(chemical), cell, 0, false, 0.8F);
        }
        for (int level = 5; level >= 1; level--) {
            int row = 5 - level;
            // Same row formula as squareY, so each level label and state line up with that level's
            // squares.
            int y = TABLE_ROW_Y + TABLE_PITCH * row + 1;
            drawScaledScrollingString(guiGraphics, Component.literal("x" + level), LEFT, y, IFancyFontRenderer.TextAlignment.LEFT, 0xFFE5ECF4, 22, 0,
                  false, 1.0F);
            RefineryTexts.StatsRow state = RefineryTexts.statsRow(choice, level);
            drawScaledScrollingString(guiGraphics, stateText(state), STATE_X, y, IFancyFontRenderer.TextAlignment.LEFT, stateColor(state),
                  RIGHT - STATE_X, 0, false, 0.8F);
        }
        drawScaledScrollingString(guiGraphics, EngineeringLang.REFINERY_STATS_GRAPH.translate(), LEFT, GRAPH_LABEL_Y,
              IFancyFontRenderer.TextAlignment.LEFT, 0xFF54E2D5, 160, 0, false, 0.8F);
        int highest = highestMinute();
        for (int bar = 0; bar < 5; bar++) {
            int items = menu.itemsPerMinute(minutesAgo(bar));
            // Same height rule as renderBg, so the count sits VALUE_HEIGHT pixels above its bar's
            // top; a zero count sits just above the baseline, dimmed.
            int occupied = items > 0 ? Math.max(1, BARS_HEIGHT * items / highest) : 0;
            int top = BARS_BOTTOM - occupied - VALUE_HEIGHT;
            drawScaledScrollingString(guiGraphics, Component.literal(Integer.toString(items)), barX(bar), top, IFancyFontRenderer.TextAlignment.CENTER,
                  items > 0 ? 0xFFE5ECF4 : 0xFF778494, BAR_W, 0, false, 0.8F);
        }
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }

    private void row(GuiGraphics guiGraphics, int index, Component label, String value) {
        // Rows step 10 pixels from y 34, so indexes 0 to 4 land at 34 through 74.
        int y = ROWS_Y + ROW_PITCH * index;
        drawScaledScrollingString(guiGraphics, label, LEFT, y, IFancyFontRenderer.TextAlignment.LEFT, 0xFFB9CADD, 110, 0, false, 0.8F);
        // The value is right-aligned in a 60-pixel box from LEFT + 100 to RIGHT, overlapping the
        // label's 110-pixel box.
        drawScaledScrollingString(guiGraphics, Component.literal(value), LEFT + 100, y, IFancyFontRenderer.TextAlignment.RIGHT, 0xFFE5ECF4, 60, 0,
              false, 1.0F);
    }

    private static Component stateText(RefineryTexts.StatsRow row) {
        // The switch has no default, so adding a StatsRow constant without a case here fails to
        // compile.
        return switch (row) {
            case ACTIVE -> EngineeringLang.REFINERY_STATS_STATE_ACTIVE.translate();
            case READY -> EngineeringLang.REFINERY_STATS_STATE_READY.translate();
            case WAITING -> EngineeringLang.REFINERY_STATS_STATE_WAITING.translate();
            case UNAVAILABLE -> EngineeringLang.REFINERY_STATS_STATE_UNAVAILABLE.translate();
            case ABOVE_CAP -> EngineeringLang.REFINERY_STATS_STATE_ABOVE_CAP.translate();
            case CLOSED -> EngineeringLang.REFINERY_STATS_STATE_CLOSED.translate();
        };
    }

    private static int stateColor(RefineryTexts.StatsRow row) {
        // Active rows are cyan, ready rows light, waiting rows red, and the other three states
        // share the dim grey.
        return switch (row) {
            case ACTIVE -> 0xFF54E2D5;
            case READY -> 0xFFB9CADD;
            case WAITING -> 0xFFFF7A7A;
            case UNAVAILABLE, ABOVE_CAP, CLOSED -> 0xFF778494;
        };
    }
}
