package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumNetworkView;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/**
 * Shared colour palette and text drawing helpers for the network tab.
 *
 * <p>Every colour here is {@code 0xAARRGGBB}.
 */
final class NetworkDraw {

    static final int CYAN = 0xFF62C9C5;
    /** Buffer caption and a rising balance. */
    static final int TEAL = 0xFF54E2D5;
    /** A falling balance. */
    static final int AMBER = 0xFFE7A044;
    /** Input rate. */
    static final int GREEN = 0xFF3CFE9A;
    /** Output rate. */
    static final int OUT = 0xFFFFB060;
    /** Secondary text, and any number that is unknown. */
    static final int DIM = 0xFF9AA6B4;
    /** Captions and a steady balance. */
    static final int LABEL = 0xFFC8D0DA;
    /** Bright text, such as the buffer amount and card names. */
    static final int ON_FRAME = 0xFFFFFFFF;
    static final int WARNING_ON_FRAME = 0xFFE7A044;
    /** The track every bar's fill runs along. */
    static final int TRACK = 0xFF2B3A44;
    static final int CARD = 0xFF263B3C;
    static final int CARD_HOVER = 0xFF30494A;
    static final int FREQUENCY = 0xFF1D3436;

    private NetworkDraw() {
    }

    /** The footer line: the family count, plus the card limit and device total when the list was cut. */
    static Component footer(CompoundTag view, int families) {
        // A view that lists "DeviceTotal" means the device list was cut. That adds a "cut."
        // segment and the limit and total arguments. One family in a cut list uses the key
        // "footer.cut.one".
        boolean cut = view.contains("DeviceTotal");
        String key = "gui.mekanismengineering.controller.footer."
                + (cut ? "cut." : "") + (families == 1 ? "one" : "many");
        return cut
                ? Component.translatable(key, families, QuantumNetworkView.MAX_LISTED_DEVICES,
                String.format("%,d", view.getInt("DeviceTotal")))
                : Component.translatable(key, families);
    }

    /**
     * Draws scaled text, clipped with an ellipsis to the given width.
     */
    static void text(GuiGraphics graphics, Font font, String value, int x, int y, int width, int color,
                     float scale) {
        // The push and pop keep this translate and scale from leaking into later draws.
        // Translating before scaling keeps x and y in unscaled pixels.
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0);
        graphics.pose().scale(scale, scale, 1);
        graphics.drawString(font, clip(font, value, width, scale), 0, 0, color, false);
        graphics.pose().popPose();
    }

    /**
     * Centres what {@link #text} would draw — the clip, the same scale.
     */
    static void centered(GuiGraphics graphics, Font font, String value, int centerX, int y, int width, int color,
                         float scale) {
        String clipped = clip(font, value, width, scale);
        graphics.pose().pushPose();
        // The offset is the clipped width times the scale. A 40-pixel string at scale 0.5 starts
        // 10 pixels left of centerX.
        graphics.pose().translate(centerX - font.width(clipped) * scale / 2f, y, 0);
        graphics.pose().scale(scale, scale, 1);
        graphics.drawString(font, clipped, 0, 0, color, false);
        graphics.pose().popPose();
    }

    /**
     * Shrinks a string to fit the width, never enlarging it, and lowers it as
     * it shrinks so the line stays vertically centred. Nothing is clipped.
     */
    static void fitted(GuiGraphics graphics, Font font, String value, int x, int y, int width, int color) {
        // Math.max(1, ...) avoids dividing by zero on an empty string. A 100-pixel string in a
        // width of 50 gets scale 0.5 and drops (1 - 0.5) * 4 = 2 pixels.
        float scale = Math.min(1f, (float) width / Math.max(1, font.width(value)));
        graphics.pose().pushPose();
        graphics.pose().translate(x, y + (1f - scale) * 4f, 0);
        graphics.pose().scale(scale, scale, 1);
        graphics.drawString(font, value, 0, 0, color, false);
        graphics.pose().popPose();
    }

    /**
     * Clips a string to what {@link #text} draws after scaling, counting the
     * ellipsis inside the budget so a clipped line never overflows the width.
     */
    private static String clip(Font font, String value, int width, float scale) {
        // The budget is in unscaled font pixels, so a width of 60 at scale 0.75 allows 80. The
        // ellipsis width is taken from it, and Math.max(1, ...) never asks for a width below one.
        int budget = (int) (width / scale);
        return font.width(value) <= budget
                ? value
                : font.plainSubstrByWidth(value, Math.max(1, budget - font.width("…")), false) + "…";
    }
}
