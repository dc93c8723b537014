/*
 * Fills the shared zone home screen's hooks with pump data read from the tile. The extra lines
 * show queued work, progress and the output fluid. The work line, the held flag and the low-energy
 * flag all come from the pump status. addPanels places an export switch row, a stock bar fed by
 * the stored fluids and tank capacity, and an info tab that opens the output list window.
 * containerTick opens that list once if the menu asked for the output tab. drawForegroundText
 * prints the summed stored amount before the base screen's text.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.common.pump.PumpStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.QuantumDigitalPumpContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.TileEntityQuantumDigitalPump;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumSource;

import java.util.List;

import mekanism.api.energy.IEnergyContainer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.NotNull;

/// Pump zone Home: status work line, energy use, an export toggle, a storage
/// bar, and an info tab opening the output list.
public final class GuiQuantumPumpHome
      extends GuiQuantumZoneHome<TileEntityQuantumDigitalPump, QuantumDigitalPumpContainer> {

   /**
    * Passed to the base constructor as the extra height needed for the pump's added rows.
    */
   private static final int EXTRA_HEIGHT = 43;
   private static final int LINE_SPACING = 3;
   private static final int EXPORT_ROW_Y = 60;
   private static final int BAR_Y = 102;
   private static final int BAR_WIDTH = 162;
   private static final int BAR_HEIGHT = 10;
   /**
    * The stored-amount line at y 92 sits just above the bar at y 102; both start at x 7 and span
    * BAR_WIDTH.
    */
   private static final int STORED_Y = 92;

   /**
    * Set the first time the requested output tab is honoured, so the list window is not reopened
    * on every tick while the menu still reports that tab.
    */
   private boolean listOpened;

   public GuiQuantumPumpHome(QuantumDigitalPumpContainer container, Inventory inv, Component title) {
      super(container, inv, title, EXTRA_HEIGHT, new Ids(QuantumDigitalPumpContainer.START, QuantumDigitalPumpContainer.STOP, QuantumDigitalPumpContainer.RESET, QuantumDigitalPumpContainer.OPEN_CONFIG));
   }

   @Override
   protected List<Component> extraLines() {
      Fluid output = tile.outputFluid();
      // With no output fluid, the line shows the 'none' text instead of a fluid name.
      Component name = output == null ? EngineeringLang.ZONE_NONE.translate() : output.getFluidType().getDescription();
      // The empty component leaves a blank line between the queue line and the output line.
      return List.of(
            EngineeringLang.ZONE_TO_PUMP.translate(format(tile.queued()), tile.progress()),
            Component.empty(),
            EngineeringLang.ZONE_OUTPUT.translate(name)
      );
   }

   @Override
   protected Component workLine() {
      return Component.translatable(tile.status().translationKey());
   }

   @Override
   protected boolean held() {
      // Only DISABLED counts as held; insufficient energy and blocked output are reported through
      // their own flags.
      return tile.status() == PumpStatus.DISABLED;
   }

   @Override
   protected int lineSpacing() {
      return LINE_SPACING;
   }

   @Override
   protected IEnergyContainer energy() {
      return tile.getEnergyContainer();
   }

   @Override
   protected long energyUsage() {
      return tile.energyUsed();
   }

   @Override
   protected boolean lowEnergy() {
      return tile.status() == PumpStatus.INSUFFICIENT_ENERGY;
   }

   @Override
   protected ExportLink exportLink() {
      // The last function maps a button index to the export-source button id by position in
      // QuantumSource.values(), so indices follow the enum's declaration order.
      return new ExportLink(tile::exportSource, tile::exportStatus, () -> tile.exportLink().selected(),
            tile::exportBlocked, i -> QuantumDigitalPumpContainer.exportSource(QuantumSource.values()[i]));
   }

   @Override
   protected void addPanels() {
      // Export row
      addSwitchRow(EXPORT_ROW_Y, icon("eject"), EngineeringLang.QUANTUM_EXPORT,
            tile::isExporting, QuantumDigitalPumpContainer.TOGGLE_EXPORT, EngineeringLang.QUANTUM_EXPORT_TOOLTIP.translate());

      // Stock bar
      StockBar bar = addRenderableWidget(new StockBar(this, tile::storedFluids,
            () -> tile.getFluidTank().getCapacity(), 7, BAR_Y, BAR_WIDTH, BAR_HEIGHT));
      // The warning supplier reads the live status, so the bar reflects a blocked output without
      // the panel being rebuilt.
      warnOutputBlocked(bar, () -> tile.status() == PumpStatus.OUTPUT_BLOCKED);

      // Info tab opening the output list
      addRenderableWidget(ZoneWidgets.infoTab(this, this::openList, EngineeringLang.ZONE_INFO_TIP.translate()));
   }

   private void openList() {
      addWindow(new GuiZoneOutputWindow(this, menu.containerId, tile));
   }

   @Override
   public void containerTick() {
      super.containerTick();
      // Open the output list once when the menu requested that tab
      if (!listOpened && menu.requestedTab() == QuantumDigitalPumpContainer.TAB_OUTPUT) {
         listOpened = true;
         openList();
      }
   }

   @Override
   protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
      // Sums the amount of every stored fluid; an empty list gives 0.
      long totalStored = tile.storedFluids().stream().mapToLong(TileEntityQuantumDigitalPump.Stored::amount).sum();
      drawLeft(guiGraphics, EngineeringLang.ZONE_STORED.translate(
            format(totalStored), format(tile.getFluidTank().getCapacity())),
            7, STORED_Y, BAR_WIDTH, 1.0F, 0xFFE5ECF4);
      // The stored line is drawn before the base text, which then draws over the same graphics.
      super.drawForegroundText(guiGraphics, mouseX, mouseY);
   }
}
