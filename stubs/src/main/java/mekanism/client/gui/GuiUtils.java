// Stand-in for the Mekanism mod: mekanism.client.gui.GuiUtils, Mekanism's GUI drawing helpers (shapes and textures are no-ops; items go to the GuiGraphics).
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

    /** A stack at a position, scaled about its corner, with its count or the given text over it when overlay is asked for. */
    public static void renderItem(GuiGraphics guiGraphics, @NotNull ItemStack stack, int xAxis, int yAxis, float scale, Font font,
          @Nullable String text, boolean overlay) {
        if (stack.isEmpty()) {
            return;
        }
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(xAxis, yAxis, 0);
        guiGraphics.pose().scale(scale, scale, scale);
        guiGraphics.renderItem(stack, 0, 0);
        if (overlay) {
            guiGraphics.renderItemDecorations(font, stack, 0, 0, text);
        }
        guiGraphics.pose().popPose();
    }
}
