// Stand-in for the Mekanism mod: mekanism.client.gui.element.scroll.GuiScrollableElement, an element with a draggable scroll bar whose
// position is a fraction from 0 (top) to 1 (bottom) of the elements that do not fit (drawing is a no-op).
package mekanism.client.gui.element.scroll;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiTexturedElement;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public abstract class GuiScrollableElement extends GuiTexturedElement {

    protected static final ResourceLocation BUTTON_CLICK_SOUND = ResourceLocation.fromNamespaceAndPath("minecraft", "ui.button.click");

    protected final int maxBarHeight;
    protected final int barWidth;
    protected final int barHeight;
    protected final int barXShift;
    protected final int barYShift;
    protected int barX;
    protected int barY;
    protected double scroll;
    private boolean isDragging;
    private double dragOffset;

    protected GuiScrollableElement(ResourceLocation resource, IGuiWrapper gui, int x, int y, int width, int height, int barXShift, int barYShift,
          int barWidth, int barHeight, int maxBarHeight) {
        super(resource, gui, x, y, width, height);
        this.barXShift = barXShift;
        this.barYShift = barYShift;
        this.barX = relativeX + barXShift;
        this.barY = relativeY + barYShift;
        this.barWidth = barWidth;
        this.barHeight = barHeight;
        this.maxBarHeight = maxBarHeight;
    }

    protected abstract int getMaxElements();

    protected abstract int getFocusedElements();

    /**
     * The sound argument is ignored and this stub plays nothing; Mekanism plays the click through
     * the client's sound manager.
     */
    protected static void playClickSound(ResourceLocation sound) {
    }

    public boolean isDragging() {
        return isDragging;
    }

    public void setDragging(boolean dragging) {
        this.isDragging = dragging;
    }

    @Override
    public void move(int changeX, int changeY) {
        super.move(changeX, changeY);
        barX += changeX;
        barY += changeY;
    }

    protected int getScroll() {
        //Top of the bar's travel, in pixels
        return Math.max(Math.min((int) (scroll * (maxBarHeight - barHeight)), maxBarHeight - barHeight), 0);
    }

    public int getCurrentSelection() {
        if (needsScrollBars()) {
            int size = getMaxElements() - getFocusedElements();
            return (int) ((size + 0.5) * scroll);
        }
        return 0;
    }

    public boolean needsScrollBars() {
        return getMaxElements() > getFocusedElements();
    }

    public boolean adjustScroll(double delta) {
        if (delta != 0 && needsScrollBars()) {
            int elements = getMaxElements() - getFocusedElements();
            if (elements > 0) {
                scroll = Math.max(0, Math.min(1, scroll - delta / elements));
                return true;
            }
        }
        return false;
    }

    protected void drawScrollBar(GuiGraphics guiGraphics, int textureWidth, int textureHeight) {
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        if (needsScrollBars()) {
            int scrollX = getGuiLeft() + barX;
            int scrollY = getGuiTop() + barY;
            if (mouseX >= scrollX && mouseX < scrollX + barWidth && mouseY >= scrollY && mouseY < scrollY + maxBarHeight) {
                int top = scrollY + getScroll();
                if (mouseY < top || mouseY >= top + barHeight) {
                    //Jump the bar's middle to the click
                    scroll = Math.max(0, Math.min(1, (mouseY - scrollY - barHeight / 2.0) / (maxBarHeight - barHeight)));
                    top = scrollY + getScroll();
                }
                dragOffset = mouseY - top;
                isDragging = true;
            }
        }
    }

    @Override
    public void onDrag(double mouseX, double mouseY, double deltaX, double deltaY) {
        if (needsScrollBars() && isDragging) {
            double travel = maxBarHeight - barHeight;
            scroll = travel <= 0 ? 0 : Math.max(0, Math.min(1, (mouseY - getGuiTop() - barY - dragOffset) / travel));
        }
    }

    @Override
    public void onRelease(double mouseX, double mouseY) {
        super.onRelease(mouseX, mouseY);
        isDragging = false;
    }
}
