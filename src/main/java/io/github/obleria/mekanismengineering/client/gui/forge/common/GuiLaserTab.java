/*
 * A side tab at the screen's right edge (x equals the GUI width, y 62, 64 high) that shows the
 * laser feeding the forge. The background draws the tab, an inset frame, a lens cut from
 * Mekanism's laser amplifier texture, and an eight-notch boost gauge lit from the bottom up. The
 * hover tooltip names the beam kind from the beam supplier and adds the boost percentage. Both the
 * gauge and the tooltip go through percent(), so they always agree within 0 to 100.
 */
package io.github.obleria.mekanismengineering.client.gui.forge.common;

import io.github.obleria.mekanismengineering.client.gui.TooltipAtMouse;
import io.github.obleria.mekanismengineering.common.Ids;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.ForgeLang;

import java.util.List;
import java.util.function.IntSupplier;

import mekanism.api.text.EnumColor;
import mekanism.client.SpecialColors;
import mekanism.client.gui.GuiUtils;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.GuiSideHolder;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.render.MekanismRenderer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/** A side tab showing the laser feeding the forge and its speed boost. */
public final class GuiLaserTab extends GuiSideHolder {

   /**
    * With a five-pixel step, eight notches make a gauge 39 pixels tall.
    */
   private static final int NOTCHES = 8;

   /** Mekanism's laser amplifier texture, drawn as the tab's lens. */
   private static final ResourceLocation LENS = Ids.of("mekanism",
         "textures/block/models/laser_amplifier_side_full.png");

   /** The boost gauge's position and width within the tab. */
   private static final int GAUGE_X = 7;
   private static final int GAUGE_Y = 19;
   private static final int GAUGE_W = 10;

   /** Each notch is four pixels high, one notch every five pixels. */
   private static final int NOTCH_H = 4;
   private static final int NOTCH_STEP = 5;

   /** The gauge's background and the lit notch colours. */
   private static final int GAUGE_BACK = 0xFF100C0E;
   private static final int LIT = 0xFFE81E16;
   private static final int CORE = 0xFFFF7854;
   private static final int SPARK = 0xFFFFE2BE;

   /** An unlit notch. */
   private static final int UNLIT = 0xFF3A1614;

   /**
    * The beam supplier gives 2 for amplified and 1 for single; any other value reads as no laser.
    * boost is the speed percentage.
    */
   private final IntSupplier beam;
   private final IntSupplier boost;

   public GuiLaserTab(IGuiWrapper gui, IntSupplier beam, IntSupplier boost) {
      super(gui, gui.getXSize(), 62, 64, false, false);
      this.beam = beam;
      this.boost = boost;
      active = true;
   }

   private int percent() {
      // Out-of-range values are clamped, for example 130 shows as 100 and -5 as 0.
      return Math.max(0, Math.min(100, this.boost.getAsInt()));
   }

   private List<Component> tooltip() {
      var type = switch (this.beam.getAsInt()) {
         case 2 -> ForgeLang.LASER_AMPLIFIED;
         case 1 -> ForgeLang.LASER_SINGLE;
         default -> ForgeLang.LASER_NONE;
      };
      return List.of(
            type.translate(),
            ForgeLang.LASER_SPEED.translateColored(EnumColor.BRIGHT_GREEN, this.percent()));
   }

   protected void colorTab(@NotNull GuiGraphics guiGraphics) {
      MekanismRenderer.color(guiGraphics, SpecialColors.TAB_LASER_AMPLIFIER);
   }

   @Override
   public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
      super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
      // The inset frame behind the lens and the gauge.
      GuiUtils.blitNineSlicedSized(guiGraphics, GuiInnerScreen.SCREEN,
            relativeX + 3, relativeY + 4, 18, 56, 2, 32, 32, 0, 0, 32, 32);
      // GAUGE_X serves as both coordinates, so the 10 by 10 lens sits 7 pixels in from the tab's
      // corner. It is cut from offset 3,3 of a 16 by 16 texture.
      guiGraphics.blit(LENS, relativeX + GAUGE_X, relativeY + GAUGE_X, 3f, 3f, GAUGE_W, GAUGE_W, 16, 16);

      // The boost gauge, lit from the bottom up.
      int x = relativeX + GAUGE_X;
      int top = relativeY + GAUGE_Y;
      // litNotches scales the percentage to notches, rounding down: 50 gives 4, and 99 gives 7.
      int n = ForgeLayouts.litNotches(this.percent(), NOTCHES);
      // The backing covers 8 × 5 - 1 = 39 pixels, spanning every notch without the gap after the
      // last one.
      guiGraphics.fill(x, top, x + GAUGE_W, top + NOTCHES * NOTCH_STEP - 1, GAUGE_BACK);
      for (int k = 0; k < NOTCHES; k++) {
         // Notch 0 is the bottom one (top + 35) and notch 7 the top one (top + 0), so the gauge
         // fills upward.
         int y = top + (NOTCHES - 1 - k) * NOTCH_STEP;
         if (k >= n) {
            guiGraphics.fill(x, y, x + GAUGE_W, y + NOTCH_H, UNLIT);
         } else {
            guiGraphics.fill(x, y, x + GAUGE_W, y + NOTCH_H, LIT);
            // A brighter stripe four pixels wide, three pixels in from each side of the 10-pixel
            // notch.
            guiGraphics.fill(x + 3, y, x + 7, y + NOTCH_H, CORE);
            // Only the highest lit notch gets the one-pixel spark along its top edge.
            if (k == n - 1) {
               guiGraphics.fill(x + 3, y, x + 7, y + 1, SPARK);
            }
         }
      }
   }

   public void updateTooltip(int mouseX, int mouseY) {
      // The tooltip is rebuilt on each call, so it shows the current beam and boost.
      setTooltip(TooltipUtils.create(this.tooltip()));
   }

   protected ScreenRectangle getTooltipRectangle(int mouseX, int mouseY) {
      // The tooltip is anchored at the pointer rather than at the tab's bounds.
      return TooltipAtMouse.at(mouseX, mouseY);
   }
}
