// Stand-in for the JEI mod: something of a fixed size that can be drawn at an offset.
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphics;

public interface IDrawable {
    int getWidth();

    int getHeight();

    void draw(GuiGraphics graphics, int xOffset, int yOffset);

    default void draw(GuiGraphics graphics) {
        draw(graphics, 0, 0);
    }
}
