package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.MekanismEngineering;

import java.util.function.BooleanSupplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiTexturedElement;
import mekanism.common.MekanismLang;
import mekanism.common.registries.MekanismSounds;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/// A 31×8 on/off switch: two cells side by side, OFF on the left and ON on the right, and a click on the cell
/// that doesn't match `state` fires the toggle.
public class GuiHorizontalSwitch extends GuiTexturedElement {

   private static final ResourceLocation SWITCH = MekanismEngineering.rl("gui/quantum/switch.png");
   private static final int CELL_WIDTH = 15;
   private static final int CELL_HEIGHT = 8;
   /**
    * Two 15 px cells and a 1 px gap: 15 + 1 + 15 = 31.
    */
   public static final int WIDTH = CELL_WIDTH * 2 + 1;

   private final BooleanSupplier state;
   private final IClickable onToggle;

   /// Creates a switch at (`x`, `y`), lit while `state` is true.
   ///
   /// @param state    Whether the switch is on.
   /// @param onToggle The toggle action, fired when the cell not matching the state is clicked.
   public GuiHorizontalSwitch(IGuiWrapper gui, int x, int y, BooleanSupplier state, IClickable onToggle) {
      super(SWITCH, gui, x, y, WIDTH, CELL_HEIGHT);
      this.state = state;
      this.onToggle = onToggle;
      // The beep is picked from the state before the toggle runs, so a switch that is on plays
      // BEEP_OFF.
      clickSound = () -> this.state.getAsBoolean() ? MekanismSounds.BEEP_OFF.get() : MekanismSounds.BEEP_ON.get();
      this.clickVolume = 1;
   }

   /// Draw the off and on cells, their sprite rows swapping with the state.
   @Override
   public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
      super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
      boolean on = state.getAsBoolean();
      // The sprite is 15×16 with two 8 px rows. While on, the OFF cell uses the row at v=8 and the
      // ON cell the row at v=0; while off, the rows swap.
      guiGraphics.blit(getResource(), relativeX, relativeY, 0, on ? CELL_HEIGHT : 0, CELL_WIDTH, CELL_HEIGHT, CELL_WIDTH, 16);
      guiGraphics.blit(getResource(), relativeX + CELL_WIDTH + 1, relativeY, 0, on ? 0 : CELL_HEIGHT,
            CELL_WIDTH, CELL_HEIGHT, CELL_WIDTH, 16);
   }

   /// Draw the OFF and ON cell labels over the sprite.
   @Override
   public void renderForeground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
      super.renderForeground(guiGraphics, mouseX, mouseY);
      drawScaledScrollingString(guiGraphics, MekanismLang.OFF.translate(), 0, 0, TextAlignment.CENTER,
            0x101010, CELL_WIDTH, 1, false, 0.5F);
      drawScaledScrollingString(guiGraphics, MekanismLang.ON.translate(), CELL_WIDTH + 1, 0, TextAlignment.CENTER,
            0x101010, CELL_WIDTH, 1, false, 0.5F);
   }

   /// Toggles on a click over the cell that doesn't match the current state, consuming the click either way.
   @Override
   public boolean mouseClicked(double mouseX, double mouseY, int button) {
      if (active && visible && isValidClickButton(button) && isMouseOverCheckWindows(mouseX, mouseY)) {
         // The boundary is x + 16, so a click on the 1 px gap counts as the OFF cell.
         boolean onCell = mouseX >= getX() + CELL_WIDTH + 1;
         if (onCell != state.getAsBoolean()) {
            // The sound plays before onToggle, so clickSound still sees the old state.
            playDownSound(minecraft.getSoundManager());
            onToggle.onClick(this, mouseX, mouseY);
         }
         // The click is consumed even over the cell that already matches, so it never reaches
         // widgets underneath.
         return true;
      }
      return false;
   }
}
