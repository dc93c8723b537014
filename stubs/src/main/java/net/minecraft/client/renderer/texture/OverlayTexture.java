// Stand-in for Minecraft: packs the overlay (hurt flash, white flash) coordinates into one int.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int NO_OVERLAY = pack(0, 10);

    public static int pack(int u, int v) {
        return u | v << 16;
    }
}
