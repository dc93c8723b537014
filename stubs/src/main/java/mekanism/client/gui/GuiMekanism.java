// Stand-in for the Mekanism mod: mekanism.client.gui.GuiMekanism, the base of Mekanism's container screens: it builds its elements in
// addGuiElements, keeps a stack of popup windows above them, routes clicks, drags, scrolls, keys and ticks to the windows first and
// then to its elements, tracks warnings behind a warning tab, and draws a frame in Mekanism's order into a GuiGraphics that reaches
// no pixels.
package mekanism.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.tab.GuiWarningTab;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.inventory.warning.IWarningTracker;
import mekanism.common.inventory.warning.WarningTracker;
import mekanism.common.inventory.warning.WarningTracker.WarningType;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public abstract class GuiMekanism<CONTAINER extends AbstractContainerMenu> extends AbstractContainerScreen<CONTAINER>
      implements IGuiWrapper, IFancyFontRenderer {

    public static final ResourceLocation BASE_BACKGROUND = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/base.png");

    //Topmost window first
    protected final List<GuiWindow> windows = new ArrayList<>();
    @Nullable
    private WarningTracker warningTracker;
    @Nullable
    private SelectedWindowData selectedWindow;
    private long timeOpened;
    private boolean firstInit = true;
    protected boolean dynamicSlots;

    protected GuiMekanism(CONTAINER container, Inventory inv, Component title) {
        super(container, inv, title);
    }

    protected void init() {
        super.init();
        if (firstInit) {
            timeOpened = System.currentTimeMillis();
        }
        warningTracker = null;
        addGuiElements();
        if (firstInit) {
            firstInit = false;
            for (GuiElement element : elements()) {
                element.openPinnedWindows();
            }
        }
    }

    protected void addGuiElements() {
        if (dynamicSlots) {
            addSlots();
        }
    }

    /**
     * Empty in this stub, so setting dynamicSlots adds nothing; Mekanism adds slot elements for
     * the menu's slots here.
     */
    protected void addSlots() {
    }

    protected void addWarningTab(IWarningTracker warningTracker) {
        addRenderableWidget(new GuiWarningTab(this, warningTracker, false));
    }

    @NotNull
    @Override
    public BooleanSupplier trackWarning(@NotNull WarningType type, @NotNull BooleanSupplier warningSupplier) {
        if (warningTracker == null) {
            warningTracker = new WarningTracker();
            addWarningTab(warningTracker);
        }
        warningTracker.trackWarning(type, warningSupplier);
        return warningSupplier;
    }

    /** The screen's children that are Mekanism elements, in the order they were added. */
    protected List<GuiElement> elements() {
        List<GuiElement> elements = new ArrayList<>();
        for (GuiEventListener child : children()) {
            if (child instanceof GuiElement element) {
                elements.add(element);
            }
        }
        return elements;
    }

    public void containerTick() {
        super.containerTick();
        for (GuiElement element : elements()) {
            element.tick();
        }
        for (GuiWindow window : List.copyOf(windows)) {
            window.tick();
        }
    }

    public void removed() {
        for (GuiWindow window : List.copyOf(windows)) {
            window.onWindowClose();
        }
        super.removed();
    }

    @Override
    public void addWindow(GuiWindow window) {
        windows.remove(window);
        windows.addFirst(window);
    }

    @Override
    public void removeWindow(GuiWindow window) {
        windows.remove(window);
    }

    @Nullable
    @Override
    public GuiWindow getWindowHovering(double mouseX, double mouseY) {
        for (GuiWindow window : windows) {
            if (window.isMouseOver(mouseX, mouseY)) {
                return window;
            }
        }
        return null;
    }

    @Override
    public void setSelectedWindow(SelectedWindowData selectedWindow) {
        this.selectedWindow = selectedWindow;
    }

    /**
     * Always false in this stub; Mekanism reports whether a quick-craft drag across slots is under
     * way.
     */
    @Override
    public boolean currentlyQuickCrafting() {
        return false;
    }

    @Override
    public long getTimeOpened() {
        return timeOpened;
    }

    @NotNull
    @Override
    public ItemStack getCarriedItem() {
        return menu.getCarried();
    }

    @Override
    public Font font() {
        return font;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }

    public int getXSize() {
        return imageWidth;
    }

    public int getYSize() {
        return imageHeight;
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiWindow window : List.copyOf(windows)) {
            List<GuiWindow> before = List.copyOf(windows);
            if (window.mouseClicked(mouseX, mouseY, button)) {
                //The clicked window comes to the front, unless the click opened another window, which stays in front
                if (before.containsAll(windows) && windows.remove(window)) {
                    windows.addFirst(window);
                }
                setFocused(window);
                if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                    setDragging(true);
                }
                return true;
            }
        }
        GuiWindow top = windows.isEmpty() ? null : windows.getFirst();
        if (top != null && !top.getInteractionStrategy().allowAll()) {
            return top.getInteractionStrategy().allowContainer() && super.mouseClicked(mouseX, mouseY, button);
        }
        List<GuiElement> elements = elements();
        for (int i = elements.size() - 1; i >= 0; i--) {
            GuiElement element = elements.get(i);
            if (element.mouseClicked(mouseX, mouseY, button)) {
                setFocused(element);
                if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                    setDragging(true);
                }
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        for (GuiWindow window : List.copyOf(windows)) {
            window.mouseReleased(mouseX, mouseY, button);
        }
        for (GuiElement element : elements()) {
            element.mouseReleased(mouseX, mouseY, button);
        }
        setDragging(false);
        return super.mouseReleased(mouseX, mouseY, button);
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        //Drags go to what the press landed on: a window or an element
        if (getFocused() instanceof GuiElement element && isDragging() && element.mouseDragged(mouseX, mouseY, button, dragX, dragY)) {
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (GuiWindow window : List.copyOf(windows)) {
            if (window.isMouseOver(mouseX, mouseY) && window.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
                return true;
            }
        }
        if (!windows.isEmpty() && !windows.getFirst().getInteractionStrategy().allowAll()) {
            return false;
        }
        for (GuiElement element : elements()) {
            if (element.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!windows.isEmpty()) {
            //The topmost window takes keys first, escape closes it
            return windows.getFirst().keyPressed(keyCode, scanCode, modifiers) || super.keyPressed(keyCode, scanCode, modifiers);
        }
        for (GuiElement element : elements()) {
            if (element.keyPressed(keyCode, scanCode, modifiers)) {
                return true;
            }
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    public boolean charTyped(char c, int keyCode) {
        if (!windows.isEmpty()) {
            return windows.getFirst().charTyped(c, keyCode) || super.charTyped(c, keyCode);
        }
        for (GuiElement element : elements()) {
            if (element.charTyped(c, keyCode)) {
                return true;
            }
        }
        return super.charTyped(c, keyCode);
    }

    /**
     * A frame: the background, the elements, then the labels (drawForegroundText and the elements' foregrounds), the
     * windows back to front, and last the tooltip of the hovered window or element and of the hovered slot.
     */
    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.render(guiGraphics, mouseX, mouseY, partialTicks);
        for (GuiWindow window : windows.reversed()) {
            window.render(guiGraphics, mouseX, mouseY, partialTicks);
            guiGraphics.pose().pushPose();
            guiGraphics.pose().translate(leftPos, topPos, 0);
            window.renderForeground(guiGraphics, mouseX, mouseY);
            guiGraphics.pose().popPose();
        }
        GuiElement hovered = getWindowHovering(mouseX, mouseY);
        for (GuiElement element : elements().reversed()) {
            if (hovered == null && element.isMouseOver(mouseX, mouseY)) {
                hovered = element;
            }
        }
        if (hovered != null) {
            hovered.updateTooltip(mouseX, mouseY);
            hovered.renderToolTip(guiGraphics, mouseX, mouseY);
        }
        renderTooltip(guiGraphics, mouseX, mouseY);
    }

    /**
     * Empty in this stub, so no background is drawn behind the elements; Mekanism draws its base
     * background texture over the screen's area here.
     */
    @Override
    protected void renderBg(@NotNull GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
    }

    @Override
    protected void renderLabels(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        drawForegroundText(guiGraphics, mouseX, mouseY);
        for (GuiElement element : elements()) {
            if (element.visible) {
                element.renderForeground(guiGraphics, mouseX, mouseY);
            }
        }
    }

    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
    }

    protected void renderTitleText(GuiGraphics guiGraphics) {
        drawTitleText(guiGraphics, title, titleLabelY);
    }

    protected void renderTitleTextWithOffset(GuiGraphics guiGraphics, int x) {
        renderTitleTextWithOffset(guiGraphics, x, imageWidth);
    }

    /** The title centred between x and end. */
    protected void renderTitleTextWithOffset(GuiGraphics guiGraphics, int x, int end) {
        drawScrollingString(guiGraphics, title, x, titleLabelY, TextAlignment.CENTER, titleTextColor(), end - x, 4, false);
    }

    protected void renderInventoryText(GuiGraphics guiGraphics) {
        guiGraphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, titleTextColor(), false);
    }

    protected static ResourceLocation getButtonLocation(String name) {
        return ResourceLocation.fromNamespaceAndPath("mekanism", "gui/button/" + name + ".png");
    }
}
