/*
 * Draws the overclocker's main panel on the shared zone home screen, supplying its status checks,
 * energy readings, mode line and a scrollable progress list. The base screen calls the overridden
 * hooks, and the Ids record passes up the button ids for start, stop, reset and opening the
 * config. addPanels creates the list and its scrollbar. The list reads everything through a Feed
 * of suppliers, so each draw pulls the menu's rows, the scrollbar position and the tile's live
 * values. The scrollbar field is null until addPanels runs, and both scroll helpers guard against
 * that.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.client.gui.overclocker.OverclockerTexts;
import io.github.obleria.mekanismengineering.common.overclocker.ZoneHomeList;
import io.github.obleria.mekanismengineering.common.overclocker.ZoneProgress;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.OverclockerRules;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.QuantumDigitalTimeOverclockerContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.TileEntityQuantumDigitalTimeOverclocker;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import mekanism.api.energy.IEnergyContainer;
import mekanism.client.gui.GuiUtils;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.bar.GuiBar;
import mekanism.client.gui.element.scroll.GuiScrollBar;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The overclocker's main panel: status, energy and live zone progress. */
public final class GuiQuantumOverclockerHome
        extends GuiQuantumZoneHome<TileEntityQuantumDigitalTimeOverclocker, QuantumDigitalTimeOverclockerContainer> {
    /** Extra panel height: room for the list band and its scrollbar. */
    private static final int EXTRA_HEIGHT = QuantumDigitalTimeOverclockerContainer.EXTRA_HEIGHT;
    /**
     * Gap between text lines, handed to the base screen through lineSpacing().
     */
    private static final int LINE_SPACING = 3;
    /**
     * The list spans x=7 to 156 (X 7 plus WIDTH 149), so the scrollbar starts on the next column.
     */
    private static final int SCROLL_X = 157;
    /**
     * Set only in addPanels; the list's scroll supplier may be called before or without it.
     */
    @Nullable
    private GuiScrollBar scrollBar;

    public GuiQuantumOverclockerHome(QuantumDigitalTimeOverclockerContainer container, Inventory inv, Component title) {
        super(container, inv, title, EXTRA_HEIGHT, new Ids(QuantumDigitalTimeOverclockerContainer.BUTTON_START, QuantumDigitalTimeOverclockerContainer.BUTTON_STOP, QuantumDigitalTimeOverclockerContainer.BUTTON_RESET, QuantumDigitalTimeOverclockerContainer.OPEN_CONFIG));
    }

    /**
     * Rebuilds the mode text from the tile's current whitelist flag on each call, then splits it
     * with ScreenWrap.lines.
     */
    @Override
    protected List<Component> extraLines() {
        Component mode = (tile.isWhitelist() ? EngineeringLang.QDTO_WHITELIST
                : EngineeringLang.QDTO_BLACKLIST).translate();
        return ScreenWrap.lines(EngineeringLang.ZONE_MODE.translate(mode), 2);
    }

    @Override
    protected boolean held() {
        return tile.status() == OverclockerRules.Status.REDSTONE
                || tile.status() == OverclockerRules.Status.DISABLED;
    }

    /**
     * Both conditions are needed: while the tile is not running, the normal status text is shown
     * even if the menu still reports a sweep.
     */
    @Override
    protected Component workLine() {
        // While a running sweep is in progress, the line reads as scanning instead of the status.
        return menu.sweeping() && tile.isRunning() ? EngineeringLang.ZONE_LIST_SCANNING.translate()
                : OverclockerTexts.statusText(tile.status(), tile.acceleratedCount());
    }

    @Override
    protected int lineSpacing() {
        return LINE_SPACING;
    }

    @Override
    protected IEnergyContainer energy() {
        return tile.getEnergyContainer();
    }

    @Override
    protected long energyUsage() {
        return tile.energyNeededPerTick();
    }

    /**
     * Low energy is judged from the tile's status, not from the stored amount in the energy
     * container.
     */
    @Override
    protected boolean lowEnergy() {
        return tile.status() == OverclockerRules.Status.NO_ENERGY;
    }

    @Override
    protected void addPanels() {
        // One progress list and one scrollbar beside it.
        addRenderableWidget(new GuiZoneProgressList(this, new GuiZoneProgressList.Feed(menu::progressRows,
                this::scrollPosition, tile::targetCount, menu::targetCap, tile::zoneRadius, tile::isRunning,
                menu::sweeping)));
        // The scrollbar takes the list's Y and HEIGHT, so the two line up. Its total is the live
        // row count, and 5 matches the row tops 2, 11, 20, 29 and 38 that lie above the footer
        // rule at 46; a sixth row would start at 47.
        scrollBar = addRenderableWidget(new GuiScrollBar(this, SCROLL_X, GuiZoneProgressList.Y,
                GuiZoneProgressList.HEIGHT, () -> menu.progressRows().size(), () -> 5));
    }

    /**
     * Before the scrollbar exists this returns 0, so the window starts at the first row.
     */
    private int scrollPosition() {
        return scrollBar == null ? 0 : scrollBar.getCurrentSelection();
    }

    /**
     * With no scrollbar the scroll is reported as unhandled; otherwise adjustScroll decides.
     */
    @Override
    protected boolean scrolled(double amount) {
        return scrollBar != null && scrollBar.adjustScroll(amount);
    }

    /**
     * The row list: an item icon, name, count, progress bar and a right-aligned figure per row,
     * with a totals footer below.
     */
    static final class GuiZoneProgressList extends GuiInnerScreen {
        /**
         * Position and size inside the panel; the outer screen places its scrollbar from Y and
         * HEIGHT.
         */
        static final int X = 7;
        static final int Y = 91;
        static final int WIDTH = 149;
        static final int HEIGHT = 55;
        static final int ROW_PITCH = 9;
        static final int FIRST_ROW_Y = 2;
        /** Body-local y of the rule above the footer. */
        static final int FOOT_RULE_Y = 46;
        /**
         * Footer text starts one pixel under the rule, at y=47.
         */
        private static final int FOOT_Y = FOOT_RULE_Y + 1;
        private static final int RULE_X = 2;
        /**
         * The rule starts at x=2 and is 149 - 2 - 4 = 143 pixels wide, so it ends at 145.
         */
        private static final int RULE_WIDTH = WIDTH - RULE_X - 4;
        /**
         * ARGB colours with full alpha; TEXT_GREEN also fills the progress bars.
         */
        private static final int RULE_COLOUR = 0xFF287874;
        private static final int TEXT_GREEN = 0xFF64D1C7;
        private static final int TEXT_MUTED = 0xFF8A949E;
        private static final int TEXT_BRIGHT = 0xFFE5ECF4;

        /**
         * Body-local row columns: icon at 2, name 12 to 58, count 60 to 80, bar 83 to 123, figure
         * 126 to 146.
         */
        private static final int ICON_X = 2;
        private static final int NAME_X = 12;
        private static final int NAME_WIDTH = 46;
        private static final int COUNT_X = 60;
        private static final int COUNT_WIDTH = 20;
        private static final int BAR_X = 83;
        private static final int BAR_WIDTH = 40;
        private static final int BAR_HEIGHT = 5;
        /**
         * Border of the bar texture. The fill is inset by half of it (1 pixel), which leaves an
         * inner area 38 wide and 3 high.
         */
        private static final int BAR_EDGE = 2;
        /** Vertical offset of a row's text and bar below the row top. */
        private static final int TEXT_Y = 1;
        private static final int PERCENT_X = 126;
        private static final int PERCENT_WIDTH = 20;
        /** The footer: target totals on the left, the shown range on the right. */
        private static final int FOOT_LEFT_X = 3;
        private static final int FOOT_LEFT_WIDTH = 90;
        private static final int FOOT_RIGHT_X = 96;
        private static final int FOOT_RIGHT_WIDTH = 50;
        /** The scanning state: one headline line, one detail line right under it. */
        private static final int SCAN_X = 3;
        private static final int SCAN_Y = 3;
        private static final int SCAN_DETAIL_Y = 12;
        private static final float ICON_SCALE = 0.5F;
        private static final float TEXT_SCALE = 0.75F;

        /**
         * Suppliers are read at draw time, so the list keeps no rows or scroll state of its own.
         */
        record Feed(
                Supplier<List<ZoneProgress.Row>> rows,
                IntSupplier scroll,
                IntSupplier targets,
                IntSupplier cap,
                IntSupplier radius,
                BooleanSupplier running,
                BooleanSupplier sweeping
        ) {
        }

        private final Feed feed;

        GuiZoneProgressList(IGuiWrapper gui, Feed feed) {
            super(gui, X, Y, WIDTH, HEIGHT);
            this.feed = feed;
        }

        /**
         * Turns a row's numeric id back into a block through the built-in block registry.
         */
        private static Block block(ZoneProgress.Row row) {
            return BuiltInRegistries.BLOCK.byId(row.blockId());
        }

        /**
         * Picks rows, scanning or empty from the live row count and the running and sweeping
         * flags. Both draw passes branch on it.
         */
        private ZoneHomeList.Body body() {
            return ZoneHomeList.body(feed.rows().get().size(), feed.running().getAsBoolean(), feed.sweeping().getAsBoolean());
        }

        /**
         * Index of the first visible row, which ZoneHomeList works out from the row count and the
         * scroll position.
         */
        private int first() {
            return ZoneHomeList.first(feed.rows().get().size(), feed.scroll().getAsInt());
        }

        /**
         * The footer rule is drawn in every state. Icons and bars are drawn only when the body
         * shows rows.
         */
        @Override
        public void drawBackground(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
            super.drawBackground(graphics, mouseX, mouseY, partialTicks);
            GuiUtils.fill(graphics, relativeX + RULE_X, relativeY + FOOT_RULE_Y, RULE_WIDTH, 1, RULE_COLOUR);
            if (body() != ZoneHomeList.Body.ROWS) {
                return;
            }
            List<ZoneProgress.Row> rows = feed.rows().get();
            int first = first();
            // Visible slot i draws entry first + i, so with first = 4 the top slot shows entry 4
            // at y=2.
            for (int i = 0; i < ZoneHomeList.shown(rows.size(), first); i++) {
                drawRowBackground(graphics, rows.get(first + i), relativeY + rowY(i));
            }
        }

        /** The row's icon, then the bar track with its filled section inside. */
        private void drawRowBackground(GuiGraphics graphics, ZoneProgress.Row row, int y) {
            gui().renderItem(graphics, new ItemStack(block(row)), relativeX + ICON_X, y, ICON_SCALE);
            int barX = relativeX + BAR_X;
            int barY = y + TEXT_Y;
            GuiUtils.renderExtendedTexture(graphics, GuiBar.BAR, BAR_EDGE, BAR_EDGE, barX, barY, BAR_WIDTH, BAR_HEIGHT);
            // ZoneHomeList.fill sizes the fill against the 38-pixel inner track. At 0 nothing is
            // filled, so only the empty track shows.
            int fill = ZoneHomeList.fill(BAR_WIDTH - BAR_EDGE, row);
            if (fill > 0) {
                GuiUtils.fill(graphics, barX + BAR_EDGE / 2, barY + BAR_EDGE / 2,
                        fill, BAR_HEIGHT - BAR_EDGE, TEXT_GREEN);
            }
        }

        /**
         * Body-local top of visible slot i, e.g. slot 3 is at 2 + 3 * 9 = 29.
         */
        private static int rowY(int index) {
            return FIRST_ROW_Y + index * ROW_PITCH;
        }

        @Override
        public void renderForeground(GuiGraphics graphics, int mouseX, int mouseY) {
            // Rows are read fresh on each pass. The footer is drawn in all three body states from
            // the full row count.
            super.renderForeground(graphics, mouseX, mouseY);
            List<ZoneProgress.Row> rows = feed.rows().get();
            switch (body()) {
                case ROWS -> drawRows(graphics, rows);
                case SCANNING -> drawScanning(graphics);
                case EMPTY -> ZoneWidgets.center(this, graphics, EngineeringLang.ZONE_PROGRESS_EMPTY.translate(),
                        0, 20, TEXT_MUTED, WIDTH, TEXT_SCALE);
            }
            drawFoot(graphics, rows.size());
        }

        /**
         * Walks the same window as drawBackground, placing text at each slot's top plus TEXT_Y.
         */
        private void drawRows(GuiGraphics graphics, List<ZoneProgress.Row> rows) {
            int first = first();
            for (int i = 0; i < ZoneHomeList.shown(rows.size(), first); i++) {
                ZoneProgress.Row row = rows.get(first + i);
                int y = rowY(i) + TEXT_Y;
                ZoneWidgets.left(this, graphics, block(row).getName(), NAME_X, y, TEXT_GREEN, NAME_WIDTH, TEXT_SCALE);
                ZoneWidgets.right(this, graphics, EngineeringLang.ZONE_LIST_COUNT.translate(GuiQuantumZoneHome.format(row.count())),
                        COUNT_X, y, TEXT_BRIGHT, COUNT_WIDTH, TEXT_SCALE);
                // Grown, waiting, or the percentage done.
                Component figure = row.allGrown() ? EngineeringLang.ZONE_LIST_GROWN.translate()
                        : row.allIdle() ? EngineeringLang.ZONE_LIST_WAITING.translate()
                        : EngineeringLang.ZONE_LIST_PERCENT.translate(row.percent());
                // allGrown is checked before allIdle, so a row flagged both ways reads as grown
                // but takes the muted colour, which follows allIdle alone.
                ZoneWidgets.right(this, graphics, figure, PERCENT_X, y,
                        row.allIdle() ? TEXT_MUTED : TEXT_GREEN, PERCENT_WIDTH, TEXT_SCALE);
            }
        }

        /** The scanning state: a headline, then the radius being checked. */
        private void drawScanning(GuiGraphics graphics) {
            // Both lines start at x=3 and get a width of WIDTH - 6 = 143; the detail line shows
            // the radius read from the feed.
            ZoneWidgets.left(this, graphics, EngineeringLang.ZONE_LIST_SCANNING.translate(),
                    SCAN_X, SCAN_Y, TEXT_GREEN, WIDTH - 6, TEXT_SCALE);
            ZoneWidgets.left(this, graphics, EngineeringLang.ZONE_LIST_SCANNING_DETAIL.translate(feed.radius().getAsInt()),
                    SCAN_X, SCAN_DETAIL_Y, TEXT_MUTED, WIDTH - 6, TEXT_SCALE);
        }

        /** The totals strip below the rule: targets against the cap, and the shown range. */
        private void drawFoot(GuiGraphics graphics, int total) {
            // Targets and cap are both formatted by GuiQuantumZoneHome.format. The right side
            // shows ZoneHomeList's range text for the total and the first visible index.
            Component targets = EngineeringLang.ZONE_TARGETS.translate(
                    GuiQuantumZoneHome.format(feed.targets().getAsInt()), GuiQuantumZoneHome.format(feed.cap().getAsInt()));
            ZoneWidgets.left(this, graphics, targets, FOOT_LEFT_X, FOOT_Y,
                    TEXT_GREEN, FOOT_LEFT_WIDTH, TEXT_SCALE);
            ZoneWidgets.right(this, graphics, Component.literal(ZoneHomeList.range(total, first())),
                    FOOT_RIGHT_X, FOOT_Y, TEXT_MUTED, FOOT_RIGHT_WIDTH, TEXT_SCALE);
        }
    }
}
