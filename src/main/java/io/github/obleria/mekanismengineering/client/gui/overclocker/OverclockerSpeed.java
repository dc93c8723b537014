package io.github.obleria.mekanismengineering.client.gui.overclocker;

import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.TileEntityTimeOverclocker;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * The speed block: arrows that step the chosen speed, greyed where a step would change
 * nothing, and a readout of the speed actually reached.
 */
final class OverclockerSpeed {

    private final TileEntityTimeOverclocker tile;
    private String title = "";
    /**
     * Starts at -1 so the first paint builds the text for any speed other than -1.
     */
    private int speedShown = -1;
    private String speedText = "";

    OverclockerSpeed(TileEntityTimeOverclocker tile) {
        this.tile = tile;
    }

    /** Set once the screen's strings exist, at first layout. */
    void title(String translated) {
        title = translated;
    }

    /** Whether a step moves the chosen speed; a step up must also change the speed actually reached. */
    boolean canStep(int delta) {
        int next = tile.tier().step(tile.chosenSpeed(), delta);
        // Stepping down needs only the chosen speed to move. Stepping up also needs the reached
        // speed to change, so the arrow greys when a higher choice would reach nothing more.
        return next != tile.chosenSpeed() && (delta < 0 || tile.effectiveSpeedAt(next) != tile.effectiveSpeed());
    }

    /** A small triangle arrow on its button, dimmed when it can't step. */
    void paintArrow(GuiGraphics g, int x, int y, int w, int h, boolean up, boolean hovered) {
        boolean on = up ? canStep(1) : canStep(-1);
        g.fill(x, y, x + w, y + h, on ? (hovered ? OverclockerColors.HOVER : OverclockerColors.DARK) : OverclockerColors.SHADOW);
        int ink = on ? OverclockerColors.TEXT : OverclockerColors.DIM;
        int cx = x + w / 2;
        int cy = y + h / 2;
        for (int i = 0; i < 3; i++) {
            // Rows widen away from the tip: half 0, 1, 2 gives widths 1, 3, 5. The down arrow
            // reverses them.
            int half = up ? i : 2 - i;
            g.fill(cx - half, cy - 1 + i, cx + half + 1, cy + i, ink);
        }
    }

    void paintSpeed(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, OverclockerColors.GREEN);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, OverclockerColors.DARK);
        Font font = Minecraft.getInstance().font;
        // Rebuilt only when the speed changes.
        int shown = tile.effectiveSpeed();
        if (shown != speedShown) {
            speedShown = shown;
            speedText = "x" + shown;
        }
        // (h - 8) / 2 centres the 8-pixel line: for h 16 that is 4.
        g.drawString(font, speedText, x + (w - font.width(speedText)) / 2, y + (h - 8) / 2,
              OverclockerColors.TEXT, false);
        // Drawn 22 pixels above the cell, outside it: at y 42 for the readout at 64.
        g.drawString(font, title, x + (w - font.width(title)) / 2, y - 22, OverclockerColors.TEXT, false);
    }
}
