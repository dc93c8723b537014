package io.github.obleria.mekanismengineering.client.gui;

import net.minecraft.client.gui.GuiGraphics;

/**
 * A glowing outlined box for the teleporter screen's buttons.
 */
final class TeleporterNeon {

    private TeleporterNeon() {
    }

    /** Paints the halo, body, edge and inner halo of one box. */
    static void draw(GuiGraphics guiGraphics, int x, int y, int w, int h, boolean active, boolean hover) {
        // Inactive outranks hover, so a disabled button looks the same whether hovered or not.
        int edge = !active ? 0xFF2E5E48 : hover ? 0xFF9CFFCB : TeleporterColors.GREEN;
        int halo = !active ? 0xFF16302A : hover ? 0xFF2FA06A : 0xFF1D6B47;
        int body = !active ? 0xFF0D1714 : hover ? 0xFF12301F : 0xFF0B1C14;
        // The halo sits one pixel outside the box.
        TeleporterRadar.outline(guiGraphics, x - 1, y - 1, w + 2, h + 2, halo);
        // The body is filled after the outer halo and before the edge, so the edge stays on top.
        guiGraphics.fill(x, y, x + w, y + h, body);
        TeleporterRadar.outline(guiGraphics, x, y, w, h, edge);
        // A second halo ring just inside the edge.
        TeleporterRadar.outline(guiGraphics, x + 1, y + 1, w - 2, h - 2, halo);
    }

    static int textColor(boolean active, boolean hover) {
        // Follows the same states as draw: dim when inactive, pale when hovered, green otherwise.
        return !active ? 0xFF4F7A66 : hover ? 0xFFCFFFE4 : TeleporterColors.GREEN;
    }
}
