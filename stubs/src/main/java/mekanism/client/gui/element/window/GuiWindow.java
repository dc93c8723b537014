// Stand-in for the Mekanism mod: mekanism.client.gui.element.window.GuiWindow, a movable popup window inside a Mekanism screen: it
// holds child elements, can be dragged, pinned and closed, remembers where it was left, and says how much of the screen beneath
// stays usable while it is open; its background overlay draws before it (its frame and close button draw nothing; its title goes to the text helpers).
package mekanism.client.gui.element.window;

import java.util.function.Consumer;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.GuiTexturedElement;
import mekanism.client.gui.element.button.MekanismImageButton;
import mekanism.client.gui.element.text.GuiTextField;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.inventory.container.SelectedWindowData.WindowPosition;
import mekanism.common.inventory.container.SelectedWindowData.WindowType;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class GuiWindow extends GuiTexturedElement {

    private static final ResourceLocation WINDOW = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/base.png");

    private final SelectedWindowData windowData;
    @Nullable
    private Consumer<GuiWindow> closeListener;
    @Nullable
    private Consumer<GuiWindow> reattachListener;
    @Nullable
    private GuiElement focused;
    private boolean dragging;
    private double dragX;
    private double dragY;
    private int prevDX;
    private int prevDY;
    private boolean pinned;

    protected InteractionStrategy interactionStrategy = InteractionStrategy.CONTAINER;

    public GuiWindow(IGuiWrapper gui, int x, int y, int width, int height, WindowType windowType) {
        this(gui, x, y, width, height, windowType == WindowType.UNSPECIFIED ? SelectedWindowData.UNSPECIFIED : new SelectedWindowData(windowType));
    }

    public GuiWindow(IGuiWrapper gui, int x, int y, int width, int height, SelectedWindowData windowData) {
        super(WINDOW, gui, x, y, width, height);
        this.windowData = windowData;
        this.isOverlay = true;
        this.active = true;
        WindowPosition lastPosition = windowData.getLastPosition();
        if (lastPosition.x() != Integer.MAX_VALUE && lastPosition.y() != Integer.MAX_VALUE) {
            move(lastPosition.x() - relativeX, lastPosition.y() - relativeY);
        }
        this.pinned = lastPosition.pinned();
        if (!isFocusOverlay()) {
            addCloseButton();
        }
    }

    protected void addCloseButton() {
        addChild(new MekanismImageButton(gui(), relativeX + 6, relativeY + 6, 8, getButtonLocation("close"), (element, mouseX, mouseY) -> {
            close();
            return true;
        }));
    }

    public InteractionStrategy getInteractionStrategy() {
        return interactionStrategy;
    }

    public void setTabListeners(@Nullable Consumer<GuiWindow> closeListener, @Nullable Consumer<GuiWindow> reattachListener) {
        this.closeListener = closeListener;
        this.reattachListener = reattachListener;
    }

    protected boolean isFocusOverlay() {
        return false;
    }

    public void setFocused(@Nullable GuiElement element) {
        if (focused instanceof GuiTextField field && field != element) {
            field.setFocused(false);
        }
        focused = element;
        if (element instanceof GuiTextField field) {
            field.setFocused(true);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (int i = children.size() - 1; i >= 0; i--) {
            GuiElement child = children.get(i);
            if (child.mouseClicked(mouseX, mouseY, button)) {
                if (child instanceof GuiTextField) {
                    setFocused(child);
                }
                return true;
            }
        }
        if (focused instanceof GuiTextField) {
            setFocused(null);
        }
        if (isMouseOver(mouseX, mouseY)) {
            if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                //A click on the window itself (not on a child) starts dragging it
                dragging = true;
                dragX = mouseX;
                dragY = mouseY;
                prevDX = 0;
                prevDY = 0;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onRelease(double mouseX, double mouseY) {
        super.onRelease(mouseX, mouseY);
        if (dragging) {
            dragging = false;
            windowData.updateLastPosition(relativeX, relativeY, pinned);
        }
    }

    @Override
    public void onDrag(double mouseX, double mouseY, double deltaX, double deltaY) {
        super.onDrag(mouseX, mouseY, deltaX, deltaY);
        if (dragging) {
            // This stub sets no bounds, so the window can be dragged off the screen; Mekanism
            // keeps it within the scaled screen size.
            int newDX = (int) Math.round(mouseX - dragX);
            int newDY = (int) Math.round(mouseY - dragY);
            int changeX = newDX - prevDX;
            int changeY = newDY - prevDY;
            prevDX = newDX;
            prevDY = newDY;
            move(changeX, changeY);
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (focused != null && focused.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            close();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char c, int keyCode) {
        if (focused != null && focused.charTyped(c, keyCode)) {
            return true;
        }
        return super.charTyped(c, keyCode);
    }

    /**
     * This stub draws nothing behind the window; Mekanism darkens the screen here for windows that
     * are focus overlays.
     */
    public void renderBackgroundOverlay(GuiGraphics guiGraphics, int mouseX, int mouseY) {
    }

    /** What lies behind the window (its background overlay) first, then the window and its children. */
    @Override
    public void renderWidget(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        renderBackgroundOverlay(guiGraphics, mouseX, mouseY);
        super.renderWidget(guiGraphics, mouseX, mouseY, partialTicks);
    }

    @Override
    public void renderForeground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderForeground(guiGraphics, mouseX, mouseY);
    }

    /** The title, centred between the window's title pads. */
    @Override
    public void drawTitleText(GuiGraphics guiGraphics, Component text, int y) {
        drawScrollingString(guiGraphics, text, getTitlePadStart(), y, TextAlignment.CENTER, titleTextColor(),
              getXSize() - getTitlePadStart() - getTitlePadEnd(), 0, false);
    }

    protected int getTitlePadStart() {
        return 12;
    }

    protected int getTitlePadEnd() {
        return 0;
    }

    public void close() {
        onWindowClose();
        gui().removeWindow(this);
        if (closeListener != null) {
            closeListener.accept(this);
        }
        windowData.updateLastPosition(relativeX, relativeY, pinned);
    }

    public enum InteractionStrategy {
        NONE,
        CONTAINER,
        ALL;

        public boolean allowContainer() {
            return this != NONE;
        }

        public boolean allowAll() {
            return this == ALL;
        }
    }
}
