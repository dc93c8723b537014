/*
 * Adapts one of a quantum tile's frequency slots to Mekanism's frequency selector widget. A static
 * factory picks the subclass by target, and the subclass fixes the frequency type. The widget
 * reads the current choice through a supplier, and reads the public, trusted and private lists
 * from the tile's caches for that type on every call. Create or select and delete both pass
 * through one private sender. It packs the open menu's container id, the target, a set-or-remove
 * flag and the identity into a payload sent to the server, so nothing is changed locally.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.network.EngineeringNetwork;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFrequencyPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;

import java.util.List;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import mekanism.client.gui.GuiMekanismTile;
import mekanism.client.gui.element.custom.GuiFrequencySelector;
import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.content.qio.QIOFrequency;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.tile.base.TileEntityMekanism;

import org.jetbrains.annotations.Nullable;

/// Bridges Mekanism's [IGuiFrequencySelector] SPI onto one [QuantumFrequencyPayload] target, so Mekanism's
/// [GuiFrequencySelector] widget can drive it: the selected frequency comes from the given supplier, the
/// frequency lists from the tile's caches, and create/select/delete send a [QuantumFrequencyPayload] through
/// [EngineeringNetwork]. Subclasses fix the [FrequencyType].
abstract class FrequencySelectorBridge<F extends Frequency> extends SelectorHost
      implements GuiFrequencySelector.IGuiFrequencySelector<F> {

   /**
    * Kept alongside the superclass so the tile's caches and the menu's container id can be read at
    * each call.
    */
   private final GuiMekanismTile<? extends TileEntityMekanism, ?> screen;
   /**
    * Sent in every payload to name which frequency slot the change is for.
    */
   private final QuantumFrequencyPayload.Target target;
   /**
    * Queried on each getFrequency call rather than cached, so the widget sees the tile's current
    * choice; it may yield null.
    */
   private final Supplier<@Nullable F> selected;

   FrequencySelectorBridge(GuiMekanismTile<? extends TileEntityMekanism, ?> screen, IntSupplier textEnd,
         QuantumFrequencyPayload.Target target, Supplier<@Nullable F> selected) {
      super(screen, textEnd);
      this.screen = screen;
      this.target = target;
      this.selected = selected;
   }

   /// Returns the bridge for `target` over the given miner GUI.
   static FrequencySelectorBridge<?> of(GuiQuantumDigitalMiner screen, IntSupplier textEnd,
         QuantumFrequencyPayload.Target target) {
      TileEntityQuantumDigitalMiner tile = screen.getTileEntity();
      // A switch expression over an enum must cover every constant, so a new Target fails to
      // compile until it gets a case here. ENERGY, IMPORT and EXPORT all use inventory frequencies
      // and differ only in where the selection is read; QIO alone gets the QIO-typed bridge.
      return switch (target) {
         case ENERGY -> new Inventory(screen, textEnd, target, tile::getEnergyFrequency);
         case IMPORT -> new Inventory(screen, textEnd, target, () -> tile.importLink().selected());
         case EXPORT -> new Inventory(screen, textEnd, target, () -> tile.exportLink().selected());
         case QIO -> new Colored(screen, textEnd, tile::getQioFrequency);
      };
   }

   /// An inventory-type bridge on the export target over any tile GUI.
   static FrequencySelectorBridge<?> export(GuiMekanismTile<? extends TileEntityMekanism, ?> screen, IntSupplier textEnd,
         Supplier<@Nullable InventoryFrequency> selected) {
      return new Inventory(screen, textEnd, QuantumFrequencyPayload.Target.EXPORT, selected);
   }

   /**
    * Inventory-typed bridge for whatever target it is given, so one class serves the energy,
    * import and export slots and the standalone export factory.
    */
   static final class Inventory extends FrequencySelectorBridge<InventoryFrequency> {
      Inventory(GuiMekanismTile<? extends TileEntityMekanism, ?> screen, IntSupplier textEnd,
            QuantumFrequencyPayload.Target target, Supplier<@Nullable InventoryFrequency> selected) {
         super(screen, textEnd, target, selected);
      }

      @Override
      public FrequencyType<InventoryFrequency> getFrequencyType() {
         return FrequencyType.INVENTORY;
      }
   }

   /**
    * Always targets QIO and accepts only a miner screen; the color-selector interface is
    * implemented without overriding anything here.
    */
   static final class Colored extends FrequencySelectorBridge<QIOFrequency>
         implements GuiFrequencySelector.IGuiColorFrequencySelector<QIOFrequency> {
      Colored(GuiQuantumDigitalMiner screen, IntSupplier textEnd, Supplier<@Nullable QIOFrequency> selected) {
         super(screen, textEnd, QuantumFrequencyPayload.Target.QIO, selected);
      }

      @Override
      public FrequencyType<QIOFrequency> getFrequencyType() {
         return FrequencyType.QIO;
      }
   }

   @Override
   public void sendSetFrequency(Frequency.FrequencyIdentity identity) {
      send(true, identity);
   }

   @Override
   public void sendRemoveFrequency(Frequency.FrequencyIdentity identity) {
      send(false, identity);
   }

   /**
    * Both selector actions end here: set is true for a create or select and false for a delete. No
    * local field is updated, so the widget's lists and selection change only when the tile's
    * caches and supplier do.
    */
   private void send(boolean set, Frequency.FrequencyIdentity identity) {
      EngineeringNetwork.sendToServer(new QuantumFrequencyPayload(screen.getMenu().containerId,
            target, set, identity));
   }

   @Override
   public @Nullable F getFrequency() {
      return selected.get();
   }

   @Override
   public List<F> getPublicFrequencies() {
      // The cache is looked up on each call by this bridge's frequency type, so each subclass gets
      // lists of its own type from the same tile.
      return screen.getTileEntity().getPublicCache(getFrequencyType());
   }

   @Override
   public List<F> getTrustedFrequencies() {
      return screen.getTileEntity().getTrustedCache(getFrequencyType());
   }

   @Override
   public List<F> getPrivateFrequencies() {
      return screen.getTileEntity().getPrivateCache(getFrequencyType());
   }
}
