// Stand-in for the Mekanism mod: a bar with icon and text shown by the looking-at HUD (drawing is a no-op).
package mekanism.common.integration.lookingat;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;

public abstract class LookingAtElement {

    private final int borderColor;
    private final int textColor;

    protected LookingAtElement(int borderColor, int textColor) {
        this.borderColor = borderColor;
        this.textColor = textColor;
    }

    /**
     * Draws nothing here; Mekanism draws the bar, icon and text.
     */
    public void render(GuiGraphics guiGraphics, int x, int y) {
    }

    public int getWidth() {
        return 100;
    }

    public int getHeight() {
        return 13;
    }

    public abstract int getScaledLevel(int level);

    public abstract TextureAtlasSprite getIcon();

    public abstract Component getText();

    protected boolean applyRenderColor(GuiGraphics guiGraphics) {
        return false;
    }
}
