package io.github.obleria.mekanismengineering.client.gui;

import java.util.function.BooleanSupplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * A 16x16 faded ghost of one item, drawn only while {@code empty} reports true.
 */
public class GuiGhostItem extends GuiElement {

    private final ItemStack icon;
    private final BooleanSupplier empty;

    public GuiGhostItem(IGuiWrapper gui, int x, int y, ItemStack icon, BooleanSupplier empty) {
        super(gui, x, y, 16, 16);
        // The stack is copied so later changes to the caller's stack do not alter the ghost.
        this.icon = icon.copy();
        this.empty = empty;
        // Inactive, so the ghost never takes clicks away from the slot beneath it.
        active = false;
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        if (!empty.getAsBoolean()) {
            return;
        }
        /* The item first, then a translucent wash drawn above it at z 250 so it covers the item. */
        guiGraphics.renderFakeItem(icon, relativeX, relativeY);
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(0, 0, 250);
        // The wash is a mostly opaque grey (alpha 0xB0), so the item shows only faintly through
        // it.
        guiGraphics.fill(relativeX, relativeY, relativeX + 16, relativeY + 16, 0xB08B8B8B);
        guiGraphics.pose().popPose();
    }
}
