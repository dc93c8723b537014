package io.github.obleria.mekanismengineering.client.gui;

import java.util.function.IntSupplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.scroll.GuiScrollBar;

import net.minecraft.client.gui.GuiGraphics;

import org.jetbrains.annotations.NotNull;

/**
 * Mekanism's scroll bar, drawn with the constructor art's track and thumb
 * instead of its own texture.
 */
final class TrackScrollBar extends GuiScrollBar {

    TrackScrollBar(IGuiWrapper gui, int x, int y, int height, IntSupplier maxElements,
                   IntSupplier focusedElements) {
        super(gui, x, y, height, maxElements, focusedElements);
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // The thumb only shows when the list overflows.
        ConstructorArt.scrollTrack(graphics, relativeX, relativeY, width, height);
        if (needsScrollBars()) {
            // The thumb is inset one pixel on each side of the bar, hence +1 and -2. getScroll()
            // moves it down the track.
            ConstructorArt.scrollThumb(graphics, barX + 1, barY + getScroll(), barWidth - 2, barHeight);
        }
    }
}
