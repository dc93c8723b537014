package io.github.obleria.mekanismengineering.client.gui;

import mekanism.api.RelativeSide;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

/** The drawings in the figure: leader lines, hover and selection marks, neighbours and glyphs. */
final class RoutingScene {

   /** The eye glyph, and the slash drawn across it while hidden. */
   private static final String[] EYE_GLYPH = {
         "..#######..", ".#.......#.", "#...###...#", "#..#####..#",
         "#...###...#", ".#.......#.", "..#######.."};
   /**
    * Pixel offsets from the eye glyph's origin, running from its lower left to its upper right
    * across the 11 by 7 grid.
    */
   private static final int[][] EYE_SLASH = {
         {1, 6}, {2, 6}, {3, 5}, {4, 4}, {5, 3}, {6, 3}, {7, 2}, {8, 1}, {9, 0}, {10, 0}};
   /** The rotate button's glyph. */
   private static final String[] ROTATE_GLYPH = {
         "...####..", "..#...##.", ".#....#..", "#........", "#.......#",
         "#.......#", ".#.....#.", "..#...#..", "...###..."};

   private final RoutingPen pen;
   private final RoutingView view;
   private final RoutingSides sides;
   private final RoutingInk ink;

   RoutingScene(RoutingPen pen, RoutingView view, RoutingSides sides, RoutingInk ink) {
      this.pen = pen;
      this.view = view;
      this.sides = sides;
      this.ink = ink;
   }

   /** The backdrop: leader lines of hidden faces, hover and selection marks, stands or empty cubes. */
   void backdrop(GuiGraphics g, boolean hidden) {
      for (RelativeSide side : RoutingGeometry.SIDES) {
         RoutingSlot slot = view.slot(side);
         // Visible faces draw their leader lines later, above the block.
         if (!slot.visibleFace()) {
            leaderLine(g, side, slot);
         }
         highlight(g, side, slot);
         BlockState state = sides.neighbour(side);
         // While hidden, every side gets a swatch, whatever its neighbour.
         if (hidden) {
            stand(g, side, slot);
         } else if (state == null || state.isAir()) {
            ghostCube(g, slot.x, slot.y);
         }
      }
   }

   /** A dashed leader from the centre of the figure toward the side's slot, in the side's role color. */
   private void leaderLine(GuiGraphics g, RelativeSide side, RoutingSlot slot) {
      if (slot.vertical()) {
         // The vertical leaders run from 13 to 44 pixels off the centre.
         pen.dashed(g, RoutingGeometry.CX, RoutingGeometry.CY + slot.dy * 13,
               RoutingGeometry.CX, RoutingGeometry.CY + slot.dy * 44, sides.roleLine(side));
      } else {
         // A slope of about one half: 5 over 11 and 18 over 36, matching the faces' rise of 11
         // over 22.
         pen.dashed(g, RoutingGeometry.CX + slot.dx * 11, RoutingGeometry.CY + slot.dy * 5,
               RoutingGeometry.CX + slot.dx * 36,
               RoutingGeometry.CY + slot.dy * 18, sides.roleLine(side));
      }
   }

   /** The selection square and outline, or the hover square and outline. */
   private void highlight(GuiGraphics g, RelativeSide side, RoutingSlot slot) {
      // Drawn with fill directly, so the origin is added here. The frame is 26 pixels square,
      // centred on the slot.
      int fx = pen.originX() + slot.x - RoutingGeometry.FRAME;
      int fy = pen.originY() + slot.y - RoutingGeometry.FRAME;
      // Selection wins over hover.
      if (side == view.selected()) {
         g.fill(fx, fy, fx + RoutingGeometry.FRAME * 2, fy + RoutingGeometry.FRAME * 2, 0x333CFE9A);
         ink.outline(g, fx, fy, RoutingGeometry.FRAME * 2, RoutingGeometry.FRAME * 2, 0xFF3CFE9A);
      } else if (side == view.hovered()) {
         g.fill(fx, fy, fx + RoutingGeometry.FRAME * 2, fy + RoutingGeometry.FRAME * 2, 0x22E5ECF4);
         ink.outline(g, fx, fy, RoutingGeometry.FRAME * 2, RoutingGeometry.FRAME * 2, 0xFFAEBBCB);
      }
   }

   /** A small swatch in the side's role color, drawn in place of the neighbour while hidden. */
   private void stand(GuiGraphics g, RelativeSide side, RoutingSlot slot) {
      int color = sides.roleLine(side);
      // A 5-pixel square centred on the slot, from slot.x - 2 to slot.x + 3.
      int x = pen.originX() + slot.x - 2;
      int y = pen.originY() + slot.y - 2;
      g.fill(x, y, x + 5, y + 5, RoutingGeometry.half(color));
      g.fill(x + 1, y + 1, x + 4, y + 4, color);
   }

   /** An empty neighbour: a wireframe cube outline. */
   private void ghostCube(GuiGraphics g, int x, int y) {
      // A 24-pixel hexagon outline, then three inner edges meeting at (0, -1).
      int[][] edges = {
            {0, -12, 12, -6}, {12, -6, 12, 6}, {12, 6, 0, 12}, {0, 12, -12, 6},
            {-12, 6, -12, -6}, {-12, -6, 0, -12},
            {-12, -6, 0, -1}, {12, -6, 0, -1}, {0, -1, 0, 12}};
      for (int[] e : edges) {
         pen.line(g, x + e[0], y + e[1], x + e[2], y + e[3], RoutingColors.GHOST);
      }
   }

   /** The eye button's glyph, slashed while hidden, and the rotate button's glyph. */
   void glyphs(GuiGraphics g, boolean hidden) {
      int eye = hidden ? RoutingColors.ICON_PRESSED : RoutingColors.ICON;
      // The eye sits 3 pixels right of and 5 pixels below the eye button's corner (11, 135).
      pen.glyph(g, EYE_GLYPH, 14, 140, eye);
      if (hidden) {
         for (int[] slash : EYE_SLASH) {
            pen.pixel(g, 14 + slash[0], 140 + slash[1], eye);
         }
      }
      // The rotate glyph sits 4 pixels in from the rotate button's corner (271, 135).
      pen.glyph(g, ROTATE_GLYPH, 275, 139, RoutingColors.ICON);
   }

   /**
    * In front of the block's render: the leader lines of the visible faces, and the tint and
    * outline of the selected face when it is one of them.
    */
   void visibleFaces(GuiGraphics g) {
      g.pose().pushPose();
      // Lifting z by 200 puts these marks in front of the block's render; the pop below must stay
      // paired with this push.
      g.pose().translate(0, 0, 200);
      for (RelativeSide side : RoutingGeometry.SIDES) {
         RoutingSlot slot = view.slot(side);
         if (slot.visibleFace()) {
            leaderLine(g, side, slot);
         }
      }
      RoutingSlot chosen = view.slot(view.selected());
      if (chosen.visibleFace()) {
         int[][] corners = RoutingGeometry.faceCorners(chosen);
         pen.tint(g, corners, 0x3C3CFE9A);
         for (int i = 0; i < corners.length; i++) {
            int[] from = corners[i];
            int[] to = corners[(i + 1) % corners.length];
            // Joining each corner to the next, wrapping to the first, closes the outline.
            pen.line(g, from[0], from[1], to[0], to[1], 0xFF3CFE9A);
         }
      }
      g.pose().popPose();
   }

   /** One side's neighbouring block, or "?" when it is unknown; nothing while hidden. */
   void neighbour(GuiGraphics g, RelativeSide side, RoutingSlot slot, boolean hidden) {
      BlockState state = sides.neighbour(side);
      // Air draws nothing here; the backdrop has already drawn its ghost cube.
      if (hidden) {
         return;
      }
      if (state != null && !state.isAir()) {
         RoutingBlocks.neighbour(g, state, view.viewForward(),
               pen.originX() + slot.x, pen.originY() + slot.y, RoutingGeometry.NEIGHBOUR);
      } else if (state == null) {
         // The "?" is centred in a 10-pixel box on the slot.
         ink.text(g, Component.literal("?"), slot.x - 5, slot.y - 4, 10, 0xFF8E9AAA, 0.8F, ScreenText.Align.CENTER);
      }
   }
}
