// Stand-in for the Mekanism mod: mekanism.client.render.IFancyFontRenderer, the text helpers of Mekanism's screens and elements (drawing is a no-op).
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

    default void drawTitleText(GuiGraphics guiGraphics, Component text, int y) {
    }

    default void drawScrollingString(GuiGraphics guiGraphics, Component text, int x, int y, TextAlignment alignment, int color, int padding,
          boolean shadow) {
    }

    default void drawScrollingString(GuiGraphics guiGraphics, Component text, int x, int y, TextAlignment alignment, int color, int width,
          int padding, boolean shadow) {
    }

    default void drawScrollingString(GuiGraphics guiGraphics, Component text, int x, int y, TextAlignment alignment, int color, int width,
          int height, int padding, boolean shadow, long msVisible) {
    }

    default void drawScrollingString(GuiGraphics guiGraphics, Component text, int minX, int minY, int maxX, int maxY, TextAlignment alignment,
          int color, boolean shadow, long msVisible) {
    }

    default void drawScaledScrollingString(GuiGraphics guiGraphics, Component text, int x, int y, TextAlignment alignment, int color, int width,
          int padding, boolean shadow, float scale) {
    }

    default void drawScaledScrollingString(GuiGraphics guiGraphics, Component text, int x, int y, TextAlignment alignment, int color, int width,
          int height, int padding, boolean shadow, float scale, long msVisible) {
    }

    enum TextAlignment {
        LEFT,
        CENTER,
        RIGHT
    }
}
