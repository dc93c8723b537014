package io.github.obleria.mekanismengineering.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * What every slice of a teleporter screen may do to paint its words.
 */
interface ScreenText {

    /** Where a line may sit inside its box. */
    enum Align {
        /**
         * Alignment is relative to the box given by x and width, not to the screen.
         */
        LEFT,
        CENTER,
        RIGHT
    }

    /**
     * Draws a line of text inside the given box.
     */
    void text(GuiGraphics guiGraphics, Component text, int x, int y, int width, int color, float scale, Align align);
}
