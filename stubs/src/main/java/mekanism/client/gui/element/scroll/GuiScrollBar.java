// Stand-in for the Mekanism mod: mekanism.client.gui.element.scroll.GuiScrollBar, a stand-alone scroll bar over a list of
// maxElements of which focusedElements show at once (drawing is a no-op).
package mekanism.client.gui.element.scroll;

import java.util.function.IntSupplier;
import mekanism.client.gui.IGuiWrapper;
import net.minecraft.resources.ResourceLocation;

public class GuiScrollBar extends GuiScrollableElement {

    private static final ResourceLocation BAR = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/scroll_bar.png");

    private final IntSupplier maxElements;
    private final IntSupplier focusedElements;

    public GuiScrollBar(IGuiWrapper gui, int x, int y, int height, IntSupplier maxElements, IntSupplier focusedElements) {
        super(BAR, gui, x, y, 14, height, 1, 1, 12, 15, height - 2);
        this.maxElements = maxElements;
        this.focusedElements = focusedElements;
        active = true;
    }

    @Override
    protected int getMaxElements() {
        return maxElements.getAsInt();
    }

    @Override
    protected int getFocusedElements() {
        return focusedElements.getAsInt();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return isMouseOver(mouseX, mouseY) && adjustScroll(scrollY);
    }
}
