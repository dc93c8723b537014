// Stand-in for the Mekanism mod: mekanism.client.gui.element.GuiElementHolder, the framed backdrop other elements sit on (drawing is a no-op).
package mekanism.client.gui.element;

import mekanism.client.gui.IGuiWrapper;
import net.minecraft.resources.ResourceLocation;

public class GuiElementHolder extends GuiTexturedElement {

    public static final ResourceLocation HOLDER = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/element_holder.png");
    public static final int HOLDER_SIZE = 32;

    public GuiElementHolder(IGuiWrapper gui, int x, int y, int width, int height) {
        super(HOLDER, gui, x, y, width, height);
        active = false;
    }
}
