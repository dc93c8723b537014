/*
 * Base for quantum screens that paint the shared endgame backdrop across their image area and draw
 * titles in its matching text color.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.client.gui.GuiCompanion;

import mekanism.client.gui.GuiMekanism;
import mekanism.common.inventory.container.MekanismContainer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

/// A screen drawn over the shared endgame backdrop (see [GuiCompanion]), with a light title color.
abstract class GuiQuantumBlueScreen<MENU extends MekanismContainer> extends GuiMekanism<MENU> {

   GuiQuantumBlueScreen(MENU container, Inventory inventory, Component title) {
      super(container, inventory, title);
   }

   @Override
   protected void renderBg(@NotNull GuiGraphics guiGraphics, float partialTicks, int mouseX, int mouseY) {
      // Super is not called, so this backdrop replaces whatever the superclass would draw here,
      // sized to the screen's own image bounds.
      GuiCompanion.endgameBackground(guiGraphics, leftPos, topPos, imageWidth, imageHeight);
   }

   @Override
   public int titleTextColor() {
      return GuiCompanion.ENDGAME_TEXT;
   }
}
