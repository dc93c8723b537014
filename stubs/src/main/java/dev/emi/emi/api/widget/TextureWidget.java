// Stand-in for the EMI mod: TextureWidget, a texture region in a recipe display.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.render.EmiTexture;

import net.minecraft.client.gui.GuiGraphics;

public class TextureWidget extends Widget {
    protected final EmiTexture texture;
    protected final int x;
    protected final int y;

    public TextureWidget(EmiTexture texture, int x, int y) {
        this.texture = texture;
        this.x = x;
        this.y = y;
    }

    @Override
    public Bounds getBounds() {
        return new Bounds(x, y, texture.width, texture.height);
    }

    /**
     * Draws nothing in this stub, unlike EMI, which draws the texture.
     */
    @Override
    public void render(GuiGraphics draw, int mouseX, int mouseY, float delta) {
    }
}
