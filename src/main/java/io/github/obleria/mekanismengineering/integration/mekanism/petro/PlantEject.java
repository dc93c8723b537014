package io.github.obleria.mekanismengineering.integration.mekanism.petro;

import io.github.obleria.mekanismengineering.integration.mekanism.NeighbourInsertion;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.inventory.IInventorySlot;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Pushes the plant's buffered products into neighbouring item handlers.
 */
final class PlantEject {

   private final PlantBuffer buffer;
   private final PlantOutputs outputs;
   private final BlockPos origin;
   private final BooleanSupplier gone;

   /** Set while an eject pass is in progress. */
   private boolean ejecting;
   /** After an eject pushes nothing, wait a few ticks before retrying rather
    * than rescanning every tick; buffer growth is the wake-up signal. */
   private int ejectWait;
   /**
    * Buffer item total when the ejector last parked; growth beyond it ends the wait early.
    */
   private int refusedItems;
   private int nextOutput;

   PlantEject(PlantBuffer buffer, BlockPos origin, BooleanSupplier gone, Supplier<Direction> facing) {
      this.buffer = buffer;
      this.origin = origin;
      this.gone = gone;
      this.outputs = new PlantOutputs(origin, gone, facing, this::resume);
   }

   boolean running() {
      return ejecting;
   }

   /**
    * Let the parked ejector look again on its next run.
    */
   void resume() {
      ejectWait = 0;
   }

   void forgetOutputs() {
      outputs.forget();
   }

   private boolean retryPending() {
      if (ejectWait <= 0) {
         return false;
      }
      // Growth wakes the ejector at once. Otherwise the baseline follows the current total, so a
      // shrinking buffer lowers it, and the wait counts down. With a wait of 9 and no growth, the
      // ninth following call still returns true and the tenth ejects.
      int now = buffer.items();
      if (now > refusedItems) {
         ejectWait = 0;
         return false;
      }
      refusedItems = now;
      ejectWait--;
      return true;
   }

   /**
    * Offer each non-empty buffer slot to the neighbours, rotating which
    * output is tried first. When nothing is taken, park for a while.
    */
   void eject(ServerLevel level) {
      if (retryPending()) {
         return;
      }
      outputs.refresh(level);
      if (!outputs.any(level)) {
         return;
      }
      // Rotate the starting output between runs.
      int first = nextOutput % outputs.count();
      ejecting = true;
      boolean waiting = false;
      boolean offered = false;
      try {
         for (var slot : buffer.slots()) {
            if (gone.getAsBoolean()) {
               break;
            }
            if (slot.isEmpty()) {
               continue;
            }
            // Set only for a non-empty slot, so a run over an empty buffer does not rotate the
            // starting output.
            nextOutput = (first + 1) % outputs.count();
            waiting = true;
            offered |= pushOut(slot, first, level);
         }
      } finally {
         ejecting = false;
      }
      // Park only when at least one slot was offered and none was taken, and not once the plant is
      // gone.
      if (waiting && !offered && !gone.getAsBoolean()) {
         // Everything refused: park before retrying.
         ejectWait = 9;
         refusedItems = buffer.items();
      }
   }

   /**
    * Offer one slot's contents to the neighbours, leaving the slot untouched
    * when no neighbour would take it. Otherwise extract the stack, insert it
    * into the neighbours in turn, and return the leftovers.
    */
   private boolean pushOut(IInventorySlot slot, int first, ServerLevel level) {
      var stack = slot.getStack();
      if (!anyOutputTakes(stack, level)) {
         return false;
      }
      // The whole slot is pulled out. Anything the neighbours refuse goes back through keepOrDrop,
      // so nothing is lost.
      var leftover = slot.extractItem(slot.getCount(), Action.EXECUTE, AutomationType.INTERNAL);
      for (int i = 0; i < outputs.count() && !leftover.isEmpty() && !gone.getAsBoolean(); i++) {
         // Indexes past the end wrap inside handler, so starting at first visits every output
         // once.
         var neighbour = outputs.handler(level, first + i);
         if (neighbour != null) {
            leftover = NeighbourInsertion.insertStacked(neighbour, leftover, origin);
         }
      }
      keepOrDrop(slot, leftover, level);
      // Counts as offered even if the neighbours end up taking nothing after wouldTake said yes.
      return true;
   }

   /**
    * Return what the neighbours refused to the drained slot, then to the
    * buffer; whatever still does not fit is dropped into the world.
    */
   private void keepOrDrop(IInventorySlot slot, ItemStack refused, ServerLevel level) {
      var leftover = refused;
      // Once the plant is gone, refused items skip the buffer and are dropped.
      if (!leftover.isEmpty() && !gone.getAsBoolean()) {
         leftover = slot.insertItem(leftover, Action.EXECUTE, AutomationType.INTERNAL);
         if (!leftover.isEmpty()) {
            leftover = buffer.insert(leftover, Action.EXECUTE);
         }
      }
      if (!leftover.isEmpty()) {
         // Dropped at the centre of the plant's block.
         Containers.dropItemStack(level, origin.getX() + 0.5, origin.getY() + 0.5, origin.getZ() + 0.5, leftover.copy());
      }
   }

   /**
    * Whether any neighbour would take the stack — decided without
    * extracting, so what is refused is never pulled out.
    */
   private boolean anyOutputTakes(ItemStack stack, ServerLevel level) {
      for (int i = 0; i < outputs.count(); i++) {
         var neighbour = outputs.handler(level, i);
         if (neighbour != null && NeighbourInsertion.wouldTake(neighbour, stack, origin)) {
            return true;
         }
      }
      return false;
   }
}
