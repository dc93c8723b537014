// Stand-in for the Mekanism mod: mekanism.client.gui.element.GuiSideHolder, a tab-shaped holder on the left or right side of a GUI
// (drawing is a no-op).
package mekanism.client.gui.element;

import mekanism.client.gui.IGuiWrapper;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class GuiSideHolder extends GuiTexturedElement {

    private static final ResourceLocation HOLDER_LEFT = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/tab_holder_left.png");
    private static final ResourceLocation HOLDER_RIGHT = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/tab_holder_right.png");

    protected final boolean left;
    private final boolean slotHolder;

    public GuiSideHolder(IGuiWrapper gui, int x, int y, int height, boolean left, boolean slotHolder) {
        super(left ? HOLDER_LEFT : HOLDER_RIGHT, gui, x, y, 26, height);
        this.left = left;
        this.slotHolder = slotHolder;
        active = false;
    }

    protected void colorTab(GuiGraphics guiGraphics) {
    }
}
