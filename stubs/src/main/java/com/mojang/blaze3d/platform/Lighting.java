// Stand-in for Minecraft: picks the light directions for item and block drawing. No graphics device is touched.
package com.mojang.blaze3d.platform;

public class Lighting {
    public static void setupFor3DItems() {
    }

    public static void setupForFlatItems() {
    }
}
