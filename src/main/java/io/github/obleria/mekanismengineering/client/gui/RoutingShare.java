package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.integration.mekanism.distributor.DistributorContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.distributor.TileEntityDistributor;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;
import java.util.function.LongFunction;

import mekanism.api.RelativeSide;

import net.minecraft.client.gui.screens.Screen;

/** Share and rate figures for the routing screen, over an editable reference batch. */
final class RoutingShare {

   private final TileEntityDistributor tile;
   private final RoutingReferences references;
   /**
    * Pinned sides are cleared whenever the batch changes.
    */
   private final Set<RelativeSide> pinned = EnumSet.noneOf(RelativeSide.class);
   private final LongFunction<String> format;
   private long quantity;

   RoutingShare(TileEntityDistributor tile, LongFunction<String> format) {
      this.tile = tile;
      this.format = format;
      this.references = new RoutingReferences(tile);
      this.quantity = tile.getReferenceBatch();
   }

   long quantity() {
      return quantity;
   }

   void newFrame() {
      references.newFrame();
   }

   long count(RelativeSide side) {
      return references.count(quantity, side.ordinal());
   }

   /** Sets the batch from the field text, clamped to 1..99999; a changed batch clears the pinned sides. */
   void submit(String text) {
      long previous = quantity;
      try {
         // Numbers clamp into 1..99999, so "0" and "-5" give 1. Text that is not a number, empty
         // text included, gives 99999.
         quantity = Math.max(1L, Math.min(99999L, Long.parseLong(text)));
      } catch (NumberFormatException ignored) {
         quantity = 99999L;
      }
      // Resubmitting the same batch keeps the pins.
      if (quantity != previous) {
         pinned.clear();
      }
   }

   int countButton(RelativeSide selected, boolean up) {
      // Control wins over Shift.
      DistributorContainer.CountStep step = Screen.hasControlDown()
            ? DistributorContainer.CountStep.LIMIT
            : (Screen.hasShiftDown() ? DistributorContainer.CountStep.TEN : DistributorContainer.CountStep.ONE);
      // One bit per pinned side at its ordinal, leaving out the selected side; pins at ordinals 0
      // and 3 give 0b1001 = 9.
      int mask = 0;
      for (RelativeSide locked : pinned) {
         if (locked != selected) {
            mask |= 1 << locked.ordinal();
         }
      }
      return DistributorContainer.countButton(selected, up, step, (int) quantity, mask);
   }

   void pin(RelativeSide side) {
      pinned.add(side);
   }

   /** The sum of every output face's weight: the value the per-side shares are fractions of. */
   private int weightSum() {
      int sum = 0;
      for (RelativeSide other : RoutingGeometry.SIDES) {
         if (tile.isOutputSide(other)) {
            sum += tile.getEffectiveWeight(other);
         }
      }
      return sum;
   }

   double shareFraction(RelativeSide side) {
      int sum = weightSum();
      // A zero sum gives a share of 0 rather than NaN.
      return sum == 0 || !tile.isOutputSide(side) ? 0 : (double) tile.getEffectiveWeight(side) / sum;
   }

   String sharePercent(RelativeSide side) {
      return String.format(Locale.ROOT, "%.2f%%", 100 * shareFraction(side));
   }

   /** True when this face's share of the batch is not a whole number. */
   boolean approximate(RelativeSide side) {
      int sum = weightSum();
      // Batch 10 at weight 1 of a sum of 3 leaves 10 % 3 = 1, so the share is approximate.
      return sum > 0 && (quantity * tile.getEffectiveWeight(side) % sum) != 0;
   }

   double itemsPerSecond() {
      // At most a buffer's worth every ticks() ticks: 64 items over 40 ticks is 64 × 20 / 40 = 32
      // a second.
      return Math.min(quantity, tile.getBufferCapacity()) * 20D / ticks();
   }

   int ticks() {
      // At least one tick, so the rate never divides by zero.
      return Math.max(1, tile.getTicksRequired());
   }

   int bufferCapacity() {
      return tile.getBufferCapacity();
   }

   String format(long value) {
      return format.apply(value);
   }

   /** The rate readouts: whole numbers from a hundred, one decimal from ten, two below. */
   String number(double value) {
      if (value >= 100) {
         // 123.6 shows as "124", through the same formatter as counts.
         return format.apply(Math.round(value));
      }
      // 12.34 gives "12.3" and 2.50 gives "2.5"; toPlainString keeps a stripped 10.0 as "10"
      // rather than "1E+1".
      return BigDecimal.valueOf(value)
            .setScale(value >= 10 ? 1 : 2, RoundingMode.HALF_UP)
            .stripTrailingZeros().toPlainString();
   }
}
