package io.github.obleria.mekanismengineering.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

/**
 * Draw primitives beyond text: item stacks, their counts and outlines.
 */
interface ScreenInk extends ScreenText {

    /** Draws an item at the given position. */
    void item(GuiGraphics guiGraphics, ItemStack stack, int x, int y);

    /** Draws an item with its count text at the given scale. */
    void itemWithCount(GuiGraphics guiGraphics, ItemStack stack, int x, int y, float scale, String count);

    /** Draws a border around the given box. */
    void outline(GuiGraphics guiGraphics, int x, int y, int w, int h, int color);
}
