package io.github.obleria.mekanismengineering.client.gui.forge.common;

import io.github.obleria.mekanismengineering.common.info.ProgressArrows;

import java.util.Optional;

import net.minecraft.client.gui.screens.Screen;

/**
 * Which forge arrow sits under the pointer, and in which zone.
 */
public final class ForgeArrows {

   /** The arrow's category, and the zone it was found in. */
   public record Hit(String category, ProgressArrows.Zone zone) {
   }

   private ForgeArrows() {
   }

   /** The arrow zone under the pointer, on an arrowed forge screen with nothing open over it. */
   public static Optional<Hit> under(Screen screen, double mouseX, double mouseY) {
      // Any screen that isn't a forge screen, and any point under an open window, gives no hit.
      if (!(screen instanceof ForgeArrowScreen forge) || forge.arrowCovered(mouseX, mouseY)) {
         return Optional.empty();
      }
      // The category is looked up by the machine's id path.
      Optional<String> category = ProgressArrows.categoryOf(forge.arrowMachine());
      // A machine with no category has no arrows to hit.
      if (category.isEmpty()) {
         return Optional.empty();
      }
      // When zones overlap, the first one in arrowZones order wins.
      for (ProgressArrows.Zone zone : forge.arrowZones()) {
         if (zone.contains(mouseX, mouseY)) {
            return Optional.of(new Hit(category.get(), zone));
         }
      }
      return Optional.empty();
   }
}
