package io.github.obleria.mekanismengineering.client.gui.forge.common;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * A non-interactive ghost that cycles through a family of items, once a second, while its slot is
 * empty. Every ghost flips together.
 */
public class GuiCyclingGhost extends GuiElement {

   private final Supplier<? extends List<ItemStack>> family;
   private final BooleanSupplier empty;

   public GuiCyclingGhost(IGuiWrapper gui, int x, int y,
                          Supplier<? extends List<ItemStack>> family, BooleanSupplier empty) {
      super(gui, x, y, ForgeLayouts.ICON, ForgeLayouts.ICON);
      this.family = family;
      this.empty = empty;
      // The ghost is not interactive.
      active = false;
   }

   @Override
   public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
      // A filled slot shows its real item, so the ghost draws nothing.
      if (!empty.getAsBoolean()) {
         return;
      }
      // The family is fetched every frame, so a change to it shows at once.
      List<ItemStack> items = family.get();
      // Every ghost reads the same clock, which keeps them in step. An empty family gives -1 and
      // nothing is drawn.
      int index = ForgeLayouts.ghostIndex(Util.getMillis(), items.size());
      if (index < 0) {
         return;
      }
      guiGraphics.renderFakeItem(items.get(index), relativeX, relativeY);
      // Dim the ghost: the veil is translated above the item so it covers the stack.
      guiGraphics.pose().pushPose();
      guiGraphics.pose().translate(0, 0, 250);
      guiGraphics.fill(relativeX, relativeY, relativeX + ForgeLayouts.ICON, relativeY + ForgeLayouts.ICON, 0xB08B8B8B);
      guiGraphics.pose().popPose();
   }
}
