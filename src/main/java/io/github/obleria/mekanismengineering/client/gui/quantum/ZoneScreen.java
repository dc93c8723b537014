package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.client.gui.GuiCompanion;
import io.github.obleria.mekanismengineering.client.gui.ScreenTop;
import io.github.obleria.mekanismengineering.integration.mekanism.MenuButtonPayload;

import mekanism.client.gui.GuiMekanismTile;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

/**
 * A zone configuration screen: fits itself on screen, lets subclasses build their elements and scroll their lists,
 * sends button presses to the menu, and offers helpers for drawing scaled text.
 */
abstract class ZoneScreen<TILE extends TileEntityMekanism, C extends MekanismTileContainer<TILE>> extends GuiMekanismTile<TILE, C> {

    ZoneScreen(C container, Inventory inv, Component title) {
        super(container, inv, title);
    }

    /** Fit the screen's top, run Mekanism's own setup, then build. */
    @Override
    protected final void addGuiElements() {
        // Fitted before the base setup, so every element added after this sees the final top.
        topPos = ScreenTop.fit(topPos);
        super.addGuiElements();
        // Runs last, so the subclass's elements are added after Mekanism's own.
        build();
    }

    /** Add the screen's lists, fields and buttons. The Mekanism base {@code addGuiElements} has already run. */
    protected abstract void build();

    /** Scroll whichever list the cursor is over. A no-op for a screen with nothing to scroll. */
    protected boolean scrolled(double amount) {
        // Returning false leaves the scroll unhandled.
        return false;
    }


    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Offer the scroll to the screen's lists when the base does not take it.
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY) || scrolled(scrollY);
    }

    /** Send a button press to the menu when a game is running; always reports the click as handled. */
    final boolean sendButton(int id) {
        // Without a game mode no payload goes out, yet the press is still reported as handled.
        if (Minecraft.getInstance().gameMode != null) {
            MenuButtonPayload.send(menu.containerId, id);
        }
        return true;
    }

    /** The endgame background frame. */
    @Override
    protected void renderBg(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        GuiCompanion.endgameBackground(graphics, leftPos, topPos, imageWidth, imageHeight);
    }

    /** The colour of the title and centred text. */
    @Override
    public int titleTextColor() {
        return GuiCompanion.ENDGAME_TEXT;
    }

    /** The title, centred and shrunk to fit {@code width}. */
    final void drawTitle(GuiGraphics graphics, int width) {
        // The scale only shrinks, never grows. 8 pixels are kept free, and the max of 1 guards an
        // empty title against dividing by zero. A 200-wide title in width 176 draws at 168 / 200 =
        // 0.84.
        float scale = Math.min(1F, (width - 8F) / Math.max(1, font.width(title)));
        drawScaledScrollingString(graphics, title, 0, titleLabelY, IFancyFontRenderer.TextAlignment.CENTER, titleTextColor(), width, 4, false, scale);
    }

    /** The player's inventory label, at the position the screen draws it for. */
    final void drawInventoryLabel(GuiGraphics graphics) {
        renderInventoryText(graphics);
    }

    /** Centred text in the title colour, scaled and scrolling within {@code width}. */
    final void drawCentered(GuiGraphics graphics, Component text, int x, int y, int width, float scale) {
        drawScaledScrollingString(graphics, text, x, y, IFancyFontRenderer.TextAlignment.CENTER, titleTextColor(), width, 0, false, scale);
    }

    /** Left-aligned text, scaled and scrolling within {@code width}. */
    final void drawLeft(GuiGraphics graphics, Component text, int x, int y, int width, float scale, int color) {
        drawScaledScrollingString(graphics, text, x, y, IFancyFontRenderer.TextAlignment.LEFT, color, width, 0, false, scale);
    }
}
