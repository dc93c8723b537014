package io.github.obleria.mekanismengineering.client.gui;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

/** Pixel drawing in the screen's own coordinates: every draw is offset by one origin. */
final class RoutingPen {

   /**
    * Both are 0 until at() is called.
    */
   private int originX;
   private int originY;

   void at(int x, int y) {
      originX = x;
      originY = y;
   }

   int originX() {
      return originX;
   }

   int originY() {
      return originY;
   }

   void pixel(GuiGraphics g, int x, int y, int color) {
      // fill excludes its right and bottom edges, so the +1 covers exactly one pixel.
      g.fill(originX + x, originY + y, originX + x + 1, originY + y + 1, color);
   }

   void rect(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
      // x1 and y1 are exclusive, as in fill.
      g.fill(originX + x0, originY + y0, originX + x1, originY + y1, color);
   }

   void line(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
      for (int[] at : RoutingGeometry.pixels(x0, y0, x1, y1)) {
         pixel(g, at[0], at[1], color);
      }
   }

   /** A line drawn two pixels on, two pixels off. */
   void dashed(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
      List<int[]> pixels = RoutingGeometry.pixels(x0, y0, x1, y1);
      for (int i = 0; i < pixels.size(); i++) {
         // Pixels 0 and 1 are drawn and 2 and 3 skipped. The count runs from (x0, y0), so swapping
         // the ends can move the dashes.
         if ((i / 2) % 2 == 0) {
            pixel(g, pixels.get(i)[0], pixels.get(i)[1], color);
         }
      }
   }

   /** A glyph given as rows of text, drawing a pixel for each '#'. */
   void glyph(GuiGraphics g, String[] glyph, int x, int y, int color) {
      for (int row = 0; row < glyph.length; row++) {
         for (int col = 0; col < glyph[row].length(); col++) {
            if (glyph[row].charAt(col) == '#') {
               pixel(g, x + col, y + row, color);
            }
         }
      }
   }

   /** A convex quad as the pixel fill: each row spans from the left-most to the right-most edge. */
   void tint(GuiGraphics g, int[][] corners, int color) {
      // The corners must be in order round a convex outline: each row is filled as a single span.
      int top = Integer.MAX_VALUE;
      int bottom = Integer.MIN_VALUE;
      for (int[] corner : corners) {
         top = Math.min(top, corner[1]);
         bottom = Math.max(bottom, corner[1]);
      }
      for (int y = top; y <= bottom; y++) {
         double left = Double.MAX_VALUE;
         double right = -Double.MAX_VALUE;
         for (int i = 0; i < corners.length; i++) {
            int[] a = corners[i];
            int[] b = corners[(i + 1) % corners.length];
            // Horizontal edges are skipped, which avoids dividing by zero; their end rows are
            // covered by the neighbouring edges.
            if (a[1] == b[1] || y < Math.min(a[1], b[1]) || y > Math.max(a[1], b[1])) {
               continue;
            }
            double x = a[0] + (double) (y - a[1]) * (b[0] - a[0]) / (b[1] - a[1]);
            left = Math.min(left, x);
            right = Math.max(right, x);
         }
         // A row that no edge crosses is left unfilled.
         if (left <= right) {
            // The right end is rounded and included, hence the +1.
            g.fill(originX + (int) Math.round(left), originY + y,
                  originX + (int) Math.round(right) + 1, originY + y + 1, color);
         }
      }
   }
}
