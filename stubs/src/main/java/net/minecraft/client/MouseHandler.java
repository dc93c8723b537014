// Stand-in for Minecraft: the mouse position and buttons. No mouse is read, so it rests at the corner, unpressed.
package net.minecraft.client;

public class MouseHandler {
    private double xpos;
    private double ypos;
    private boolean isLeftPressed;

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    public boolean isLeftPressed() {
        return isLeftPressed;
    }
}
