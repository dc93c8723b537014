// Stand-in for Minecraft: global render state switches. None of them reaches a graphics device.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

public class RenderSystem {
    public static void setShaderColor(float red, float green, float blue, float alpha) {
    }

    public static void setShader(Supplier<ShaderInstance> shader) {
    }

    public static void enableBlend() {
    }

    public static void enableDepthTest() {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    public static void clear(int mask, boolean checkError) {
    }
}
