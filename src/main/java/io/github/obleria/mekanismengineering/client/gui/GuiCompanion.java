package io.github.obleria.mekanismengineering.client.gui;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.math.Axis;

import io.github.obleria.mekanismengineering.integration.mekanism.CompanionMenu;
import io.github.obleria.mekanismengineering.integration.mekanism.MenuButtonPayload;

import java.util.function.IntSupplier;
import java.util.function.Supplier;

import mekanism.client.gui.GuiMekanism;
import mekanism.client.gui.GuiUtils;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.render.IFancyFontRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The companion workstation screen on a {@code 440 x 256} canvas: a header with title and location, the mining
 * readout panel with its cards and miner panel, and a lower panel drawn by the active tab. Server-bound actions are
 * sent as menu buttons.
 */
public final class GuiCompanion extends GuiMekanism<CompanionMenu> {

    /** Title and highlight text colour. */
    public static final int ENDGAME_TEXT = -1708812;

    /** The right-rail controls, built once the GUI elements are added. */
    @Nullable
    private CompanionControls controls;

    /** Non-null while the capture popup is open. */
    @Nullable
    private CapturePopup popup;

    /** The relocation window, while open. */
    @Nullable
    private CompanionRelocationWindow relocationWindow;

    /** The filter rows shared by the mining tab and the controls. */
    private final FilterRows filterRows;
    /** The deploy/recall/relocate desk. */
    private final CompanionDesk desk;
    /** The mining tab's drawing and tooltips. */
    private final CompanionMiningTab miningTab;
    /** The miner tab's drawing. */
    private final CompanionMinerTab minerTab;

    /** Labels of the filter rows' selected icons, filled in by {@link CompanionControls}. */
    private final String[] filterIconLabels = new String[CompanionMenu.FILTER_PAGE];

    public GuiCompanion(CompanionMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        imageWidth = 440;
        imageHeight = 256;
        dynamicSlots = false;
        filterRows = new FilterRows(menu);
        desk = new CompanionDesk(this, menu);
        miningTab = new CompanionMiningTab(this, menu, filterRows);
        minerTab = new CompanionMinerTab(this, menu);
    }

    /** Sends menu button {@code id} to the server. */
    boolean send(int id) {
        // The menu-button packet goes out only while a client game mode exists. The method always
        // returns true so click handlers can treat the click as consumed.
        if (Minecraft.getInstance().gameMode != null) {
            MenuButtonPayload.send(menu.containerId, id);
        }
        return true;
    }

    /** Adds the element as a renderable widget and returns it typed. */
    <T extends GuiElement> T add(T element) {
        return addRenderableWidget(element);
    }

    @Override
    protected void addGuiElements() {
        // The top is adjusted before the superclass places its elements, so those elements are
        // positioned against the fitted top.
        topPos = ScreenTop.fit(topPos);
        super.addGuiElements();
        // The controls are built after the base elements exist. updateElements runs once here so
        // the first frame already reflects the menu state, without waiting for a tick.
        controls = new CompanionControls(this, menu, filterRows, filterIconLabels);
        updateElements();
    }

    @Override
    public void containerTick() {
        super.containerTick();
        updateElements();
    }

    private void updateElements() {
        final CompanionControls current = controls;
        // controls stays null until addGuiElements runs, so ticks before that skip the desk and
        // popup updates too.
        if (current != null) {
            current.update();
            // The relocation window only stays open while the companion is quantum and online.
            if (relocationWindow != null && (!CompanionStyle.quantum(menu) || !CompanionStyle.online(menu))) {
                relocationWindow.close();
            }
            desk.watchNotice();
            updatePopup();
        }
    }

    /** Opens and closes the capture popup to follow the menu's capture flag. */
    private void updatePopup() {
        final boolean wanted = menu.has("capture");
        if (wanted && popup == null) {
            popup = new CapturePopup(this, menu);
            addWindow(popup);
        } else if (!wanted && popup != null) {
            // The field is cleared before close(). If close reports back through popupClosed, the
            // identity check there then fails and no CAPTURE_CLOSE is echoed to the server.
            final CapturePopup closing = popup;
            popup = null;
            closing.close();
        }
    }

    /** The popup closed on its own: forget it and tell the server. */
    void popupClosed(CapturePopup closed) {
        // The identity check ignores callbacks from a popup that has already been replaced or
        // dropped.
        if (popup == closed) {
            popup = null;
            send(CompanionMenu.CAPTURE_CLOSE);
        }
    }

    /** Forgets this relocation window once it closes. */
    void relocationWindowClosed(CompanionRelocationWindow closed) {
        // Only the currently tracked window clears the field; a stale window closing leaves a
        // newer one alone.
        if (relocationWindow == closed) {
            relocationWindow = null;
        }
    }

    /** Draws text cut to the given width, at the given scale and alignment. */
    void text(GuiGraphics graphics, Component text, int x, int y, int width, int color, float scale,
            IFancyFontRenderer.TextAlignment alignment) {
        drawScaledScrollingString(graphics, cut(text, width, scale), x, y, alignment, color, width, 0, false, scale);
    }

    /** Truncates to the width a scaled block can actually occupy, ending in an ellipsis. */
    Component cut(Component text, int width, float scale) {
        if (font.width(text) * scale <= width) {
            return text;
        }
        // The budget is counted in unscaled pixels, minus room for the ellipsis. At width 100 and
        // scale 0.5, 200 px are allowed, less the ellipsis width. Math.max stops a tiny width from
        // going negative.
        return Component.literal(font.plainSubstrByWidth(
                text.getString(), Math.max(0, (int) (width / scale) - font.width("\u2026")), false) + "\u2026");
    }

    @Override
    public int titleTextColor() {
        return ENDGAME_TEXT;
    }

    /** Draws the dark gradient background with an outline. */
    public static void endgameBackground(GuiGraphics graphics, int x, int y, int width, int height) {
        graphics.fillGradient(x, y, x + width, y + height, -15591133, -14866635);
        GuiUtils.drawOutline(graphics, x, y, width, height, -9732720);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        endgameBackground(graphics, leftPos, topPos, imageWidth, imageHeight);
        final int x = leftPos;
        final int y = topPos;
        // Mining readout panel.
        graphics.fill(x + 8, y + 20, x + 432, y + 104, CompanionStyle.PANEL);
        // Cards: x, y and accent colour of the left edge.
        final int[][] cards = {
                {150, 24, CompanionStyle.CYAN},
                {228, 24, ENDGAME_TEXT},
                {150, 62, ENDGAME_TEXT},
                {228, 62, CompanionStyle.AMBER},
        };
        for (int[] card : cards) {
            // Each card is 74 x 36; the next fill paints a 1px accent strip on its left edge.
            graphics.fill(x + card[0], y + card[1], x + card[0] + 74, y + card[1] + 36, CompanionStyle.PANEL2);
            graphics.fill(x + card[0], y + card[1], x + card[0] + 1, y + card[1] + 36, card[2]);
        }
        // Leader lines from the miner to its cards.
        line(graphics, x + 112, y + 50, x + 150, y + 42);
        line(graphics, x + 112, y + 78, x + 150, y + 80);
        // The miner panel.
        graphics.fill(x + 308, y + 24, x + 428, y + 100, CompanionStyle.PANEL2);
        // Lower tab panel and its divider.
        final int tabY = y + CompanionStyle.CONTENT_Y;
        graphics.fill(x + 8, tabY, x + 432, tabY + 126, CompanionStyle.PANEL);
        // This puts the divider at x + 220, splitting the 424-wide lower panel into left and right
        // columns.
        final int rcx = x + 8 + 203 + 9;
        graphics.fill(rcx, tabY + 5, rcx + 1, tabY + 121, -14538186);
    }

    /** Draws a 1px line pixel by pixel. */
    private static void line(GuiGraphics graphics, int x1, int y1, int x2, int y2) {
        // Stepping along the longer axis leaves no gaps. From (112, 50) to (150, 42) that is 38
        // steps, drawing 39 pixels. With equal end points, steps is 0, the float division gives
        // NaN, Math.round gives 0, and a single pixel is drawn.
        final int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
        for (int i = 0; i <= steps; i++) {
            final int px = x1 + Math.round((x2 - x1) * (float) i / steps);
            final int py = y1 + Math.round((y2 - y1) * (float) i / steps);
            graphics.fill(px, py, px + 1, py + 1, CompanionStyle.LEADER);
        }
    }

    /** Header, miner, cards, desk and the active tab, all in foreground coordinates. */
    @Override
    protected void drawForegroundText(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        text(graphics, title, 8, 7, 170, ENDGAME_TEXT, 0.9F, IFancyFontRenderer.TextAlignment.LEFT);
        // Location, right-aligned, with a status dot before it.
        final Component where = CompanionStyle.location(menu);
        // The width is the scaled text width rounded up plus one, capped at 116. A 100px-wide
        // location gives ceil(70) + 1 = 71.
        final int width = Math.min(116, (int) Math.ceil(font.width(where) * 0.7F) + 1);
        // The text is left-aligned inside a box whose right edge is fixed at 413, so it appears
        // right-aligned.
        text(graphics, where, 413 - width, 7, width, CompanionStyle.TEXT2, 0.7F, IFancyFontRenderer.TextAlignment.LEFT);
        // The 4x4 status dot sits 3px left of the location text.
        graphics.fill(413 - width - 7, 9, 413 - width - 3, 13, CompanionStyle.statusColor(menu));

        desk.renderMiner(graphics);
        desk.drawCards(graphics);
        desk.drawDesk(graphics);
        desk.drawTabHint(graphics);
        // Tab 0 is the mining tab; every other value draws the miner tab.
        if (CompanionStyle.tab(menu) == 0) {
            miningTab.draw(graphics);
        } else {
            minerTab.draw(graphics);
        }
        // The superclass runs last, so its drawing lands over the panels above.
        super.drawForegroundText(graphics, mouseX, mouseY);
    }

    /** Draws one block state as a 3D block icon at the given foreground position. */
    void renderBlock(GuiGraphics graphics, BlockState state, float x, float y, float scale, float depth) {
        // Pending GUI draws are flushed first so they are not caught by the 3D transform and
        // lighting. The flush after renderSingleBlock draws the block before the pose is popped.
        graphics.flush();
        graphics.pose().pushPose();
        try {
            graphics.pose().translate(x, y, depth);
            // Y is negated because GUI y grows downward while block models grow upward.
            graphics.pose().scale(scale, -scale, scale);
            graphics.pose().mulPose(Axis.XP.rotationDegrees(30F));
            graphics.pose().mulPose(Axis.YP.rotationDegrees(135F));
            graphics.pose().translate(-0.5, -1.0, -0.5);
            Lighting.setupFor3DItems();
            Minecraft.getInstance().getBlockRenderer().renderSingleBlock(state, graphics.pose(), graphics.bufferSource(),
                    LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, ModelData.EMPTY, null);
            graphics.flush();
        } finally {
            graphics.pose().popPose();
            Lighting.setupForFlatItems();
        }
    }

    /** A clickable row area that sends the supplied button id and shows a hint on hover. */
    GuiElement rowArea(int x, int y, int width, int height, Supplier<Component> hint, IntSupplier id) {
        return new RowArea(x, y, width, height, hint, id);
    }

    /** Hover highlight plus a compact tooltip. */
    private final class RowArea extends MekanismButton {
        private final Supplier<Component> hint;

        RowArea(int x, int y, int width, int height, Supplier<Component> hint, IntSupplier id) {
            super(GuiCompanion.this, x, y, width, height, Component.empty(),
                    (element, mouseX, mouseY) -> GuiCompanion.this.send(id.getAsInt()));
            setButtonBackground(ButtonBackground.NONE);
            this.hint = hint;
        }

        @Override
        public void drawBackground(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
            // The highlight shows only while the area is active and the pointer is over it, with
            // windows above taken into account.
            if (active && isMouseOverCheckWindows(mouseX, mouseY)) {
                graphics.fill(relativeX, relativeY, relativeX + width, relativeY + height, -15261135);
            }
        }

        @Override
        public void renderToolTip(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
            GuiCompactTooltip.render(graphics, hint.get(), mouseX, mouseY);
        }
    }

    /** Opens the relocation window unless it is already open. */
    void openRelocationWindow() {
        // Only one relocation window is kept; a second request while one is open does nothing.
        if (relocationWindow == null) {
            relocationWindow = new CompanionRelocationWindow(this, menu);
            addWindow(relocationWindow);
        }
    }

    @Override
    protected void renderTooltip(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderTooltip(graphics, mouseX, mouseY);
        // No screen tooltips while the capture popup is open.
        if (popup != null) {
            return;
        }
        // Desk and tab hit tests work in coordinates relative to the GUI's top-left.
        final int x = mouseX - leftPos;
        final int y = mouseY - topPos;
        // The desk tooltip wins over the mining tab tooltip where both would apply.
        Component tip = desk.tooltip(x, y);
        if (tip == null) {
            tip = miningTab.tooltip(x, y);
        }
        if (tip != null) {
            GuiCompactTooltip.render(graphics, tip, mouseX, mouseY);
        }
    }
}
