// Stand-in for the Mekanism mod: mekanism.client.render.IFancyFontRenderer, the text helpers of Mekanism's screens and elements: they
// align the text in its box (scrolling text too wide for it) and hand it to GuiGraphics.drawString.
package mekanism.client.render;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public interface IFancyFontRenderer {

    int getXSize();

    Font font();

    default int titleTextColor() {
        return 0xFF404040;
    }

    default int headingTextColor() {
        return 0xFF404040;
    }

    default int subheadingTextColor() {
        return 0xFF404040;
    }

    default int screenTextColor() {
        return 0xFF3CFE9A;
    }

    /** The title, centred across the element or screen. */
    default void drawTitleText(GuiGraphics guiGraphics, Component text, int y) {
        drawScrollingString(guiGraphics, text, 0, y, TextAlignment.CENTER, titleTextColor(), 4, false);
    }

    default void drawScrollingString(GuiGraphics guiGraphics, Component text, int x, int y, TextAlignment alignment, int color, int padding,
          boolean shadow) {
        drawScrollingString(guiGraphics, text, x, y, alignment, color, getXSize() - x, padding, shadow);
    }

    default void drawScrollingString(GuiGraphics guiGraphics, Component text, int x, int y, TextAlignment alignment, int color, int width,
          int padding, boolean shadow) {
        drawScrollingString(guiGraphics, text, x, y, alignment, color, width, font().lineHeight, padding, shadow, 0);
    }

    default void drawScrollingString(GuiGraphics guiGraphics, Component text, int x, int y, TextAlignment alignment, int color, int width,
          int height, int padding, boolean shadow, long msVisible) {
        drawPadded(guiGraphics, text, x, y, alignment, color, width, height, padding, shadow, msVisible);
    }

    /** The padded box, shared with the scaled form so that an element's offset, added where it overrides the forms, counts once. */
    private void drawPadded(GuiGraphics guiGraphics, Component text, int x, int y, TextAlignment alignment, int color, int width, int height,
          int padding, boolean shadow, long msVisible) {
        drawScrollingString(guiGraphics, text, x + padding, y, x + width - padding, y + height, alignment, color, shadow, msVisible);
    }

    /**
     * The text aligned in the box; text wider than the box scrolls back and forth inside it (the time it has been
     * visible picks the offset) and is cut at its edges.
     */
    default void drawScrollingString(GuiGraphics guiGraphics, Component text, int minX, int minY, int maxX, int maxY, TextAlignment alignment,
          int color, boolean shadow, long msVisible) {
        int textWidth = font().width(text);
        int room = maxX - minX;
        if (textWidth <= room) {
            int x = switch (alignment) {
                case LEFT -> minX;
                case CENTER -> minX + (room - textWidth) / 2;
                case RIGHT -> maxX - textWidth;
            };
            guiGraphics.drawString(font(), text, x, minY, color, shadow);
            return;
        }
        // back and forth, 20 pixels a second
        int overflow = textWidth - room;
        long step = Math.max(0, System.currentTimeMillis() - msVisible) / 50 % (2L * overflow);
        int offset = (int) (step <= overflow ? step : 2L * overflow - step);
        guiGraphics.enableScissor(minX, minY, maxX, maxY);
        guiGraphics.drawString(font(), text, minX - offset, minY, color, shadow);
        guiGraphics.disableScissor();
    }

    default void drawScaledScrollingString(GuiGraphics guiGraphics, Component text, int x, int y, TextAlignment alignment, int color, int width,
          int padding, boolean shadow, float scale) {
        drawScaledScrollingString(guiGraphics, text, x, y, alignment, color, width, font().lineHeight, padding, shadow, scale, 0);
    }

    /** As drawScrollingString, drawn at the given scale. */
    default void drawScaledScrollingString(GuiGraphics guiGraphics, Component text, int x, int y, TextAlignment alignment, int color, int width,
          int height, int padding, boolean shadow, float scale, long msVisible) {
        guiGraphics.pose().pushPose();
        guiGraphics.pose().scale(scale, scale, 1);
        drawPadded(guiGraphics, text, (int) (x / scale), (int) (y / scale), alignment, color, (int) (width / scale), (int) (height / scale),
              padding, shadow, msVisible);
        guiGraphics.pose().popPose();
    }

    enum TextAlignment {
        LEFT,
        CENTER,
        RIGHT
    }
}
