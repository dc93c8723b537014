/*
 * Draws an item stack scaled to fill a square element, reading the stack from the supplier on
 * every frame. The element is marked inactive, so it only displays and takes no part in input.
 */
package io.github.obleria.mekanismengineering.client.gui;

import java.util.function.Supplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * Renders an item stack scaled to the element's size; draws nothing for an empty stack.
 */
final class GuiItemPreview extends GuiElement {

    private final Supplier<ItemStack> stack;

    GuiItemPreview(IGuiWrapper gui, int x, int y, int size, Supplier<ItemStack> stack) {
        super(gui, x, y, size, size);
        this.stack = stack;
        active = false;
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        ItemStack item = stack.get();
        if (item.isEmpty()) {
            return;
        }

        // Items render at 16 pixels, so the scale is size / 16; for example, a size of 32 gives
        // 2.0.
        float scale = width / 16.0F;
        guiGraphics.pose().pushPose();
        // The pose is translated before it is scaled, so the item drawn at 0,0 lands on the
        // element's corner at the new size. Pushing and popping keeps the change confined to this
        // draw.
        guiGraphics.pose().translate(relativeX, relativeY, 0);
        guiGraphics.pose().scale(scale, scale, 1);
        guiGraphics.renderFakeItem(item, 0, 0);
        guiGraphics.pose().popPose();
    }
}
