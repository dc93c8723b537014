// Stand-in for the EMI mod: EmiTexture, a region of a texture (drawing is a no-op here).
package dev.emi.emi.api.render;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class EmiTexture implements EmiRenderable {
    private static final ResourceLocation WIDGETS = ResourceLocation.fromNamespaceAndPath("emi", "textures/gui/widgets.png");
    public static final EmiTexture EMPTY_ARROW = new EmiTexture(WIDGETS, 44, 0, 24, 17);

    public final ResourceLocation texture;
    public final int u;
    public final int v;
    public final int width;
    public final int height;

    public EmiTexture(ResourceLocation texture, int u, int v, int width, int height) {
        this.texture = texture;
        this.u = u;
        this.v = v;
        this.width = width;
        this.height = height;
    }

    /**
     * EMI draws the u, v, width, height region of the texture at x, y.
     */
    @Override
    public void render(GuiGraphics draw, int x, int y, float delta) {
    }
}
