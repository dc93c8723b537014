package io.github.obleria.mekanismengineering.client.gui;

import java.util.ArrayList;
import java.util.List;

import mekanism.common.item.interfaces.IUpgradeItem;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Detects a double shift click on an upgrade stack in the player inventory. */
final class UpgradeShiftClicks {
   /** A second shift click on the same slot inside this window counts as a double-click. */
   private static final long DOUBLE_CLICK_MS = 250L;

   /** The last upgrade stack shift-clicked in the player inventory, kept to confirm a double-click. */
   private ItemStack item = ItemStack.EMPTY;
   /** The inventory slot the stack was clicked in. */
   private int slotIndex = -1;
   /**
    * Same clock as the now passed to isDouble, in milliseconds.
    */
   private long time;

   /**
    * Reads a click for the double. On a filled slot it only stages the click; on an empty slot it reports the
    * double when it is the staged slot, inside the window.
    */
   boolean isDouble(Slot slot, long now) {
      // Null slots and slots outside the player inventory never stage or complete a double-click.
      if (slot == null || slot.container instanceof Inventory == false) {
         return false;
      }
      if (slot.hasItem()) {
         ItemStack stack = slot.getItem();
         // A non-upgrade stack clears the staged item, so a later empty click cannot match. The
         // copy keeps the staged stack as it was when clicked, even after the slot changes.
         this.item = stack.getItem() instanceof IUpgradeItem ? stack.copy() : ItemStack.EMPTY;
         this.slotIndex = slot.index;
         this.time = now;
         return false;
      }
      // Completes only on the same, now empty slot, strictly under 250 ms after the staging click.
      return !this.item.isEmpty() && slot.index == this.slotIndex && now - this.time < DOUBLE_CLICK_MS;
   }

   /** Whether the stack is the same item as the staged upgrade. */
   boolean matches(ItemStack stack) {
      return ItemStack.isSameItem(stack, this.item);
   }

   void forget() {
      // Only the item is cleared; the empty item alone blocks the next isDouble and matches.
      this.item = ItemStack.EMPTY;
   }

   /** The given lines followed by the inventory gesture tips. */
   static List<Component> withTips(List<Component> lines) {
      List<Component> all = new ArrayList<>(lines);
      all.addAll(UpgradeTips.inventoryGestures());
      return all;
   }
}
