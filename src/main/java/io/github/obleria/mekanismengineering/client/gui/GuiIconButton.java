/*
 * Draws a small button whose face is either a texture scaled into a centered square or a glyph
 * painted from filled rectangles, on top of the background that EngineeringButton draws. Each
 * constructor sets exactly one of the two, and drawBackground checks the texture first. The hint
 * supplier is read each time the tooltip renders, and nothing is shown when it gives null or an
 * empty string. PLAY, PAUSE and RELOCATE are ready-made glyphs that callers can pass in.
 */
package io.github.obleria.mekanismengineering.client.gui;

import java.util.function.Supplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Compact icon button. The icon is either a texture ({@link ResourceLocation}) or a {@link Glyph}
 * drawn from filled rectangles.
 */
final class GuiIconButton extends EngineeringButton {

    static final Glyph PLAY = (graphics, cx, cy, color) -> {
        // A right-pointing triangle, built from four columns that shrink toward the tip.
        for (int column = 0; column < 4; column++) {
            // Column 0 spans cy-4 to cy+3, which is seven rows, and column 3 spans cy-1 to cy,
            // which is one row, so the heights run 7, 5, 3, 1 from left to right.
            graphics.fill(cx - 2 + column, cy - 4 + column, cx - 1 + column, cy + 3 - column, color);
        }
    };
    static final Glyph PAUSE = (graphics, cx, cy, color) -> {
        // Two bars, each two pixels wide and seven tall, leave the columns cx-1 and cx empty
        // between them.
        graphics.fill(cx - 3, cy - 4, cx - 1, cy + 3, color);
        graphics.fill(cx + 1, cy - 4, cx + 3, cy + 3, color);
    };
    /** Arrowheads pointing left and right around a vertical bar; the arrowheads turn teal when enabled. */
    static final Glyph RELOCATE = (graphics, cx, cy, color) -> {
        // The swap only happens when the color is the one drawBackground passes for an active
        // button; with the inactive color the arrowheads keep the given color.
        int teal = color == -12961222 ? -14774394 : color;
        for (int i = 0; i <= 3; i++) {
            // Each pass of the loop sets single pixels. At i = 0 the left tip sits at (cx-3, cy),
            // and at i = 3 the arms reach (cx, cy±3), which forms a left-pointing head.
            graphics.fill(cx - 3 + i, cy - i, cx - 2 + i, cy - i + 1, teal);
            graphics.fill(cx - 3 + i, cy + i, cx - 2 + i, cy + i + 1, teal);
            // This mirrors the left head, with its tip at (cx+3, cy) and its arms meeting the bar
            // column at cx.
            graphics.fill(cx + 3 - i, cy - i, cx + 4 - i, cy - i + 1, teal);
            graphics.fill(cx + 3 - i, cy + i, cx + 4 - i, cy + i + 1, teal);
        }
        // The bar is drawn last, one pixel wide and eleven rows tall from cy-5 to cy+5, so it
        // covers the arm pixels the heads leave at cx.
        graphics.fill(cx, cy - 5, cx + 1, cy + 6, color);
    };

    /**
     * This is null exactly when the glyph constructor was used.
     */
    @Nullable
    private final ResourceLocation icon;
    private final int iconSize;
    private final int textureSize;
    @Nullable
    private final Glyph glyph;
    private final Supplier<Component> hint;

    /**
     * iconSize is the drawn edge length. textureSize is used both as the sampled region and as the
     * texture's full dimensions, so the whole texture is squeezed into the iconSize square.
     */
    GuiIconButton(IGuiWrapper gui, int x, int y, int width, int height, ResourceLocation icon, int iconSize,
                  int textureSize, Supplier<Component> hint, GuiElement.IClickable click) {
        super(gui, x, y, width, height, Component.empty(), click);
        this.icon = icon;
        this.iconSize = iconSize;
        this.textureSize = textureSize;
        this.glyph = null;
        this.hint = hint;
    }

    /**
     * The texture sizes are left at zero because drawBackground only reads them when icon is set.
     */
    GuiIconButton(IGuiWrapper gui, int x, int y, int width, int height, Glyph glyph, Supplier<Component> hint,
                  GuiElement.IClickable click) {
        super(gui, x, y, width, height, Component.empty(), click);
        this.icon = null;
        this.iconSize = 0;
        this.textureSize = 0;
        this.glyph = glyph;
        this.hint = hint;
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // The base background is drawn first so that the icon lands on top of it.
        super.drawBackground(graphics, mouseX, mouseY, partialTicks);
        if (icon != null) {
            if (!active) {
                graphics.setColor(0.55F, 0.55F, 0.55F, 1.0F);
            }
            // Centering example: a width of 20 with an iconSize of 16 gives a two-pixel offset,
            // and an odd difference rounds down.
            graphics.blit(icon, relativeX + (width - iconSize) / 2, relativeY + (height - iconSize) / 2, iconSize,
                  iconSize, 0.0F, 0.0F, textureSize, textureSize, textureSize, textureSize);
            // The tint is reset because setColor would otherwise carry into later draws.
            graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        } else if (glyph != null) {
            // The glyph's color depends on the active flag, and the center uses integer halves of
            // the width and height.
            glyph.draw(graphics, relativeX + width / 2, relativeY + height / 2,
                  active ? -12961222 : -7697782);
        }
    }

    public void renderToolTip(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        Component tip = hint.get();
        if (tip != null && !tip.getString().isEmpty()) {
            GuiCompactTooltip.render(graphics, tip, mouseX, mouseY);
        }
    }

    /** Draws an icon out of filled rectangles, centered on the given point. */
    @FunctionalInterface
    interface Glyph {
        void draw(GuiGraphics graphics, int cx, int cy, int color);
    }
}
