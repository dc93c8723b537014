package io.github.obleria.mekanismengineering.integration.mekanism.petro;

import java.util.List;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.inventory.IInventorySlot;

import net.minecraft.world.item.ItemStack;

/**
 * The plant's internal item buffer holding products until the ejector pushes
 * them out. A product is only delivered when it fits entirely, so a clog
 * stalls lines instead of losing material.
 */
final class PlantBuffer {

   private final List<IInventorySlot> slots;
   private final PlantRoom room;

   PlantBuffer(List<IInventorySlot> slots) {
      this.slots = slots;
      this.room = new PlantRoom(slots);
   }

   List<IInventorySlot> slots() {
      return slots;
   }

   PlantRoom room() {
      return room;
   }

   int items() {
      int total = 0;
      for (int i = 0; i < slots.size(); i++) {
         total += slots.get(i).getCount();
      }
      return total;
   }

   /**
    * Deliver one output of the line into the buffer if it fits entirely,
    * taking it from the line on success.
    */
   boolean deliver(SynthesisLine line) {
      var output = line.result();
      if (output.isEmpty()) {
         return false;
      }
      // The whole output must fit in a simulated insert before anything moves, so a partial fit
      // never splits one output between buffer and line.
      if (!insert(output.copy(), Action.SIMULATE).isEmpty()) {
         return false;
      }
      insert(output.copy(), Action.EXECUTE);
      // One unit is taken from the line per delivery.
      line.take(1);
      return true;
   }

   /**
    * Fill occupied buffer slots before claiming an empty one, so output does
    * not disperse while room remains.
    */
   ItemStack insert(ItemStack stack, Action action) {
      var remainder = stack;
      for (int pass = 0; pass < 2 && !remainder.isEmpty(); pass++) {
         for (var slot : slots) {
            if (remainder.isEmpty()) {
               break;
            }
            // Pass 0 visits only occupied slots and pass 1 only empty ones; this reads as (pass ==
            // 0) == slot.isEmpty().
            if (pass == 0 == slot.isEmpty()) {
               continue;
            }
            remainder = slot.insertItem(remainder, action, AutomationType.INTERNAL);
         }
      }
      return remainder;
   }
}
