package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.EngineeringLang;

import mekanism.api.RelativeSide;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/** The text around the scene: side callouts, the chosen face, its share, the calculator and your side. */
final class RoutingLabels {

   private final RoutingPen pen;
   private final RoutingView view;
   private final RoutingSides sides;
   private final RoutingShare share;
   private final RoutingInk ink;

   RoutingLabels(RoutingPen pen, RoutingView view, RoutingSides sides, RoutingShare share, RoutingInk ink) {
      this.pen = pen;
      this.view = view;
      this.sides = sides;
      this.share = share;
      this.ink = ink;
   }

   /** The calculator row: the batch label, the items label and the rate, scaled to fit. */
   void calculator(GuiGraphics g, int fieldX) {
      // The batch label's box starts at x 6 and ends 4 pixels short of the field.
      ink.box(g, EngineeringLang.CALC_BATCH.translate(), 6, RoutingGeometry.ROW_CALC,
            fieldX - 10, 14, RoutingColors.LABEL, 0.75F, ScreenText.Align.LEFT);
      ink.box(g, EngineeringLang.CALC_ITEMS.translate(), fieldX + 48, RoutingGeometry.ROW_CALC,
            60, 14, RoutingColors.LABEL, 0.75F, ScreenText.Align.LEFT);
      double perSecond = share.itemsPerSecond();
      // The second figure is per tick, at 20 ticks a second.
      Component rate = EngineeringLang.CALC_RATE.translate(
            share.number(perSecond), share.number(perSecond / 20));
      int rateX = 184;
      // The rate's box spans x 184 to 292.
      ink.box(g, rate, rateX, RoutingGeometry.ROW_CALC, 108,
            14, RoutingColors.GREEN, fit(rate, 108, 0.8F),
            ScreenText.Align.CENTER);
   }

   /** The largest scale from max down to 0.6 at which the text fits the width. */
   private float fit(Component text, int width, float max) {
      float scale = max;
      // The width is measured once at scale 1 and then multiplied by each trial scale.
      int w = Minecraft.getInstance().font.width(text);
      // Steps down by 0.05 and stops near 0.6 even when the text is still too wide.
      while (scale > 0.6F && w * scale > width) {
         scale -= 0.05F;
      }
      return scale;
   }

   /**
    * One face's callout: its name, and either its share with the reference count of the batch
    * under it, or its role for a side that is not an output.
    */
   void callout(GuiGraphics g, RelativeSide side, RoutingSlot slot) {
      boolean output = sides.output(side);
      int[] box = view.labelBox(slot, output);
      // The selected side's name turns green.
      ink.box(g, sides.faceName(side), box[0], box[1], RoutingGeometry.LABEL_W, 10,
            side == view.selected() ? RoutingColors.GREEN : RoutingColors.FACE_NAME, 0.75F, ScreenText.Align.LEFT);
      if (output) {
         // The share percentage is right-aligned on the same line as the left-aligned name.
         ink.box(g, Component.literal(share.sharePercent(side)), box[0], box[1],
               RoutingGeometry.LABEL_W, 10, sides.roleText(side), 1.0F, ScreenText.Align.RIGHT);
         long reference = share.count(side);
         // The face's reference count of the batch, marked approximate when the split is not
         // whole; the scale shrinks to fit a long line instead of clipping it.
         Component line = (share.approximate(side) ? EngineeringLang.REFERENCE_OF_APPROX : EngineeringLang.REFERENCE_OF)
               .translate(share.format(reference), share.format(share.quantity()));
         // The count line sits 10 pixels down, filling the 18-pixel box labelBox reserves for
         // outputs.
         ink.box(g, line, box[0], box[1] + 10, RoutingGeometry.LABEL_W, 8, RoutingColors.DIM,
               fit(line, RoutingGeometry.LABEL_W, 0.7F), ScreenText.Align.RIGHT);
      } else {
         ink.box(g, sides.roleName(side), box[0], box[1], RoutingGeometry.LABEL_W, 10,
               sides.roleText(side), 0.8F, ScreenText.Align.RIGHT);
      }
   }

   /** Your side: your player's face and the label, placed by where your side lies in the view. */
   void yourSide(GuiGraphics g) {
      boolean right = view.yourSideRight();
      boolean upper = view.yourSideUpper();
      // The upper band puts the marker near the top of the screen, the lower band just above the
      // chosen-face row.
      int y = upper ? 23 : 142;
      int[] x = RoutingGeometry.yourSideX(upper, right);
      LocalPlayer player = Minecraft.getInstance().player;
      // With no local player the face is skipped, but the label is still drawn.
      if (player != null) {
         // The face renderer takes absolute coordinates, so the origin is added here; ink.text
         // takes screen coordinates.
         PlayerFaceRenderer.draw(g, player.getSkin(), pen.originX() + x[0], pen.originY() + y, 10);
      }
      ink.text(g, EngineeringLang.ROUTING_YOUR_SIDE.translate(), x[1], (int) (y + 0.5F),
            74, 0xFFFFD38A, 0.75F, right ? ScreenText.Align.RIGHT : ScreenText.Align.LEFT);
   }

   /** The chosen face's swatch in its role color, then its name and its neighbour's, fit to one row. */
   void chosenFace(GuiGraphics g) {
      RelativeSide selected = view.selected();
      int color = sides.roleLine(selected);
      // A 5-pixel half-bright square under a 3-pixel full-color one, leaving a 1-pixel darker
      // border.
      pen.rect(g, 8, RoutingGeometry.ROW_FACE + 5, 13, RoutingGeometry.ROW_FACE + 10,
            RoutingGeometry.half(color));
      pen.rect(g, 9, RoutingGeometry.ROW_FACE + 6, 12, RoutingGeometry.ROW_FACE + 9, color);
      // The face's name, then its neighbour's, in one strip: the face keeps all it needs,
      // and a neighbour too long for the line gives way before the face does.
      Font f = Minecraft.getInstance().font;
      String face = sides.faceName(selected).getString() + " \u00b7 ";
      String block = sides.neighbourName(selected).getString();
      // The strip runs from x 18 to 205.
      int room = 187;
      // The width is taken before truncation and capped at the room, so a truncated face still
      // fills the whole strip.
      int faceWidth = Math.min(f.width(face), room);
      if (f.width(face) > room) {
         face = f.plainSubstrByWidth(face, room - f.width("\u2026"), false) + "\u2026";
      }
      if (faceWidth + f.width(block) > room) {
         // If the face takes the whole room, the neighbour shrinks to a lone ellipsis in a
         // zero-width box.
         block = f.plainSubstrByWidth(block, Math.max(0,
               room - faceWidth - f.width("\u2026")), false) + "\u2026";
      }
      ink.box(g, Component.literal(face), 18, RoutingGeometry.ROW_FACE, faceWidth + 1,
            16, RoutingColors.LABEL, 1.0F, ScreenText.Align.LEFT);
      ink.box(g, Component.literal(block), 18 + faceWidth, RoutingGeometry.ROW_FACE,
            room - faceWidth, 16, RoutingColors.LABEL_SUB, 1.0F, ScreenText.Align.LEFT);
   }

   /** The selected face's share read-out above its share bar, or a dash when it is no output. */
   void share(GuiGraphics g) {
      RelativeSide selected = view.selected();
      if (sides.output(selected)) {
         Component text = Component.literal(share.sharePercent(selected) + " \u00b7 "
               + share.format(share.count(selected)) + " / " + share.format(share.quantity()));
         ink.box(g, text, 31, RoutingGeometry.ROW_SHARE,
               238, 18, RoutingColors.GREEN,
               fit(text, 238, 0.85F), ScreenText.Align.CENTER);
         // The bar is 242 pixels at a full share, so 25% gives Math.round(60.5) = 61 pixels.
         pen.rect(g, 29, RoutingGeometry.ROW_SHARE + 15,
               29 + (int) Math.round(
                     242.0 * share.shareFraction(selected)),
               RoutingGeometry.ROW_SHARE + 17, 0xFF3CFE9A);
      } else {
         ink.box(g, Component.literal("\u2014"), 31,
               RoutingGeometry.ROW_SHARE, 238,
               18, RoutingColors.DIM, 0.85F, ScreenText.Align.CENTER);
      }
   }
}
