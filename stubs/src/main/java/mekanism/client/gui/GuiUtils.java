// Stand-in for the Mekanism mod: mekanism.client.gui.GuiUtils, Mekanism's GUI drawing helpers (drawing is a no-op).
package mekanism.client.gui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GuiUtils {

    private GuiUtils() {
    }

    public static void fill(GuiGraphics guiGraphics, int x, int y, int width, int height, int color) {
    }

    public static void drawOutline(GuiGraphics guiGraphics, int x, int y, int width, int height, int color) {
    }

    public static void renderExtendedTexture(GuiGraphics guiGraphics, ResourceLocation resource, int sideWidth, int sideHeight, int left, int top,
          int width, int height) {
    }

    public static void renderBackgroundTexture(GuiGraphics guiGraphics, ResourceLocation resource, int texSideWidth, int texSideHeight, int left,
          int top, int width, int height, int textureWidth, int textureHeight) {
    }

    public static void blitNineSlicedSized(GuiGraphics guiGraphics, ResourceLocation texture, int x, int y, int width, int height, int sliceSize,
          int uWidth, int vHeight, int uOffset, int vOffset, int textureWidth, int textureHeight) {
    }

    public static void renderItem(GuiGraphics guiGraphics, @NotNull ItemStack stack, int xAxis, int yAxis, float scale, Font font,
          @Nullable String text, boolean overlay) {
    }
}
