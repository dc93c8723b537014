// Stand-in for the Mekanism mod: mekanism.client.gui.element.button.MekanismButton, a clickable button that runs its left-click (and
// optional right-click) action when pressed (drawing is a no-op).
package mekanism.client.gui.element.button;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class MekanismButton extends GuiElement {

    @NotNull
    protected final IClickable onLeftClick;
    @Nullable
    protected final IClickable onRightClick;

    public MekanismButton(IGuiWrapper gui, int x, int y, int width, int height, Component text, @NotNull IClickable onLeftClick) {
        this(gui, x, y, width, height, text, onLeftClick, null);
    }

    public MekanismButton(IGuiWrapper gui, int x, int y, int width, int height, Component text, @NotNull IClickable onLeftClick,
          @Nullable IClickable onRightClick) {
        super(gui, x, y, width, height, text);
        this.onLeftClick = onLeftClick;
        this.onRightClick = onRightClick;
        this.buttonBackground = ButtonBackground.DEFAULT;
        this.active = true;
    }

    @Override
    public boolean isValidClickButton(int button) {
        return button == GLFW.GLFW_MOUSE_BUTTON_LEFT || button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && onRightClick != null;
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            onLeftClick.onClick(this, mouseX, mouseY);
        } else if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && onRightClick != null) {
            onRightClick.onClick(this, mouseX, mouseY);
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (active && visible && isFocused()
              && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_SPACE || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            onLeftClick.onClick(this, getButtonX() + getButtonWidth() / 2.0, getButtonY() + getButtonHeight() / 2.0);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    protected int getButtonTextureY(boolean hoveredOrFocused) {
        if (!active) {
            return 0;
        }
        return hoveredOrFocused ? 2 : 1;
    }
}
