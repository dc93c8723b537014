// Stand-in for Minecraft: which key codes count as "select" on a focused widget.
package net.minecraft.client.gui.navigation;

import org.lwjgl.glfw.GLFW;

public class CommonInputs {
    public static boolean selected(int keyCode) {
        return keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_SPACE || keyCode == GLFW.GLFW_KEY_KP_ENTER;
    }
}
