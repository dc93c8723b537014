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

    private final UpgradeModel model;
    private final UpgradeHits hits;
    private final UpgradePainter painter;
    private final UpgradeGestures gestures;
    private final UpgradeShiftClicks shiftClicks = new UpgradeShiftClicks();

    public GuiUpgradeController(UpgradeControllerContainer container, Inventory inv, Component title) {
        super(container, inv, title);
        this.imageWidth = 336;
        this.imageHeight = 252;
        this.inventoryLabelX = 88;
        this.inventoryLabelY = 161;
        this.dynamicSlots = true;
        this.model = new UpgradeModel(() -> menu.view());
        this.hits = new UpgradeHits(model);
        this.gestures = new UpgradeGestures(model, hits, this::send, this::holdsUpgrades);
        this.painter = new UpgradePainter(this, model, this::guide);
    }

    @Override
    protected void addGuiElements() {
        topPos = ScreenTop.fit(topPos);
        addRenderableWidget(new UpgradeExtension.Picture(this, 95));
        super.addGuiElements();
        addRenderableWidget(new GuiHoverArea.PowerBar(this, tile.getEnergyContainer(), -12, 105, 76));
        // Placed at a fixed spot left of the window, whatever its default position.
        UpgradeExtension.EnergySquare energy = addRenderableWidget(new UpgradeExtension.EnergySquare(
                this, tile.getEnergyContainer(), (BooleanSupplier) tile::getActive));
        energy.move(-19 - energy.getRelativeX(), 207 - energy.getRelativeY());
        addRenderableWidget(new GuiVisualsTab(this, tile)).move(0, 56);
        addRenderableWidget(new GuiInnerScreen(this, 7, 17, 104, 116));
        addRenderableWidget(new GuiInnerScreen(this, 115, 17, 214, 16));
        addRenderableWidget(new GuiInnerScreen(this, 115, 41, 214, 92));
        addRenderableWidget(new GuiHoverArea.Screen(this, 7, 137, 104, 20)
                .tooltip(() -> UpgradeTips.summaryTooltip(model.view(), model.selected())));
        addAddonMenuButton();
        addRowButtons();
        addActionButtons();
    }

    /// Opens and closes the menu of upgrades beyond the first seven.
    private void addAddonMenuButton() {
        addRenderableWidget(new GuiStateButton(this, 79, 18, 24, 11,
                () -> Component.literal("+" + (UpgradeView.UPGRADES.length - 7) + " ▼"),
                () -> model.menuOpen() || model.selected().ordinal() >= 7, () -> UpgradeGuide.tr("extras.tip"),
                (e, mx, my) -> { model.menuOpen(!model.menuOpen()); return true; }))
                .scale(1.0f).textArea(0, 0, IFancyFontRenderer.TextAlignment.CENTER)
                // Only needed when there are more than seven upgrade types.
                .shownWhen(() -> UpgradeView.UPGRADES.length > 7);
    }

    /// Minus, plus and max controls for each of the three rows, shown only for
    /// rows that hold a kind.
    private void addRowButtons() {
        for (int r = 0; r < 3; r++) {
            int row = r;
            int y = 73 + r * 20 + 2;
            addRenderableWidget(new RowFace(row));
            addRenderableWidget(new GuiStateButton(this, 248, y, 13, 14,
                    () -> Component.literal("−"), () -> false, Component::empty,
                    (e, mx, my) -> step(row, UpgradeControllerContainer.DESIRED_DOWN)))
                    .scale(1.0f).textArea(0, 0, IFancyFontRenderer.TextAlignment.CENTER)
                    .shownWhen(() -> model.row(row) != null)
                    .enabledWhen(() -> model.wanted(row) > 0);
            addRenderableWidget(new GuiStateButton(this, 285, y, 13, 14,
                    () -> Component.literal("+"), () -> false, Component::empty,
                    (e, mx, my) -> step(row, UpgradeControllerContainer.DESIRED_UP)))
                    .scale(1.0f).textArea(0, 0, IFancyFontRenderer.TextAlignment.CENTER)
                    .shownWhen(() -> model.row(row) != null)
                    .enabledWhen(() -> {
                        UpgradeView.Kind kind = model.row(row);
                        return kind != null && model.wanted(row) < model.selected().getMax();
                    });
            addRenderableWidget(new GuiStateButton(this, 301, y, 24, 14,
                    () -> UpgradeGuide.tr("max"), () -> false,
                    () -> UpgradeGuide.tr("max.tip",
                            UpgradeGuide.upgradeName(model.selected()), model.selected().getMax()),
                    (e, mx, my) -> step(row, UpgradeControllerContainer.ROW_MAX)))
                    .scale(1.0f).textArea(0, 0, IFancyFontRenderer.TextAlignment.CENTER)
                    .shownWhen(() -> model.row(row) != null);
        }
    }

    private void addActionButtons() {
        // Usable while any row is enabled.
        addRenderableWidget(new GuiStateButton(this, 115, 137, 130, 20,
                () -> UpgradeGuide.tr("fill"), () -> false,
                () -> UpgradeGuide.tr("fill.tip", UpgradeGuide.upgradeName(model.selected()))
                        .withStyle(ChatFormatting.GRAY),
                (e, mx, my) -> send(UpgradeControllerContainer.FILL_MAX + model.selected().ordinal())))
                .scale(1.0f).textArea(0, 0, IFancyFontRenderer.TextAlignment.CENTER)
                .enabledWhen(() -> model.rows().stream().anyMatch(UpgradeView.Kind::enabled));
        addRenderableWidget(new GuiStateButton(this, 237, 19, 46, 12,
                () -> UpgradeGuide.tr("scan"), () -> false,
                () -> UpgradeGuide.tr("scan.tip"), (e, mx, my) -> send(UpgradeControllerContainer.SCAN)))
                .scale(1.0f).textArea(0, 0, IFancyFontRenderer.TextAlignment.CENTER);
        // Stops a running scan or apply.
        addRenderableWidget(new GuiStateButton(this, 285, 19, 40, 12,
                () -> UpgradeGuide.tr("stop"), () -> false,
                () -> UpgradeGuide.tr("stop.tip"), (e, mx, my) -> send(UpgradeControllerContainer.STOP)))
                .scale(1.0f).textArea(0, 0, IFancyFontRenderer.TextAlignment.CENTER)
                .enabledWhen(() -> "scanning".equals(model.state()) || "applying".equals(model.state()));
        // A red accent warns that applying will remove upgrades.
        addRenderableWidget(new GuiStateButton(this, 249, 137, 80, 20,
                () -> UpgradeGuide.tr("apply"), () -> false,
                () -> UpgradeTips.applyTip(model.view(), model.selected()),
                (e, mx, my) -> send(UpgradeControllerContainer.APPLY_CATEGORY + model.selected().ordinal())))
                .enabledWhen(() -> "ready".equals(model.state())).primary()
                .scale(1.0f).textArea(0, 0, IFancyFontRenderer.TextAlignment.CENTER)
                .accent(() -> model.removesUpgrades() ? 0xFFFF6A5E : 0);
    }

    private boolean step(int row, int base) {
        UpgradeView.Kind kind = model.row(row);
        return kind != null && select(base + model.selected().ordinal(), kind);
    }

    private boolean select(int action, UpgradeView.Kind kind) {
        EngineeringNetwork.sendToServer(new MenuSelectionPayload(menu.containerId, action, kind.id()));
        return true;
    }

    private boolean send(int id) {
        if (minecraft != null && minecraft.gameMode != null) {
            MenuButtonPayload.send(menu.containerId, id);
        }
        return true;
    }

    /// No slot belongs to a side-configuration data type.
    protected @Nullable DataType findDataType(InventoryContainerSlot slot) {
        return null;
    }

    private UpgradeGuide.Guide guide() {
        return model.guide();
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics g, int mouseX, int mouseY) {
        super.drawForegroundText(g, mouseX, mouseY);
        renderTitleText(g);
        renderInventoryText(g);
        // The rest of the panel text comes from the painter.
        painter.paintForeground(g);
    }

    @Override
    public void text(GuiGraphics g, Component text, int x, int y, int width, int color, float scale,
                     ScreenText.Align align) {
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

    private static IFancyFontRenderer.TextAlignment alignment(ScreenText.Align align) {
        // ScreenText.Align uses the same constant names as Mekanism's alignment.
        return IFancyFontRenderer.TextAlignment.valueOf(align.name());
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        double x = mouseX - leftPos;
        double y = mouseY - topPos;
        // Mekanism windows on top handle their own clicks.
        if (getWindowHovering(mouseX, mouseY) != null) {
            return super.mouseClicked(mouseX, mouseY, button);
        }
        if (model.menuOpen() && gestures.closeMenu(x, y, button)) return true;
        Upgrade clicked = hits.upgradeAt(x, y);
        if (clicked != null) {
            return gestures.chestClick(clicked, button);
        }
        // A click on a row's LED selects that kind.
        UpgradeView.Kind led = hits.ledAt(x, y);
        if (led != null) {
            return select(UpgradeControllerContainer.TOGGLE_TYPE, led);
        }
        if (shiftDoubleClick(button)) return true;
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private boolean shiftDoubleClick(int button) {
        if (button != 0 || !hasShiftDown()) return false;
        if (!shiftClicks.isDouble(hoveredSlot, Util.getMillis())) return false;
        gatherUpgrades();
        shiftClicks.forget();
        return true;
    }

    /// Quick-moves every matching stack out of the player inventory.
    private void gatherUpgrades() {
        for (Slot other : menu.slots) {
            if (other.container instanceof Inventory && other.hasItem() && shiftClicks.matches(other.getItem())) {
                slotClicked(other, other.index, 0, ClickType.QUICK_MOVE);
            }
        }
    }

    /// Whether the cursor carries an upgrade item.
    private boolean holdsUpgrades() {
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
        if (UpgradeHits.onPanel(x, y)) {
            model.wheel(scrollY);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    protected void renderTooltip(@NotNull GuiGraphics g, int mouseX, int mouseY) {
        super.renderTooltip(g, mouseX, mouseY);
        // No extra tooltips over a Mekanism window.
        if (getWindowHovering(mouseX, mouseY) != null) return;
        double x = mouseX - leftPos;
        double y = mouseY - topPos;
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

        RowFace(int row) {
            super(GuiUpgradeController.this, 117, 73 + row * 20,
                    210, 19);
            this.row = row;
            // Decorative only.
            this.active = false;
            this.visible = model.row(row) != null;
        }

        @Override
        public void tick() {
            super.tick();
            visible = model.row(row) != null;
        }

        @Override
        public void drawBackground(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
            UpgradeView.Kind kind = model.row(row);
            if (kind == null) return;
            g.fill(relativeX, relativeY, relativeX + width, relativeY + height,
                    kind.enabled() ? 0xFF14262A : 0xFF161A22);
            g.fill(120, relativeY + 7, 124,
                    relativeY + 11, kind.enabled() ? 0xFF54E2D5 : 0xFF4E5A6A);
            GuiUtils.renderBackgroundTexture(g, GuiInnerScreen.SCREEN, GuiInnerScreen.SCREEN_SIZE,
                     GuiInnerScreen.SCREEN_SIZE, 263, relativeY + 2,
                    20, 14, 256, 256);
        }
    }
}
