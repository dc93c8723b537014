package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.client.gui.EngineeringButton;
import io.github.obleria.mekanismengineering.client.gui.EngineeringText;

import java.util.function.BooleanSupplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.common.MekanismLang;
import mekanism.common.registries.MekanismSounds;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/// One cell of an on/off switch pair: the cell for `cellOn` is lit while `state` matches it, and only a click
/// on the unlit cell fires the toggle and beeps.
final class GuiInverseSwitch extends EngineeringButton {

   static final int WIDTH = 40;
   static final int CELL_HEIGHT = 10;

   /// The lit cell's green and the unlit cell's grey.
   private static final int GREEN = 0xFF3CFE9A, GREY = 0xFFA0A0A0;
   /// The inverse icon.
   private static final ResourceLocation ICON = MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "switch/inverse.png");

   private final boolean cellOn;
   private final BooleanSupplier state;

   /// Creates an on or off cell at its default width, labeled with `cellOn`'s cell.
   /// @param cellOn  Whether this switch is the "On" cell.
   /// @param state   The current on/off state.
   /// @param onToggle The toggle action, fired only when the unlit cell is clicked.
   GuiInverseSwitch(IGuiWrapper gui, int x, int y, boolean cellOn, BooleanSupplier state, IClickable onToggle) {
      // The label follows the cell, not the state: the On cell always reads ON.
      this(gui, x, y, WIDTH, cellOn ? MekanismLang.ON.translate() : MekanismLang.OFF.translate(), cellOn, state, onToggle);
   }

   /// Creates a cell of the given `width` with the given `label`.
   /// @param cellOn  Whether this switch is the "On" cell.
   /// @param state   The current on/off state.
   /// @param onToggle The toggle action, fired only when the unlit cell is clicked.
   GuiInverseSwitch(IGuiWrapper gui, int x, int y, int width, Component label, boolean cellOn, BooleanSupplier state,
         IClickable onToggle) {
      super(gui, x, y, width, CELL_HEIGHT, label, onToggle);
      this.cellOn = cellOn;
      this.state = state;
      // The beep is chosen from the current state, so BEEP_OFF plays while the switch is on.
      clickSound = () -> this.state.getAsBoolean() ? MekanismSounds.BEEP_OFF.get() : MekanismSounds.BEEP_ON.get();
      this.clickVolume = 1;
   }

   /// Creates a cell with the miner's inverse tooltip.
   static GuiInverseSwitch inverse(IGuiWrapper gui, int x, int y, boolean cellOn, BooleanSupplier state,
         IClickable onToggle) {
      GuiInverseSwitch cell = new GuiInverseSwitch(gui, x, y, cellOn, state, onToggle);
      ZoneWidgets.tooltip(cell, MekanismLang.MINER_INVERSE.translate());
      return cell;
   }

   /// Draws the 5×5 inverse icon at (`x`, `y`).
   static void drawIcon(GuiGraphics graphics, int x, int y) {
      // Blits the whole 5×5 texture at 1:1.
      graphics.blit(ICON, x, y, 0, 0, 5, 5, 5, 5);
   }

   /// Whether this is the lit (configured) cell.
   private boolean lit() {
      // For example, while the state is on, the On cell is lit and the Off cell is unlit.
      return state.getAsBoolean() == cellOn;
   }

   /// Uses the digital background for the lit cell and the default one otherwise.
   @Override
   public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
      // Set on every draw because lit() changes with the state.
      setButtonBackground(lit() ? ButtonBackground.DIGITAL : ButtonBackground.DEFAULT);
      super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
   }

   /// Lights the configured cell (the pressed/digital texture) and leaves the dark cell at the raised look.
   @Override
   protected int getButtonTextureY(boolean hoveredOrFocused) {
      // Texture rows: 0 is the raised look, 1 is lit, and 2 is lit and hovered. An unlit cell
      // never shows a hover row.
      return lit() ? (hoveredOrFocused ? 2 : 1) : 0;
   }

   /// Draws the label centered, green when lit and grey otherwise.
   @Override
   protected void drawButtonText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
      Component label = getMessage();
      EngineeringText.scaled(this, guiGraphics, label, 0, 0, TextAlignment.CENTER,
            lit() ? GREEN : GREY, width, height, 1, false, 0.75F);
   }

   /// Only the dark cell acts — clicking the configured (lit) cell does nothing.
   @Override
   public void onClick(double mouseX, double mouseY, int button) {
      // Clicking the lit cell would only re-apply the current state, so it is ignored.
      if (!lit()) {
         super.onClick(mouseX, mouseY, button);
      }
   }

   /// Beeps only for the unlit cell; the lit cell stays silent.
   @Override
   public void playDownSound(@NotNull SoundManager soundHandler) {
      // Keeps the sound in step with onClick: only a click that toggles beeps.
      if (!lit()) {
         super.playDownSound(soundHandler);
      }
   }
}
