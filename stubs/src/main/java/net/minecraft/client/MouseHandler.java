// Stand-in for Minecraft: the mouse. It takes the cursor's moves, button presses and wheel as GLFW's callbacks hand
// them; with a screen open, a press, release or drag reaches NeoForge's screen event (which may cancel it), then the
// screen, in GUI coordinates, and the wheel scrolls the screen.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private boolean isLeftPressed;
    /** The button held down, or -1. */
    private int activeButton = -1;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * A button pressed or released; without a screen, clicks in the world are the use key's
     * ({@link Minecraft#startUseItem}).
     */
    public void onPress(long window, int button, int action, int modifiers) {
        if (window != minecraft.getWindow().getWindow()) {
            return;
        }
        boolean pressed = action == GLFW.GLFW_PRESS;
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            isLeftPressed = pressed;
        }
        activeButton = pressed ? button : -1;
        Screen screen = minecraft.screen;
        if (screen == null) {
            return;
        }
        double x = getScaledXPos(minecraft.getWindow());
        double y = getScaledYPos(minecraft.getWindow());
        if (pressed) {
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, x, y, button)).isCanceled()) {
                screen.mouseClicked(x, y, button);
            }
        } else if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(screen, x, y, button))
                .isCanceled()) {
            screen.mouseReleased(x, y, button);
        }
    }

    /** The cursor moved to (x, y) in the window's pixels; with a button held over a screen, that is a drag. */
    public void onMove(long window, double x, double y) {
        if (window != minecraft.getWindow().getWindow()) {
            return;
        }
        Window gameWindow = minecraft.getWindow();
        double dragX = (x - xpos) * gameWindow.getGuiScaledWidth() / gameWindow.getScreenWidth();
        double dragY = (y - ypos) * gameWindow.getGuiScaledHeight() / gameWindow.getScreenHeight();
        xpos = x;
        ypos = y;
        Screen screen = minecraft.screen;
        if (screen != null && activeButton != -1) {
            double guiX = getScaledXPos(gameWindow);
            double guiY = getScaledYPos(gameWindow);
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseDragged.Pre(screen, guiX, guiY, activeButton))
                    .isCanceled()) {
                screen.mouseDragged(guiX, guiY, activeButton, dragX, dragY);
            }
        }
    }

    /** The wheel turned, as GLFW's scroll callback hands it: the open screen scrolls at the cursor. */
    public void onScroll(long window, double xOffset, double yOffset) {
        Screen screen = minecraft.screen;
        if (window == minecraft.getWindow().getWindow() && screen != null) {
            screen.mouseScrolled(getScaledXPos(minecraft.getWindow()), getScaledYPos(minecraft.getWindow()), xOffset, yOffset);
        }
    }

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    /** The cursor's position in the GUI's scaled coordinates. */
    public double getScaledXPos(Window window) {
        return xpos * window.getGuiScaledWidth() / window.getScreenWidth();
    }

    public double getScaledYPos(Window window) {
        return ypos * window.getGuiScaledHeight() / window.getScreenHeight();
    }

    public boolean isLeftPressed() {
        return isLeftPressed;
    }
}
