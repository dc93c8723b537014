// Stand-in for the Mekanism mod: mekanism.client.gui.element.scroll.GuiScrollList, a scrolling list of fixed-height rows with one
// selectable row (drawing is a no-op).
package mekanism.client.gui.element.scroll;

import mekanism.client.gui.IGuiWrapper;
import net.minecraft.resources.ResourceLocation;

public abstract class GuiScrollList extends GuiScrollableElement {

    public static final ResourceLocation SCROLL_LIST = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/scroll_list.png");
    public static final int TEXTURE_WIDTH = 6;
    public static final int TEXTURE_HEIGHT = 6;

    protected final int elementHeight;

    protected GuiScrollList(IGuiWrapper gui, int x, int y, int width, int height, int elementHeight) {
        super(SCROLL_LIST, gui, x, y, width, height, width - 6, 2, 4, 4, height - 4);
        this.elementHeight = elementHeight;
        active = true;
    }

    @Override
    protected int getFocusedElements() {
        return (height - 2) / elementHeight;
    }

    protected abstract void setSelected(int index);

    public abstract void clearSelection();

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        super.onClick(mouseX, mouseY, button);
        if (mouseX >= getX() + 1 && mouseX < getX() + barXShift - 1 && mouseY >= getY() + 1 && mouseY < getY() + height - 1) {
            int index = getCurrentSelection();
            clearSelection();
            for (int i = 0; i < getFocusedElements(); i++) {
                int shiftedY = getY() + 1 + elementHeight * i;
                if (mouseY >= shiftedY && mouseY < shiftedY + elementHeight && index + i < getMaxElements()) {
                    setSelected(index + i);
                    return;
                }
            }
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return isMouseOver(mouseX, mouseY) && adjustScroll(scrollY) || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
}
