/*
 * Feeds Mekanism's frequency selector from a radioactive quantum entangloporter's gas frequency
 * set and turns the selector's actions into gas frequency payloads. The current selection and the
 * public, trusted and private lists are read from the tile's frequencies() on every call. Create
 * or select and delete share one sender that differs only in a boolean flag, sent with the open
 * menu's container id.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.network.EngineeringNetwork;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityRadioactiveQuantumEntangloporter;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas.GasFrequency;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas.GasFrequencyPayload;

import java.util.List;
import java.util.function.IntSupplier;

import mekanism.client.gui.GuiMekanism;
import mekanism.client.gui.element.custom.GuiFrequencySelector;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;

import org.jetbrains.annotations.Nullable;

/// Bridges Mekanism's frequency-selector SPI onto the Radioactive Quantum Entangloporter's gas frequencies,
/// so the shared [GuiFrequencySelector] widget can drive them rather than a hand-rolled list: state is read
/// straight off the tile's frequencies, and create/select/delete send [GasFrequencyPayload].
final class GasFrequencyHost extends SelectorHost implements GuiFrequencySelector.IGuiFrequencySelector<GasFrequency> {

   private final GuiMekanism<?> screen;
   private final TileEntityRadioactiveQuantumEntangloporter tile;

   GasFrequencyHost(GuiMekanism<?> screen, TileEntityRadioactiveQuantumEntangloporter tile, IntSupplier textEnd) {
      super(screen, textEnd);
      this.screen = screen;
      this.tile = tile;
   }

   /// The selector reuses the inventory frequency type.
   @Override
   @SuppressWarnings("unchecked")
   public FrequencyType<GasFrequency> getFrequencyType() {
      // The widget needs a FrequencyType of GasFrequency, and the inventory type can't be cast to
      // that directly, so it goes through a wildcard first. The cast is unchecked, and nothing
      // checks the element type at run time.
      return (FrequencyType<GasFrequency>) (FrequencyType<?>) FrequencyType.INVENTORY;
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
    * true marks a create or select and false a delete; nothing is changed locally.
    */
   private void send(boolean set, Frequency.FrequencyIdentity identity) {
      EngineeringNetwork.sendToServer(new GasFrequencyPayload(screen.getMenu().containerId, set, identity));
   }

   @Override
   public @Nullable GasFrequency getFrequency() {
      // An empty selection reaches the widget as null.
      return tile.frequencies().selected().orElse(null);
   }

   @Override
   public List<GasFrequency> getPublicFrequencies() {
      return tile.frequencies().publics();
   }

   @Override
   public List<GasFrequency> getTrustedFrequencies() {
      return tile.frequencies().trusteds();
   }

   @Override
   public List<GasFrequency> getPrivateFrequencies() {
      return tile.frequencies().privates();
   }
}
