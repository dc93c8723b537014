// Stand-in for the EMI mod: TextWidget, a line of text in a recipe display.
package dev.emi.emi.api.widget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class TextWidget extends Widget {
    protected final Component text;
    protected final int x;
    protected final int y;
    protected final int color;
    protected final boolean shadow;
    protected Alignment horizontalAlignment = Alignment.START;

    public TextWidget(Component text, int x, int y, int color, boolean shadow) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.color = color;
        this.shadow = shadow;
    }

    public TextWidget horizontalAlign(Alignment alignment) {
        this.horizontalAlignment = alignment;
        return this;
    }

    /**
     * Has zero size and ignores the alignment here; EMI sizes the bounds to the text's width and
     * height.
     */
    @Override
    public Bounds getBounds() {
        return new Bounds(x, y, 0, 0);
    }

    @Override
    public void render(GuiGraphics draw, int mouseX, int mouseY, float delta) {
    }

    public enum Alignment {
        START, CENTER, END
    }
}
