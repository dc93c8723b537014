/*
 * Builds the Circuit Forge screen around the tile's line count. The constructor sizes the window
 * and places the inventory label through CircuitLayout. addGuiElements then lays out the status
 * strip, the energy bar, one progress arrow per line, the cell ghosts with their reserve bars, the
 * max row, and the spread and laser tabs. Each widget reads live tile values through suppliers, so
 * it redraws from the current state without a rebuild. Presses on the max row and the spread tab
 * reach the server as menu button payloads keyed by the container id.
 */
package io.github.obleria.mekanismengineering.client.gui.forge.circuit;

import io.github.obleria.mekanismengineering.client.gui.forge.common.AbstractGuiForge;
import io.github.obleria.mekanismengineering.client.gui.forge.common.GuiCyclingGhost;
import io.github.obleria.mekanismengineering.client.gui.forge.common.GuiLaserTab;
import io.github.obleria.mekanismengineering.client.gui.forge.common.GuiMaxRow;
import io.github.obleria.mekanismengineering.client.gui.forge.common.GuiSpreadTab;
import io.github.obleria.mekanismengineering.client.gui.forge.common.GuiStackedBars;
import io.github.obleria.mekanismengineering.common.circuit.CircuitLayout;
import io.github.obleria.mekanismengineering.integration.mekanism.MenuButtonPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit.AbstractCircuitForge;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit.AlloyCell;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit.CircuitForgeLang;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.AbstractForgeContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.ForgeMax;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.ForgeSpreadSlots;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.ForgeStatus;
import io.github.obleria.mekanismengineering.recipe.CircuitRecipes;

import java.util.ArrayList;
import java.util.List;
import java.util.function.DoubleSupplier;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Circuit Forge screen, shared by {@link GuiCircuitForge} and {@link GuiCircuitForgeFactory}.
 */
public abstract class AbstractGuiCircuitForge<TILE extends AbstractCircuitForge, CONTAINER extends AbstractForgeContainer<TILE>>
      extends AbstractGuiForge<TILE, CONTAINER> {

   /**
    * Bar colours for the three alloy cells, matched by index to tile.alloyCell(0), (1) and (2) in
    * addCellsAndBars.
    */
   private static final int INFUSED_COLOR = 0xFFC95E4F;
   private static final int REINFORCED_COLOR = 0xFF68B6BE;
   private static final int ATOMIC_COLOR = 0xFF985CA7;

   /**
    * Read once in the constructor and passed to every CircuitLayout call, so the window size and
    * widget positions stay fixed for the life of the screen.
    */
   private final int lines;

   protected AbstractGuiCircuitForge(CONTAINER container, Inventory inv, Component title) {
      super(container, inv, title);
      // This must be assigned before the layout calls below, because each of them takes the line
      // count.
      lines = tile.lines();
      imageWidth = CircuitLayout.width(lines);
      imageHeight = CircuitLayout.height(lines);
      // The label sits 8 pixels to the right of CircuitLayout's inventory x offset.
      inventoryLabelX = CircuitLayout.inventoryXOffset(lines) + 8;
      inventoryLabelY = CircuitLayout.inventoryLabelY(lines);
      dynamicSlots = true;
   }

   @Override
   protected void addGuiElements() {
      super.addGuiElements();
      // With x = 7, addStatusStrip makes the frame imageWidth - 14 wide. The missing-input name
      // and the consumption read-out are fetched on each draw.
      addStatusStrip(7, 17, tile::missingName, this::consumption);
      addEnergy(13, 34, CircuitLayout.powerHeight(lines));
      for (int line = 0; line < lines; line++) {
         // The lambda cannot capture the changing loop variable, so each pass copies it into this
         // effectively final local.
         int index = line;
         // When there is more than one line, addArrow draws downward arrows. A single line gets
         // the large right-pointing arrow instead.
         addArrow(lines > 1,
               CircuitLayout.arrowX(lines, line),
               CircuitLayout.arrowY(lines),
               () -> tile.progressOf(index));
      }
      addCellsAndBars();
      // The product list is read from the client level on each call, not cached. Picking a choice
      // sends ForgeMax.buttonId(choice) through press.
      addRenderableWidget(new GuiMaxRow(this,
            89,
            CircuitLayout.maxY(lines),
            tile.max().limit(),
            () -> CircuitRecipes.products(Minecraft.getInstance().level),
            () -> tile.max().get(),
            choice -> press(ForgeMax.buttonId(choice))));
      // This is checked once per build, so the spread tab only appears if the tile can spread when
      // the widgets are added.
      if (tile.canSpread()) {
         addRenderableWidget(new GuiSpreadTab(this, tile::spreading, () -> press(ForgeSpreadSlots.BUTTON)));
      }
      addRenderableWidget(new GuiLaserTab(this, tile.laser()::beam, tile.laser()::boostPercent));
   }

   private void addCellsAndBars() {
      // All ghosts share this row. The redstone ghost takes column 0 and the alloy cells take
      // columns 1 to 3.
      int y = CircuitLayout.cellY(lines);
      addRenderableWidget(new GuiCyclingGhost(this,
            CircuitLayout.cellX(0),
            y,
            () -> tile.redstoneCell().family(Minecraft.getInstance().level),
            () -> tile.redstoneCell().slot.isEmpty()));

      // The bars: redstone first, then one per alloy cell.
      List<Integer> colors = new ArrayList<>(List.of(GuiStackedBars.infuseTint(0)));
      // colors, fractions and tooltips are parallel lists: index 0 is redstone and indexes 1 to 3
      // are the alloys. GuiStackedBars pairs them by position, so they must stay the same length
      // and order.
      List<DoubleSupplier> fractions = new ArrayList<>();
      // A capacity of zero or less yields 0 instead of a division. The min keeps an overfull
      // reserve at a full bar, for example 150 stored of 100 gives 1.0.
      fractions.add(() -> tile.redstoneCapacity() <= 0 ? 0
            : Math.min(1.0, (double) tile.redstoneStored() / tile.redstoneCapacity()));
      List<Supplier<List<Component>>> tooltips = new ArrayList<>();
      tooltips.add(() -> List.of(
            CircuitForgeLang.REDSTONE.translate(),
            CircuitForgeLang.RESERVE.translate(tile.redstoneStored(), tile.redstoneCapacity())));

      int[] alloyColors = {INFUSED_COLOR, REINFORCED_COLOR, ATOMIC_COLOR};
      for (int k = 0; k < alloyColors.length; k++) {
         AlloyCell cell = tile.alloyCell(k);
         // The stack is built once per cell and shared by the ghost and by the tooltip's hover
         // name.
         List<ItemStack> ghost = List.of(new ItemStack(cell.item()));
         addRenderableWidget(new GuiCyclingGhost(this, CircuitLayout.cellX(k + 1), y, () -> ghost, cell::slotEmpty));
         colors.add(alloyColors[k]);
         // Alloy fill is the stored amount over the fixed AlloyCell.RESERVE_CAP, not a per-tile
         // capacity.
         fractions.add(() -> cell.stored() / (double) AlloyCell.RESERVE_CAP);
         tooltips.add(() -> List.of(
               ghost.get(0).getHoverName(),
               CircuitForgeLang.RESERVE.translate(cell.stored(), AlloyCell.RESERVE_CAP)));
      }

      // The stacked bars start at x 105, with their row and width taken from CircuitLayout.
      addRenderableWidget(new GuiStackedBars(this,
            105,
            CircuitLayout.stripY(lines),
            CircuitLayout.barsWidth(lines),
            colors,
            fractions,
            tooltips));
   }

   @Nullable
   private Component consumption() {
      // This returns null for every status except WORKING. Otherwise it gives the energy used,
      // formatted by energyText.
      if (tile.status() != ForgeStatus.WORKING) {
         return null;
      }
      return CircuitForgeLang.USAGE.translate(energyText(tile.energyUsed()));
   }

   private void press(int id) {
      // While Minecraft has no gameMode, the press is dropped and nothing is sent.
      if (Minecraft.getInstance().gameMode != null) {
         MenuButtonPayload.send(menu.containerId, id);
      }
   }

   @Override
   protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
      // The max caption sits at x 29, five pixels below the max row's top, and is drawn before the
      // parent's foreground text.
      drawLabels(guiGraphics, 29, CircuitLayout.maxY(lines) + 5);
      super.drawForegroundText(guiGraphics, mouseX, mouseY);
   }
}
