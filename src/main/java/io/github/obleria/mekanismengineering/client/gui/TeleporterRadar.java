/*
 * Paints the teleporter radar panel, leaving all positioning to TeleporterPlot. draw finds the
 * panel centre and gets the placed RadarPlot. It then paints back to front: the random band's
 * circles, three range rings, the two axes, the selection line, the destination dots with a frame
 * around the highlighted one, and the player marker last. scale builds the legend text from the
 * same ring rules.
 */
package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.common.screen.RadarCircles;
import io.github.obleria.mekanismengineering.common.teleport.RandomRing;
import io.github.obleria.mekanismengineering.common.teleport.TeleportCosts;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleporterEntry;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleporterView;

import java.util.List;
import java.util.Optional;
import java.util.function.LongFunction;
import java.util.function.Supplier;

import mekanism.api.security.SecurityMode;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * The destination plot: range rings around the player, where the destinations
 * sit around them, and the line to whatever is selected.
 */
final class TeleporterRadar {

  private final TeleporterPlot placing;
  private final Supplier<TeleportCosts.Mode> mode;

  TeleporterRadar(Supplier<TeleportCosts.Mode> mode, Supplier<SecurityMode> security,
      Supplier<ResourceKey<Level>> chosenDimension, Supplier<Optional<TeleporterEntry>> selected,
      Supplier<Object> selectedKey, Supplier<List<TeleporterEntry>> teleporters,
      Supplier<TeleporterView> view, Supplier<String> xText, Supplier<String> zText) {
    this.mode = mode;
    this.placing = new TeleporterPlot(mode, security, chosenDimension, selected, selectedKey,
        teleporters, view, xText, zText);
  }

  void draw(GuiGraphics guiGraphics, int relativeX, int relativeY, int width, int height) {
    int cx = relativeX + width / 2;
    int cy = relativeY + height / 2;
    // Nothing is drawn without a player, since the plot is centred on the player's block position.
    if (Minecraft.getInstance().player == null) {
      return;
    }
    BlockPos here = Minecraft.getInstance().player.blockPosition();
    ResourceKey<Level> dimension = Minecraft.getInstance().player.level().dimension();
    // Half the panel width less 6px is passed as the plot's limit.
    RadarPlot plot = placing.place(here, dimension, cx, cy, width / 2.0 - 6);

    if (mode.get() == TeleportCosts.Mode.RANDOM) {
      // The accepted band lies between the inner and the outer circle.
      circle(guiGraphics, cx, cy, plot.innerPx(), TeleporterColors.TEAL);
      circle(guiGraphics, cx, cy, TeleporterPlot.OUTER_PX, TeleporterColors.TEAL);
    }
    // The rings sit at 13, 26 and 39px, so in RANDOM mode the 40px band circle lies one pixel
    // outside the third ring.
    for (int r = 1; r <= 3; r++) {
      circle(guiGraphics, cx, cy, TeleporterPlot.RING_PX * r, TeleporterColors.RING);
    }
    // The axes are 1px lines through the centre, inset 3px from the panel edges.
    guiGraphics.fill(cx, relativeY + 3, cx + 1, relativeY + height - 3, TeleporterColors.AXIS);
    guiGraphics.fill(relativeX + 3, cy, relativeX + width - 3, cy + 1, TeleporterColors.AXIS);

    // The line is drawn before the dots so that dots and the player marker paint over it.
    if (plot.hasLine()) {
      line(guiGraphics, cx, cy, plot.lineX(), plot.lineY(), 0xFF2E8C7F);
    }
    // Each dot is {screen x, screen y, colour, flag}: a 5x5 square from x-2 to x+2, plus a 9x9
    // teal frame two pixels further out when the flag is 1.
    for (int[] point : plot.dots()) {
      guiGraphics.fill(point[0] - 2, point[1] - 2, point[0] + 3, point[1] + 3, point[2]);
      if (point[3] == 1) {
        outline(guiGraphics, point[0] - 4, point[1] - 4, 9, 9, TeleporterColors.TEAL);
      }
    }
    guiGraphics.fill(cx - 1, cy - 1, cx + 2, cy + 2, TeleporterColors.FG);
  }

  /** The ring scale line under the panel: one ring's distance, or the band's edges. */
  Component scale(LongFunction<String> number) {
    // RANDOM shows the band's minimum and effective maximum; other modes show one ring's distance,
    // taken from currentReach through the same three-ring step.
    if (mode.get() == TeleportCosts.Mode.RANDOM) {
      return Component.translatable("gui.mekanismengineering.teleporter.ring_random",
          number.apply(ServerConfig.get(ServerConfig.TELEPORTER_RANDOM_MIN)),
          number.apply(RandomRing.effectiveMax(
              ServerConfig.get(ServerConfig.TELEPORTER_RANDOM_MIN),
              ServerConfig.get(ServerConfig.TELEPORTER_RANDOM_MAX))));
    }
    return Component.translatable("gui.mekanismengineering.teleporter.ring",
        number.apply(TeleporterMath.ringStep(placing.currentReach(), 3)));
  }

  /** A 1px frame — what marks a selection. */
  static void outline(GuiGraphics guiGraphics, int x, int y, int w, int h, int color) {
    // The side columns skip the top and bottom rows already filled. For example, a 9x9 frame at
    // (0,0) fills rows 0 and 8 fully, and columns 0 and 8 only on rows 1 to 7.
    guiGraphics.fill(x, y, x + w, y + 1, color);
    guiGraphics.fill(x, y + h - 1, x + w, y + h, color);
    guiGraphics.fill(x, y + 1, x + 1, y + h - 1, color);
    guiGraphics.fill(x + w - 1, y + 1, x + w, y + h - 1, color);
  }

  private static void circle(GuiGraphics guiGraphics, int cx, int cy, int r, int color) {
    // offsets returns flat dx, dy pairs relative to the centre; each pair becomes a 1px fill.
    int[] pixels = RadarCircles.offsets(r);
    for (int k = 0; k < pixels.length; k += 2) {
      int x = cx + pixels[k];
      int y = cy + pixels[k + 1];
      guiGraphics.fill(x, y, x + 1, y + 1, color);
    }
  }

  private static void line(GuiGraphics guiGraphics, int x0, int y0, int x1, int y1, int color) {
    // Samples max(|dx|, |dy|) + 1 evenly spaced points rounded to pixels, e.g. (0,0) to (4,2)
    // gives y 0, 1, 1, 2, 2; the max(1, ...) divisor avoids division by zero when both ends
    // coincide, which draws a single pixel.
    int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
    for (int k = 0; k <= steps; k++) {
      int x = x0 + Math.round((float) (x1 - x0) * k / Math.max(1, steps));
      int y = y0 + Math.round((float) (y1 - y0) * k / Math.max(1, steps));
      guiGraphics.fill(x, y, x + 1, y + 1, color);
    }
  }

}
