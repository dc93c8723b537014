/*
 * A shared base for forge screens built on Mekanism's GuiConfigurableTile. It offers helpers that
 * register the status strip, the energy bar with its tab, and the progress arrows, plus drawLabels
 * for the foreground captions. addArrow records each arrow it registers, and addGuiElements clears
 * that record after calling super. A subclass must therefore call super.addGuiElements() before
 * adding arrows, or they are dropped from hit-testing. Through ForgeArrowScreen, hover lookups get
 * the block id path, the zones of the visible arrows and whether a window covers the pointer.
 */
package io.github.obleria.mekanismengineering.client.gui.forge.common;

import io.github.obleria.mekanismengineering.client.gui.GuiHoverArea;
import io.github.obleria.mekanismengineering.common.info.ProgressArrows;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.EnergyText;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.AbstractForge;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.AbstractForgeContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.ForgeLang;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.ForgeStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.DoubleSupplier;
import java.util.function.Supplier;

import mekanism.client.gui.GuiConfigurableTile;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.progress.GuiProgress;
import mekanism.client.gui.element.progress.IProgressInfoHandler;
import mekanism.client.gui.element.progress.ProgressType;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.common.MekanismLang;
import mekanism.common.inventory.warning.WarningTracker;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * The screen half shared by the forges: widget registration helpers and the progress arrows.
 */
public abstract class AbstractGuiForge<TILE extends AbstractForge<?>, CONT extends AbstractForgeContainer<TILE>>
      extends GuiConfigurableTile<TILE, CONT> implements ForgeArrowScreen {

   /**
    * The arrows added this build, {@link #arrowZones hit-tested} on hover. Cleared at the top of
    * every {@link #addGuiElements()}.
    */
   private final List<GuiProgress> arrows = new ArrayList<>();

   protected AbstractGuiForge(CONT container, Inventory inv, Component title) {
      super(container, inv, title);
   }

   @Override
   public String arrowMachine() {
      // The block's registry key with its namespace dropped. ForgeArrows uses this path to look up
      // the arrow category.
      return BuiltInRegistries.BLOCK.getKey(tile.getBlockState().getBlock()).getPath();
   }

   @Override
   public List<ProgressArrows.Zone> arrowZones() {
      // Only visible arrows give zones, each in coordinates relative to the screen.
      List<ProgressArrows.Zone> zones = new ArrayList<>();
      for (GuiProgress arrow : arrows) {
         if (arrow.visible) {
            zones.add(new ProgressArrows.Zone(arrow.getRelativeX(), arrow.getRelativeY(),
                  arrow.getWidth(), arrow.getHeight()));
         }
      }
      return zones;
   }

   /**
    * The pointer arrives relative to the screen, so guiLeft and guiTop are added back before
    * asking Mekanism for a hovering window.
    */
   @Override
   public boolean arrowCovered(double mouseX, double mouseY) {
      // A window open over the spot hides the arrow beneath it.
      return getWindowHovering(mouseX + getGuiLeft(), mouseY + getGuiTop()) != null;
   }

   @Override
   protected void addGuiElements() {
      super.addGuiElements();
      // Clearing after super means the list holds only this build's arrows. Without it, each
      // rebuild would add stale arrows on top of the new ones.
      arrows.clear();
   }

   /**
    * The status line: an inner screen holding the status message, the missing input and the
    * consumption read-out.
    */
   protected final void addStatusStrip(int x, int y, Supplier<Component> missing, Supplier<Component> consumption) {
      // The frame starts one pixel above y and is 12 high, with equal side margins. The text strip
      // is inset three more pixels, so on a 176-wide screen with x = 7 the frame is 162 wide and
      // the text 150.
      addRenderableWidget(new GuiInnerScreen(this, x, y - 1, imageWidth - 2 * x, 12));
      addRenderableWidget(new GuiStatusStrip(this, x + 3, y + 1, imageWidth - 2 * (x + 3),
            tile::status, missing, consumption));
   }

   /** The energy bar with the not-enough-energy warning, and the energy tab. */
   protected final void addEnergy(int x, int y, int height) {
      // The warning is raised whenever the tile reports NO_ENERGY.
      addRenderableWidget(new GuiHoverArea.PowerBar(this, tile.getEnergyContainer(), x, y, height))
            .warning(WarningTracker.WarningType.NOT_ENOUGH_ENERGY, () -> tile.status() == ForgeStatus.NO_ENERGY);
      addRenderableWidget(new GuiEnergyTab(this, tile.getEnergyContainer(),
            Joules.config(tile::energyUsed)));
   }

   protected final void addArrow(boolean down, int x, int y, DoubleSupplier progress) {
      // The method reference adapts the DoubleSupplier to Mekanism's progress handler, so the
      // arrow polls the supplier each frame.
      IProgressInfoHandler handler = progress::getAsDouble;
      // The registered widget is also kept in arrows so that arrowZones can report where it sits.
      arrows.add(addRenderableWidget(new GuiProgress(handler,
                  down ? ProgressType.DOWN : ProgressType.LARGE_RIGHT, this, x, y)));
   }

   protected static Component energyText(long used) {
      return EnergyText.of(used);
   }

   /**
    * Wraps the formatted energy in Mekanism's per-tick phrase.
    */
   protected static Component perTick(long used) {
      return MekanismLang.GENERIC_PER_TICK.translate(energyText(used));
   }

   /** Draws the title, the inventory label and the max row's caption. */
   protected final void drawLabels(GuiGraphics guiGraphics, int maxLabelX, int maxLabelY) {
      // The title and inventory label come first. The max caption follows in the title colour,
      // with no shadow.
      renderTitleText(guiGraphics);
      renderInventoryText(guiGraphics);
      guiGraphics.drawString(Minecraft.getInstance().font, ForgeLang.MAX_LABEL.translate(),
            maxLabelX, maxLabelY, titleTextColor(), false);
   }
}
