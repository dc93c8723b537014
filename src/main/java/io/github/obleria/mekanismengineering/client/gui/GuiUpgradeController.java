/*
 * Screen for the Upgrade Controller tile: one UpgradeModel reads the menu's view, and the hit
 * tester, gesture handler and painter all share that model. Buttons are GuiStateButtons whose
 * label, visibility and enabled state are suppliers over the model, so they follow server updates
 * without being rebuilt. Clicks go first to any Mekanism window on top, then to the open extras
 * menu, upgrade hits, row LEDs and the shift double-click gather, and only then to the default
 * handling. Actions reach the server as a button id, often a base constant plus the selected
 * upgrade's ordinal, or as a selection payload carrying a kind id.
 */
package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.integration.mekanism.MenuButtonPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.MenuSelectionPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.network.EngineeringNetwork;
import io.github.obleria.mekanismengineering.integration.mekanism.upgrades.TileEntityUpgradeController;
import io.github.obleria.mekanismengineering.integration.mekanism.upgrades.UpgradeControllerContainer;

import java.util.List;
import java.util.function.BooleanSupplier;

import mekanism.api.Upgrade;
import mekanism.client.gui.GuiConfigurableTile;
import mekanism.client.gui.GuiUtils;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.tab.GuiVisualsTab;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.common.inventory.container.slot.InventoryContainerSlot;
import mekanism.common.item.interfaces.IUpgradeItem;
import mekanism.common.tile.component.config.DataType;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/// Screen of the Upgrade Controller: the upgrade list, per-row target controls
/// for the selected upgrade, and the scan, stop, fill and apply actions.
public class GuiUpgradeController extends GuiConfigurableTile<TileEntityUpgradeController, UpgradeControllerContainer> implements ScreenInk {

    /**
     * Built on a supplier of the menu's view rather than a fixed value, so the model can re-read
     * the menu each time it needs the view.
     */
    private final UpgradeModel model;
    private final UpgradeHits hits;
    private final UpgradePainter painter;
    private final UpgradeGestures gestures;
    /**
     * Remembers the last shift-click so that a second click on the same slot soon after can be
     * recognised as a double.
     */
    private final UpgradeShiftClicks shiftClicks = new UpgradeShiftClicks();

    /**
     * The model is created before the three helpers because each of them is given it.
     */
    public GuiUpgradeController(UpgradeControllerContainer container, Inventory inv, Component title) {
        super(container, inv, title);
        // Size and label positions are set here so that screen init, which runs later, centers the
        // window and places the labels with them.
        this.imageWidth = UpgradeLayout.W;
        this.imageHeight = UpgradeLayout.H;
        this.inventoryLabelX = UpgradeLayout.INVENTORY_X;
        this.inventoryLabelY = UpgradeLayout.INVENTORY_LABEL_Y;
        this.dynamicSlots = true;
        this.model = new UpgradeModel(() -> menu.view());
        this.hits = new UpgradeHits(model);
        // Gestures get callbacks rather than the screen: one sends button ids and one reports
        // whether the cursor holds an upgrade.
        this.gestures = new UpgradeGestures(model, hits, this::send, this::holdsUpgrades);
        this.painter = new UpgradePainter(this, model, this::guide);
    }

    @Override
    protected void addGuiElements() {
        // The top is adjusted before any element is created, so every widget below is placed from
        // the same top position.
        topPos = ScreenTop.fit(topPos);
        addRenderableWidget(new UpgradeExtension.Picture(this, UpgradeLayout.EXT_PICTURE_Y));
        super.addGuiElements();
        addRenderableWidget(new GuiHoverArea.PowerBar(this, tile.getEnergyContainer(), UpgradeLayout.ENERGY_BAR_X, UpgradeLayout.ENERGY_BAR_Y, UpgradeLayout.ENERGY_BAR_H));
        // Placed at a fixed spot left of the window, whatever its default position.
        UpgradeExtension.EnergySquare energy = addRenderableWidget(new UpgradeExtension.EnergySquare(
                this, tile.getEnergyContainer(), (BooleanSupplier) tile::getActive));
        // Moving by the difference from its current spot gives an absolute position: if the square
        // starts at relative x -26, it moves by ENERGY_TAB_X + 26 and lands on ENERGY_TAB_X,
        // whatever the default was.
        energy.move(UpgradeLayout.ENERGY_TAB_X - energy.getRelativeX(), UpgradeLayout.ENERGY_TAB_Y - energy.getRelativeY());
        // The visuals tab is shifted 56 px down from its default spot.
        addRenderableWidget(new GuiVisualsTab(this, tile)).move(0, 56);
        addRenderableWidget(new GuiInnerScreen(this, UpgradeLayout.CHEST_X, UpgradeLayout.CHEST_Y, UpgradeLayout.CHEST_W, UpgradeLayout.CHEST_H));
        addRenderableWidget(new GuiInnerScreen(this, UpgradeLayout.ZONE_X, UpgradeLayout.ZONE_Y, 214, UpgradeLayout.ZONE_H));
        addRenderableWidget(new GuiInnerScreen(this, UpgradeLayout.PANEL_X, UpgradeLayout.PANEL_Y, UpgradeLayout.PANEL_W, UpgradeLayout.PANEL_H));
        // The tooltip is a supplier, so it shows the summary for whichever upgrade is selected at
        // hover time.
        addRenderableWidget(new GuiHoverArea.Screen(this, UpgradeLayout.LOG_X, UpgradeLayout.LOG_Y, UpgradeLayout.LOG_W, UpgradeLayout.LOG_H)
                .tooltip(() -> UpgradeTips.summaryTooltip(model.view(), model.selected())));
        addAddonMenuButton();
        addRowButtons();
        addActionButtons();
    }

    /// Opens and closes the menu of upgrades beyond the first seven.
    private void addAddonMenuButton() {
        // The label counts the hidden upgrade types: with 10 types and 7 visible it reads "+3 ▼".
        // It reads as selected while the menu is open or while the selected upgrade is one of the
        // hidden ones, and a click only toggles the menu.
        addRenderableWidget(new GuiStateButton(this, UpgradeLayout.MENU_X, UpgradeLayout.MENU_Y, UpgradeLayout.MENU_W, UpgradeLayout.MENU_H,
                () -> Component.literal("+" + (UpgradeView.UPGRADES.length - UpgradeLayout.VISIBLE_UPGRADES) + " ▼"),
                () -> model.menuOpen() || model.selected().ordinal() >= UpgradeLayout.VISIBLE_UPGRADES, () -> UpgradeGuide.tr("extras.tip"),
                (e, mx, my) -> { model.menuOpen(!model.menuOpen()); return true; }))
                .scale(1.0f).textArea(0, 0, IFancyFontRenderer.TextAlignment.CENTER)
                // Only needed when there are more than seven upgrade types.
                .shownWhen(() -> UpgradeView.UPGRADES.length > UpgradeLayout.VISIBLE_UPGRADES);
    }

    /// Minus, plus and max controls for each of the three rows, shown only for
    /// rows that hold a kind.
    private void addRowButtons() {
        // Each row gets its plate and three controls; the lambdas below look up the row's kind on
        // every tick rather than keeping it.
        for (int r = 0; r < UpgradeLayout.ROWS; r++) {
            // Copied into a local because the lambdas need a value that does not change as the
            // loop runs.
            int row = r;
            // Controls sit 2 px below the row's top; row 1, for example, puts them at ROW_Y +
            // ROW_PITCH + 2.
            int y = UpgradeLayout.ROW_Y + r * UpgradeLayout.ROW_PITCH + 2;
            // The plate is added before the row's buttons, so it comes earlier in the widget list
            // than they do.
            addRenderableWidget(new RowFace(row));
            // Minus is disabled at a wanted count of 0, so the count can't be stepped below zero
            // from here; it sends DESIRED_DOWN plus the selected upgrade's ordinal.
            addRenderableWidget(new GuiStateButton(this, UpgradeLayout.MINUS_X, y, 13, 14,
                    () -> Component.literal("−"), () -> false, Component::empty,
                    (e, mx, my) -> step(row, UpgradeControllerContainer.DESIRED_DOWN)))
                    .scale(1.0f).textArea(0, 0, IFancyFontRenderer.TextAlignment.CENTER)
                    .shownWhen(() -> model.row(row) != null)
                    .enabledWhen(() -> model.wanted(row) > 0);
            addRenderableWidget(new GuiStateButton(this, UpgradeLayout.PLUS_X, y, 13, 14,
                    () -> Component.literal("+"), () -> false, Component::empty,
                    (e, mx, my) -> step(row, UpgradeControllerContainer.DESIRED_UP)))
                    .scale(1.0f).textArea(0, 0, IFancyFontRenderer.TextAlignment.CENTER)
                    .shownWhen(() -> model.row(row) != null)
                    .enabledWhen(() -> {
                        // Plus stops at the selected upgrade's own maximum, so the cap changes
                        // when another upgrade is selected.
                        UpgradeView.Kind kind = model.row(row);
                        return kind != null && model.wanted(row) < model.selected().getMax();
                    });
            // Max sends ROW_MAX plus the ordinal, and its tooltip names the upgrade and its
            // maximum.
            addRenderableWidget(new GuiStateButton(this, UpgradeLayout.MAX_X, y, 24, 14,
                    () -> UpgradeGuide.tr("max"), () -> false,
                    () -> UpgradeGuide.tr("max.tip",
                            UpgradeGuide.upgradeName(model.selected()), model.selected().getMax()),
                    (e, mx, my) -> step(row, UpgradeControllerContainer.ROW_MAX)))
                    .scale(1.0f).textArea(0, 0, IFancyFontRenderer.TextAlignment.CENTER)
                    .shownWhen(() -> model.row(row) != null);
        }
    }

    /**
     * Fill, scan, stop and apply, all acting on the currently selected upgrade or on the whole
     * controller.
     */
    private void addActionButtons() {
        // Usable while any row is enabled.
        addRenderableWidget(new GuiStateButton(this, UpgradeLayout.FILL_X, UpgradeLayout.ACTION_Y, UpgradeLayout.FILL_W, UpgradeLayout.ACTION_H,
                () -> UpgradeGuide.tr("fill"), () -> false,
                () -> UpgradeGuide.tr("fill.tip", UpgradeGuide.upgradeName(model.selected()))
                        .withStyle(ChatFormatting.GRAY),
                (e, mx, my) -> send(UpgradeControllerContainer.FILL_MAX + model.selected().ordinal())))
                .scale(1.0f).textArea(0, 0, IFancyFontRenderer.TextAlignment.CENTER)
                .enabledWhen(() -> model.rows().stream().anyMatch(UpgradeView.Kind::enabled));
        // Scan has no enable condition, so it stays usable in every state.
        addRenderableWidget(new GuiStateButton(this, UpgradeLayout.SCAN_X, UpgradeLayout.SCAN_Y, UpgradeLayout.SCAN_W, UpgradeLayout.SCAN_H,
                () -> UpgradeGuide.tr("scan"), () -> false,
                () -> UpgradeGuide.tr("scan.tip"), (e, mx, my) -> send(UpgradeControllerContainer.SCAN)))
                .scale(1.0f).textArea(0, 0, IFancyFontRenderer.TextAlignment.CENTER);
        // Stops a running scan or apply.
        addRenderableWidget(new GuiStateButton(this, UpgradeLayout.STOP_X, UpgradeLayout.SCAN_Y, UpgradeLayout.STOP_W, UpgradeLayout.SCAN_H,
                () -> UpgradeGuide.tr("stop"), () -> false,
                () -> UpgradeGuide.tr("stop.tip"), (e, mx, my) -> send(UpgradeControllerContainer.STOP)))
                .scale(1.0f).textArea(0, 0, IFancyFontRenderer.TextAlignment.CENTER)
                .enabledWhen(() -> "scanning".equals(model.state()) || "applying".equals(model.state()));
        // A red accent warns that applying will remove upgrades.
        addRenderableWidget(new GuiStateButton(this, UpgradeLayout.APPLY_X, UpgradeLayout.ACTION_Y, UpgradeLayout.APPLY_W, UpgradeLayout.ACTION_H,
                () -> UpgradeGuide.tr("apply"), () -> false,
                () -> UpgradeTips.applyTip(model.view(), model.selected()),
                (e, mx, my) -> send(UpgradeControllerContainer.APPLY_CATEGORY + model.selected().ordinal())))
                .enabledWhen(() -> "ready".equals(model.state())).primary()
                .scale(1.0f).textArea(0, 0, IFancyFontRenderer.TextAlignment.CENTER)
                .accent(() -> model.removesUpgrades() ? 0xFFFF6A5E : 0);
    }

    /**
     * Returns false for an empty row, so the click is not consumed; otherwise the action is base
     * plus the selected ordinal, sent with the row kind's id.
     */
    private boolean step(int row, int base) {
        UpgradeView.Kind kind = model.row(row);
        return kind != null && select(base + model.selected().ordinal(), kind);
    }

    /**
     * Always reports the click as handled once the payload has been sent.
     */
    private boolean select(int action, UpgradeView.Kind kind) {
        EngineeringNetwork.sendToServer(new MenuSelectionPayload(menu.containerId, action, kind.id()));
        return true;
    }

    /**
     * Nothing is sent unless both the client and its game mode exist, but the click still counts
     * as handled so it does not fall through to other widgets.
     */
    private boolean send(int id) {
        if (minecraft != null && minecraft.gameMode != null) {
            MenuButtonPayload.send(menu.containerId, id);
        }
        return true;
    }

    /// No slot belongs to a side-configuration data type.
    protected @Nullable DataType findDataType(InventoryContainerSlot slot) {
        // Returning null for every slot keeps side-configuration data types from being tied to any
        // slot on this screen.
        return null;
    }

    /**
     * Handed to the painter as a method reference, so it reads the model's guide each time it
     * paints.
     */
    private UpgradeGuide.Guide guide() {
        return model.guide();
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics g, int mouseX, int mouseY) {
        // Base text comes first and the painter last, so the panel text is drawn over the title
        // and inventory label.
        super.drawForegroundText(g, mouseX, mouseY);
        renderTitleText(g);
        renderInventoryText(g);
        // The rest of the panel text comes from the painter.
        painter.paintForeground(g);
    }

    @Override
    public void text(GuiGraphics g, Component text, int x, int y, int width, int color, float scale,
                     ScreenText.Align align) {
        // Adapts the ScreenInk text call to Mekanism's scaled scrolling string, which scrolls text
        // wider than the given width instead of letting it overflow.
        drawScaledScrollingString(g, text, x, y, alignment(align), color, width, 0, false, scale);
    }

    @Override
    public void item(GuiGraphics g, ItemStack stack, int x, int y) {
        renderItem(g, stack, x, y);
    }

    @Override
    public void itemWithCount(GuiGraphics g, ItemStack stack, int x, int y, float scale, String count) {
        renderItemWithOverlay(g, stack, x, y, scale, count);
    }

    @Override
    public void outline(GuiGraphics g, int x, int y, int width, int height, int color) {
        GuiUtils.drawOutline(g, x, y, width, height, color);
    }

    /**
     * valueOf throws IllegalArgumentException for a name with no match, so any constant added to
     * ScreenText.Align needs the same name in TextAlignment.
     */
    private static IFancyFontRenderer.TextAlignment alignment(ScreenText.Align align) {
        // ScreenText.Align uses the same constant names as Mekanism's alignment.
        return IFancyFontRenderer.TextAlignment.valueOf(align.name());
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Hit tests and gestures work in window-relative coordinates, so the window's top-left is
        // subtracted first.
        double x = mouseX - leftPos;
        double y = mouseY - topPos;
        // Mekanism windows on top handle their own clicks.
        if (getWindowHovering(mouseX, mouseY) != null) {
            return super.mouseClicked(mouseX, mouseY, button);
        }
        // While the extras menu is open it gets the click first; if it takes the click, nothing
        // below sees it.
        if (model.menuOpen() && gestures.closeMenu(x, y, button)) return true;
        // A click on an upgrade returns whatever the gesture reports, even false, so the default
        // handling never runs for that spot.
        Upgrade clicked = hits.upgradeAt(x, y);
        if (clicked != null) {
            return gestures.chestClick(clicked, button);
        }
        // A click on a row's LED selects that kind.
        UpgradeView.Kind led = hits.ledAt(x, y);
        if (led != null) {
            // The LED click sends TOGGLE_TYPE with the kind's id.
            return select(UpgradeControllerContainer.TOGGLE_TYPE, led);
        }
        // Checked before the default handling, so a recognised double click gathers upgrades
        // instead of doing one normal quick move.
        if (shiftDoubleClick(button)) return true;
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private boolean shiftDoubleClick(int button) {
        // Only a left click (button 0) with shift held can start or finish a double click.
        if (button != 0 || !hasShiftDown()) return false;
        // The hovered slot and the current time in milliseconds decide, together with the
        // remembered click, whether this counts as the second click.
        if (!shiftClicks.isDouble(hoveredSlot, Util.getMillis())) return false;
        gatherUpgrades();
        // Cleared after gathering, so a third click can't pair with the second and gather again.
        shiftClicks.forget();
        return true;
    }

    /// Quick-moves every matching stack out of the player inventory.
    private void gatherUpgrades() {
        // Only slots backed by the player inventory are moved, and each one is quick-moved with
        // button 0 just like a shift-click.
        for (Slot other : menu.slots) {
            if (other.container instanceof Inventory && other.hasItem() && shiftClicks.matches(other.getItem())) {
                slotClicked(other, other.index, 0, ClickType.QUICK_MOVE);
            }
        }
    }

    /// Whether the cursor carries an upgrade item.
    private boolean holdsUpgrades() {
        // Reads the stack the menu holds on the cursor; an empty cursor gives false.
        return menu.getCarried().getItem() instanceof IUpgradeItem;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        double x = mouseX - leftPos;
        double y = mouseY - topPos;
        // Mekanism windows on top handle their own scrolling.
        if (getWindowHovering(mouseX, mouseY) != null) {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }
        // The wheel over the panel feeds the model and is consumed; anywhere else it goes to the
        // default handling.
        if (UpgradeHits.onPanel(x, y)) {
            model.wheel(scrollY);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    protected void renderTooltip(@NotNull GuiGraphics g, int mouseX, int mouseY) {
        // Default tooltips are drawn first; the extra ones are skipped whenever a Mekanism window
        // is under the cursor.
        super.renderTooltip(g, mouseX, mouseY);
        // No extra tooltips over a Mekanism window.
        if (getWindowHovering(mouseX, mouseY) != null) return;
        double x = mouseX - leftPos;
        double y = mouseY - topPos;
        // An upgrade under the cursor takes precedence; otherwise the painter decides whether a
        // row has a tooltip at this point.
        Upgrade upgrade = hits.upgradeAt(x, y);
        if (upgrade != null) {
            g.renderComponentTooltip(font, UpgradeTips.upgradeTooltip(model.view(), upgrade), mouseX, mouseY);
        } else {
            painter.rowTooltip(g, x, y, mouseX, mouseY);
        }
    }

    /// Adds the shift-click hints to upgrade items in the player inventory.
    @Override
    protected List<Component> getTooltipFromContainerItem(ItemStack stack) {
        // Hints are added only for upgrade items in player inventory slots, not for those in the
        // controller's own slots.
        List<Component> lines = super.getTooltipFromContainerItem(stack);
        if (stack.getItem() instanceof IUpgradeItem && hoveredSlot != null
                && hoveredSlot.container instanceof Inventory) {
            lines = UpgradeShiftClicks.withTips(lines);
        }
        return lines;
    }

    /// Background plate of one row, with its state LED and button plate.
    private final class RowFace extends GuiElement {
        private final int row;

        /**
         * Rows are stacked one pitch apart: row 2 starts at ROW_Y + 2 × ROW_PITCH.
         */
        RowFace(int row) {
            super(GuiUpgradeController.this, UpgradeLayout.ROW_X, UpgradeLayout.ROW_Y + row * UpgradeLayout.ROW_PITCH,
                    UpgradeLayout.ROW_W, UpgradeLayout.ROW_H);
            this.row = row;
            // Decorative only.
            this.active = false;
            // Visibility is set here as well as on each tick, so the first frame is right before
            // any tick has run.
            this.visible = model.row(row) != null;
        }

        @Override
        public void tick() {
            super.tick();
            // Follows the model, so the plate appears or disappears as rows gain or lose a kind.
            visible = model.row(row) != null;
        }

        @Override
        public void drawBackground(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
            UpgradeView.Kind kind = model.row(row);
            // Nothing is drawn for an empty row, even if a draw comes before the next tick hides
            // the plate.
            if (kind == null) return;
            // An enabled kind gets the teal-tinted plate, a disabled one the grey plate.
            g.fill(relativeX, relativeY, relativeX + width, relativeY + height,
                    kind.enabled() ? 0xFF14262A : 0xFF161A22);
            // The LED is a 4 px tall strip, 7 to 11 px below the row's top, that brightens when
            // the kind is enabled.
            g.fill(UpgradeLayout.ROW_LED_X, relativeY + 7, 124,
                    relativeY + 11, kind.enabled() ? 0xFF54E2D5 : 0xFF4E5A6A);
            // A 20×14 patch of the inner-screen texture, cut from a 256×256 sheet, sits 2 px below
            // the row's top at FIELD_X.
            GuiUtils.renderBackgroundTexture(g, GuiInnerScreen.SCREEN, GuiInnerScreen.SCREEN_SIZE,
                     GuiInnerScreen.SCREEN_SIZE, UpgradeLayout.FIELD_X, relativeY + 2,
                    20, 14, 256, 256);
        }
    }
}
