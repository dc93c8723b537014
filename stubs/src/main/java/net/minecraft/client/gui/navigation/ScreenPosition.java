// Stand-in for Minecraft: an on-screen point.
package net.minecraft.client.gui.navigation;

public record ScreenPosition(int x, int y) {
}
