package io.github.obleria.mekanismengineering.client.gui;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.RelativeSide;

import net.minecraft.core.Direction;

/**
 * The pure geometry of the routing screen: which side sits on which slot of the figure, where
 * the labels and the little player face go, the visible faces' corners, and the line
 * rasterizer. No state, no drawing, just the maths.
 */
final class RoutingGeometry {

   /** Every relative side, in ordinal order. */
   static final RelativeSide[] SIDES = RelativeSide.values();

   /** The centre of the figure. */
   static final int CX = 150, CY = 89;
   /** The size of the block's own render. */
   static final int MACHINE = 31;
   /** The size of a side's neighbour-block render. */
   static final int NEIGHBOUR = 17;
   /** Half the size of a side's hover and selection frame. */
   static final int FRAME = 13;
   /** The width of a side's callout. */
   static final int LABEL_W = 72;
   /** The top edges of the chosen-face row and the share row. */
   static final int ROW_FACE = 163, ROW_SHARE = 183;
   /** The top edges of the modes row and the calculator row. */
   static final int ROW_MODES = 205, ROW_CALC = 226;
   /** The eye button's left edge. */
   static final int EYE_X = 11;
   /** The rotate button's left edge. */
   static final int ROTATE_X = 271;
   /** The top edge of the corner buttons. */
   static final int CORNER_Y = 135;

   /** The visible faces' half width, the rise of their slanted edges, and their half height. */
   private static final int FACE_W = 22, FACE_RISE = 11, FACE_H = 13;

   private RoutingGeometry() {
   }

   /**
    * Which slot of the figure one side sits on, for the machine's facing and the view's turn.
    *
    * @param side the block side being placed
    * @param machine the machine's own facing
    * @param viewForward the view's horizontal forward axis
    */
   static RoutingSlot slot(RelativeSide side, Direction machine, Direction viewForward) {
      // The side's absolute direction: up and down always take the top and bottom slots, whatever
      // the view's turn.
      Direction mine = side.getDirection(machine);
      if (mine == Direction.UP) {
         return RoutingSlot.TOP;
      } else if (mine == Direction.DOWN) {
         return RoutingSlot.BOTTOM;
      } else if (mine == viewForward) {
         return RoutingSlot.UPPER_RIGHT;
      } else if (mine == viewForward.getClockWise()) {
         return RoutingSlot.LOWER_RIGHT;
      } else if (mine == viewForward.getOpposite()) {
         return RoutingSlot.LOWER_LEFT;
      }
      return RoutingSlot.UPPER_LEFT;
   }

   /**
    * Where a side's callout box sits: beside its slot, the single text line for inputs and the
    * name + count pair for outputs.
    *
    * @param yourSideRight where your side lies, which sets the side for the vertical slots
    * @return x, y, and the box height, because the two box kinds have different sizes
    */
   static int[] labelBox(RoutingSlot slot, boolean output, boolean yourSideRight) {
      // An output box is two lines, a 10-pixel name line and an 8-pixel count line; an input box
      // is the name line only.
      int h = output ? 18 : 10;
      // The top and bottom slots put their callout opposite your side: on the left when your side
      // lies on the right.
      boolean left = slot.vertical() ? yourSideRight : slot.leftSide();
      // A small step off the slot's frame, on the left or the right of it.
      int x = left ? (slot.x - FRAME - 4 - LABEL_W) : (slot.x + FRAME + 4);
      // The box is centred on the slot's y; an 18-pixel output box starts 9 pixels above it.
      return new int[]{x, slot.y - h / 2, h};
   }

   /**
    * True when your side lies on the right of the view.
    *
    * @param openingForward the horizontal facing the screen was opened from
    * @param viewForward the view's horizontal forward axis
    */
   static boolean yourSideRight(Direction openingForward, Direction viewForward) {
      // Your side is the face turned back toward where the screen was opened from.
      Direction mine = openingForward.getOpposite();
      // These match the two right-hand slots in slot().
      return mine == viewForward || mine == viewForward.getClockWise();
   }

   /** True when your side lies in the upper band of the view. */
   static boolean yourSideUpper(Direction openingForward, Direction viewForward) {
      Direction mine = openingForward.getOpposite();
      // These match the two upper slots in slot().
      return mine == viewForward || mine == viewForward.getCounterClockWise();
   }

   /**
    * Your side's row: its face's screen x and the label's x, for its place in the view.
    *
    * @param right the side lies on the right (else on the left)
    * @return {faceX, labelX}
    */
   static int[] yourSideX(boolean upper, boolean right) {
      if (upper) {
         // Each label ends near the 10-pixel face: on the right, 201 + 74 = 275 ends before the
         // face at 279; on the left, the face spans 11 to 21 and the label starts at 25.
         return right ? new int[]{279, 201} : new int[]{11, 25};
      }
      return right ? new int[]{257, 181} : new int[]{33, 46};
   }

   /**
    * A visible face's four corners, in the screen's own coordinates: what makes the selection
    * tint fill that face and only that face.
    */
   static int[][] faceCorners(RoutingSlot slot) {
      // Corners go round the outline, so each pair of neighbours is an edge; the tint and the
      // outline both depend on that order.
      if (slot == RoutingSlot.TOP) {
         // The top face is a diamond centred on y = 76, from y 65 to 87 and x 128 to 172.
         return new int[][]{
               {CX, CY - FACE_H - FACE_RISE}, {CX + FACE_W, CY - FACE_H},
               {CX, CY - FACE_H + FACE_RISE}, {CX - FACE_W, CY - FACE_H}};
      } else if (slot == RoutingSlot.LOWER_LEFT) {
         // The two lower faces share the centre edge at x = 150, from y 87 to 113.
         return new int[][]{
               {CX - FACE_W, CY - FACE_H}, {CX, CY - FACE_H + FACE_RISE},
               {CX, CY + FACE_H + FACE_RISE}, {CX - FACE_W, CY + FACE_H}};
      }
      // Every slot other than TOP and LOWER_LEFT gets the right-hand face.
      return new int[][]{
            {CX, CY - FACE_H + FACE_RISE}, {CX + FACE_W, CY - FACE_H},
            {CX + FACE_W, CY + FACE_H}, {CX, CY + FACE_H + FACE_RISE}};
   }

   /** The color at half brightness, fully opaque. */
   static int half(int argb) {
      // Each channel shifts down one bit, and the 0x7F masks drop the bit carried in from the
      // channel above; 0xFF3CFE9A becomes 0xFF1E7F4D. The input's alpha is ignored.
      return 0xFF000000
            | (((argb >> 17) & 0x7F) << 16) | (((argb >> 9) & 0x7F) << 8) | ((argb >> 1) & 0x7F);
   }

   /** The pixels of a whole-pixel segment, from end to end (Bresenham). */
   static List<int[]> pixels(int x0, int y0, int x1, int y1) {
      List<int[]> points = new ArrayList<>();
      int dx = Math.abs(x1 - x0);
      // dy is kept negative so that one error term serves both axes.
      int dy = -Math.abs(y1 - y0);
      // The step direction on each axis; zero when that axis does not change.
      int sx = Integer.compare(x1, x0);
      int sy = Integer.compare(y1, y0);
      int err = dx + dy;
      int x = x0;
      int y = y0;
      while (true) {
         points.add(new int[]{x, y});
         // Both ends are included, so a zero-length segment gives one point; in general there are
         // max(|dx|, |dy|) + 1 points, in order from the start.
         if (x == x1 && y == y1) {
            break;
         }
         int e2 = 2 * err;
         if (e2 >= dy) {
            err += dy;
            x += sx;
         }
         if (e2 <= dx) {
            err += dx;
            y += sy;
         }
      }
      return points;
   }
}
