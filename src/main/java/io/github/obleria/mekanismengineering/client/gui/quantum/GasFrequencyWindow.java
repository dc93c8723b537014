/*
 * Shows the entangloporter's gas frequency selector in a 176 by 156 window placed 17 pixels above
 * the parent origin. It draws its translated title at y 5 and uses the same title padding on both
 * sides.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityRadioactiveQuantumEntangloporter;

import mekanism.client.gui.GuiMekanism;
import mekanism.client.gui.element.custom.GuiFrequencySelector;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.inventory.container.SelectedWindowData;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/// The Radioactive Quantum Entangloporter's standard 176×156 frequency selector overlay: Mekanism's stock
/// [GuiFrequencySelector] hosted by [GasFrequencyHost].
final class GasFrequencyWindow extends GuiWindow {

   private static final int WIDTH = 176;
   private static final int HEIGHT = 156;
   private static final int SELECTOR_Y = 18;

   GasFrequencyWindow(GuiMekanism<?> screen, TileEntityRadioactiveQuantumEntangloporter tile, SelectedWindowData data) {
      super(screen, 0, -17, WIDTH, HEIGHT, data);
      interactionStrategy = InteractionStrategy.ALL;
      // The selector sits 18 pixels below the window's top, under the title, and takes its right
      // text limit from this window.
      addChild(new GuiFrequencySelector(new GasFrequencyHost(screen, tile, this::textEnd), relativeY + SELECTOR_Y));
   }

   @Override
   public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
      super.renderForeground(guiGraphics, mouseX, mouseY);
      drawTitleText(guiGraphics, Component.translatable("gui.mekanismengineering.radio.frequencies.title"), 5);
   }

   @Override
   protected int getTitlePadEnd() {
      // Using the start pad for the end as well gives the title equal margins.
      return getTitlePadStart();
   }

   /**
    * Re-evaluated on each call as 10 pixels in from the right edge, so it tracks the window's
    * current position.
    */
   private int textEnd() {
      return getRelativeRight() - 10;
   }
}
