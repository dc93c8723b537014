/*
 * Opens a fixed-size window holding Mekanism's frequency selector over a tile's inventory
 * frequencies. The selector is wired through a host built from the screen, a tile supplier and
 * this window's right text edge.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import mekanism.client.gui.GuiMekanism;
import mekanism.client.gui.element.custom.GuiFrequencySelector;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.tile.base.TileEntityMekanism;

/// A 176×156 frequency selector overlay: Mekanism's stock [GuiFrequencySelector] over the tile's inventory
/// frequencies, hosted by [TileFrequencyHost].
final class FrequencySelectorWindow extends GuiWindow {

   private static final int WIDTH = 176;
   private static final int HEIGHT = 156;
   private static final int SELECTOR_Y = 18;

   FrequencySelectorWindow(GuiMekanism<?> screen, TileEntityMekanism tile, SelectedWindowData data) {
      // Positioned at x 0 and 17 pixels above the parent's origin.
      super(screen, 0, -17, WIDTH, HEIGHT, data);
      interactionStrategy = InteractionStrategy.ALL;
      addChild(new GuiFrequencySelector(
            new TileFrequencyHost<>(() -> FrequencyType.INVENTORY, screen, () -> tile, this::textEnd),
            relativeY + SELECTOR_Y));
   }

   @Override
   protected int getTitlePadEnd() {
      return getTitlePadStart();
   }

   /**
    * Computed on each call, 10 pixels in from the right edge, so the limit follows the window if
    * it moves.
    */
   private int textEnd() {
      return getRelativeRight() - 10;
   }
}
