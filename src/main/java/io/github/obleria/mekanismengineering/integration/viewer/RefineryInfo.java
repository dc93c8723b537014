/*
 * Draws the info band under the refinery card and picks one of three contents from the focus. A
 * focused piece gets its icon sheet plus the mini-map of the layer its placement maps to. A
 * focused layer with no piece gets a heading, its layer line and its mini-map. With no focus, the
 * band shows the title, the summary and the build advice. Every position comes from the
 * RefineryLayout passed in, so one body serves both card sizes. Single-line text goes through
 * line, which shrinks to fit a width; wrapped text goes through text, which returns where it ended
 * so the next block can follow it.
 */
package io.github.obleria.mekanismengineering.integration.viewer;

import io.github.obleria.mekanismengineering.common.refinery.RefineryLook;
import io.github.obleria.mekanismengineering.common.refinery.RefineryMiniMap;
import io.github.obleria.mekanismengineering.common.refinery.RefineryPieces;
import io.github.obleria.mekanismengineering.common.refinery.RefineryPlacement;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * The bottom band of the refinery card: the focused piece with its placement chip and the mini-map
 * of its layer; a focused layer's mini-map; or, with nothing focused, the summary and the build
 * advice. Text scales down to fit its room.
 */
public final class RefineryInfo {
    private static final int INK = 0xFF303030;
    private static final int GREY = 0xFF6B6B6B;
    private static final int CHIP = 0xFF5F9A92;
    private static final int YELLOW = 0xFFE0B000;
    private static final int DARK = 0xFF6E6E6E;
    private static final int LIGHT = 0xFFE4E4E4;
    private static final int HATCH = 0xFF9A9A9A;
    private static final int LINE = 0xFF7A7A7A;
    /** Mini-map tile pitch and size. */
    private static final int PITCH_X = 5;
    /**
     * The vertical pitch is one more than the horizontal because tile fills each tile one pixel
     * taller than TILE, so both directions keep a one-pixel gap between tiles.
     */
    private static final int PITCH_Y = 6;
    private static final int TILE = 4;

    private RefineryInfo() {
    }

    public static void draw(GuiGraphics graphics, Font font, RefineryLayout layout,
                            RefineryLook.Focus focus) {
        // COMPACT sets dividerY to -1, so only the full card draws the two-pixel rule above the
        // band.
        if (layout.dividerY() >= 0) {
            graphics.fill(0, layout.dividerY(), RefineryLayout.WIDTH, layout.dividerY() + 2, LINE);
        }
        int y = layout.infoY();
        RefineryPieces.Piece piece = focus.piece();
        if (piece != null) {
            sheet(graphics, font, layout, piece, y);
            miniMap(graphics, font, layout, focus, RefineryPlacement.mapLayer(piece), y);
        } else if (focus.layer() >= 0) {
            // The heading gets x 30 and a 160-px room; focus.layer() is zero-based, so layer 0
            // reads as 1, and the mini-map repeats the same number above its grid.
            line(graphics, font, JeiText.tr("refinery.map.layer", focus.layer() + 1), y + 1,
                    INK, 30, 160);
            text(graphics, font, layout, RefineryTexts.layerLine(focus.layer()), y + layout.textY(), INK);
            miniMap(graphics, font, layout, focus, focus.layer(), y);
        } else {
            // With nothing focused no mini-map is drawn, so the title and summary may use the
            // whole card width.
            line(graphics, font, JeiText.tr("refinery.title"), y + 1, INK, 0, RefineryLayout.WIDTH);
            line(graphics, font, RefineryTexts.summary(), y + 11, INK, 0, RefineryLayout.WIDTH);
            text(graphics, font, layout, JeiText.tr("refinery.advice.build"), y + layout.textY(), INK);
        }
    }

    /**
     * The focused piece, drawn at 1.25x in a framed slot, with its name and placement chip beside
     * it and its placement text and description below. The layout's {@link
     * RefineryLayout#iconSize()} sizes the slot.
     */
    private static void sheet(GuiGraphics graphics, Font font, RefineryLayout layout,
                              RefineryPieces.Piece piece, int y) {
        int size = layout.iconSize();
        graphics.fill(0, y, size, y + size, 0xFF373737);
        graphics.fill(1, y + 1, size - 1, y + size - 1, 0xFF8B8B8B);
        graphics.pose().pushPose();
        // The item is 16 px wide, so at 1.25 it spans 20 px; with a 24-px slot the shift is 24 / 2
        // - 10 = 2, which leaves a 2-px margin on every side.
        graphics.pose().translate(size / 2.0 - 10, y + size / 2.0 - 10, 0);
        graphics.pose().scale(1.25F, 1.25F, 1.0F);
        graphics.renderItem(new ItemStack(RefineryBlocks.item(piece.blockId())), 0, 0);
        graphics.pose().popPose();
        // The name and chip start 6 px right of the slot and are held to x 190, short of the
        // mini-map at mapX 192; with a 24-px icon they get 160 px.
        int x = size + 6;
        line(graphics, font, RefineryTexts.name(piece), y + 1, INK, x, 190 - x);
        Component rule = RefineryTexts.rule(piece);
        // The chip adds 3 px of padding on each side of its label, capped at the same room as the
        // name.
        int chipW = Math.min(190 - x, font.width(rule) + 6);
        graphics.fill(x, y + 11, x + chipW, y + 22, CHIP);
        graphics.drawString(font, rule, x + 3, y + 13, 0xFFFFFFFF, false);
        // textY exceeds iconSize in both layouts, so the placement text starts below the slot; the
        // description then starts 2 px below wherever that text ended.
        int after = text(graphics, font, layout, RefineryTexts.place(piece), y + layout.textY(), INK);
        text(graphics, font, layout, RefineryTexts.description(piece), after + 2, GREY);
    }

    private static void line(GuiGraphics graphics, Font font, Component text, int y, int color, int x, int room) {
        // The label only ever shrinks: a room of 160 and a 200-px label give 0.8. The max(1, ...)
        // keeps an empty label from dividing by zero.
        float fit = Math.min(1.0F, (float) room / Math.max(1, font.width(text)));
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0);
        graphics.pose().scale(fit, fit, 1.0F);
        graphics.drawString(font, text, 0, 0, color, false);
        graphics.pose().popPose();
    }

    /**
     * Wraps at 190 px of screen width and returns the y just below the last row. The wrap width is
     * divided by the scale so the scaled rows still span 190 px; at 0.85 the font wraps at 223.
     * Three rows end at lineY 27, which returns y + round(22.95) = y + 23.
     */
    private static int text(GuiGraphics graphics, Font font, RefineryLayout layout, Component text, int y, int color) {
        float scale = layout.textScale();
        graphics.pose().pushPose();
        graphics.pose().translate(0, y, 0);
        graphics.pose().scale(scale, scale, 1.0F);
        int lineY = 0;
        for (FormattedCharSequence row : font.split(text, (int) (190.0F / scale))) {
            graphics.drawString(font, row, 0, lineY, color, false);
            lineY += 9;
        }
        graphics.pose().popPose();
        return y + Math.round(lineY * scale);
    }

    /**
     * The layer's mini-map with its heading and legend: the front side and the optional mark.
     */
    private static void miniMap(GuiGraphics graphics, Font font, RefineryLayout layout,
                                RefineryLook.Focus focus, int layer, int y) {
        int x = layout.mapX();
        graphics.drawString(font, JeiText.tr("refinery.map.layer", layer + 1), x, y + 1, INK, false);
        // Each row is walked by its own length, so rows need not be equally long; the grid starts
        // 11 px below the heading.
        RefineryMiniMap.Tile[][] tiles = RefineryMiniMap.tiles(layer, focus.piece());
        int top = y + 11;
        for (int row = 0; row < tiles.length; row++) {
            for (int column = 0; column < tiles[row].length; column++) {
                tile(graphics, tiles[row][column], x + column * PITCH_X,
                        top + row * PITCH_Y);
            }
        }
        // The legend sits under the last tile row: the front label 1 px below the grid, and the
        // optional key 11 px further down. The key's + matches the cross that the OPTIONAL tile
        // draws.
        graphics.drawString(font, JeiText.tr("refinery.map.front"), x,
                top + tiles.length * PITCH_Y + 1, GREY, false);
        graphics.drawString(font, "+", x, top + tiles.length * PITCH_Y + 12, INK, false);
        graphics.drawString(font, JeiText.tr("refinery.map.optional"), x + 7,
                top + tiles.length * PITCH_Y + 12, GREY, false);
    }

    private static void tile(GuiGraphics graphics, RefineryMiniMap.Tile tile, int x, int y) {
        final int size = TILE;
        // CHOICE and FREE both paint a light tile with a one-pixel band at y + 2, yellow for a
        // choice and grey for a free cell. OPTIONAL crosses that band with a short vertical
        // stroke. Any other tile draws nothing and leaves the band's background showing.
        switch (tile) {
            case PLACE -> graphics.fill(x, y, x + size, y + size + 1, YELLOW);
            case CHOICE -> {
                graphics.fill(x, y, x + size, y + size + 1, LIGHT);
                graphics.fill(x, y + 2, x + size, y + size - 1, YELLOW);
            }
            case OTHER -> graphics.fill(x, y, x + size, y + size + 1, DARK);
            case FREE -> {
                graphics.fill(x, y, x + size, y + size + 1, LIGHT);
                graphics.fill(x, y + 2, x + size, y + 3, HATCH);
            }
            case OPTIONAL -> {
                graphics.fill(x, y, x + size, y + size + 1, LIGHT);
                graphics.fill(x, y + 2, x + size, y + 3, INK);
                graphics.fill(x + 1, y + 1, x + 2, y + 4, INK);
            }
            default -> {
            }
        }
    }
}
