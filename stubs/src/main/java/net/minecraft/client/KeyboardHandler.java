// Stand-in for Minecraft: the keyboard. It takes keys as GLFW's key callback hands them, keeps which are held down, and
// hands a press (or its repeat) to the open screen's keyPressed, a release to its keyReleased, and a typed character to
// its charTyped.
package net.minecraft.client;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.gui.screens.Screen;
import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;
    private final Set<Integer> held = new HashSet<>();

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void keyPress(long window, int key, int scancode, int action, int modifiers) {
        if (window != minecraft.getWindow().getWindow()) {
            return;
        }
        if (action == GLFW.GLFW_RELEASE) {
            held.remove(key);
        } else {
            held.add(key);
        }
        Screen screen = minecraft.screen;
        if (screen == null) {
            return;
        }
        if (action == GLFW.GLFW_RELEASE) {
            screen.keyReleased(key, scancode, modifiers);
        } else {
            screen.keyPressed(key, scancode, modifiers);
        }
    }

    /** A character typed, as GLFW's char callback hands it: the open screen takes it (one char per UTF-16 unit). */
    public void charTyped(long window, int codePoint, int modifiers) {
        Screen screen = minecraft.screen;
        if (window != minecraft.getWindow().getWindow() || screen == null) {
            return;
        }
        for (char c : Character.toChars(codePoint)) {
            screen.charTyped(c, modifiers);
        }
    }

    /** Whether the key is held down in the client's window, as GLFW would answer. */
    public boolean isDown(int key) {
        return held.contains(key);
    }
}
