package io.github.obleria.mekanismengineering.client.gui.forge.common;

import java.util.function.ToIntFunction;

/**
 * The forges' layout arithmetic, as pure functions.
 */
public final class ForgeLayouts {

   /** An item icon's size. */
   public static final int ICON = 16;

   /** Icon to icon, with a two-pixel gap. */
   public static final int PITCH = ICON + 2;

   /** The sprite's share, out of 255, when mixed over a bar. */
   private static final int SPRITE_ALPHA = 214;

   /** How bright a white sprite texel draws, out of 255. */
   private static final int SPRITE_WHITE = 239;

   private ForgeLayouts() {
   }

   /**
    * How a max icon is drawn relative to the selected choice.
    */
   public enum MaxLook {
      AVAILABLE(),
      SELECTED(),
      /** Above the selection. */
      BEYOND()
   }

   /** The look of icon {@code icon} while {@code choice} is the selection. */
   public static MaxLook maxLook(int icon, int choice) {
      if (icon == choice) {
         return MaxLook.SELECTED;
      }
      return icon < choice ? MaxLook.AVAILABLE : MaxLook.BEYOND;
   }

   /** The width of a row of {@code count} icons, gaps included. */
   public static int maxRowWidth(int count) {
      // For example, 3 icons: 18 * 2 + 16 = 52.
      return count <= 0 ? 0 : PITCH * (count - 1) + ICON;
   }

   /** The choice an x,y under the row points at: its 1-based position, or 0 for no icon. */
   public static int maxIconAt(double x, double y, int count) {
      if (x < 0 || y < 0 || y >= ICON) {
         return 0;
      }
      // For example, x 20 gives slot 1, 2 pixels in, so choice 2. x 17 gives slot 0 but falls in
      // the gap (17 >= 16), so 0.
      int slot = (int) x / PITCH;
      if (slot >= count || x - slot * PITCH >= ICON) {
         return 0;
      }
      return slot + 1;
   }

   /**
    * One item per second, a pure function of the clock so every ghost flips together; the modulo
    * keeps the index inside the family. -1 for an empty family.
    */
   public static int ghostIndex(long millis, int count) {
      if (count <= 0) {
         return -1;
      }
      // floorMod keeps the index at 0 or above even for a negative clock. For example, 7500 ms
      // with 3 items is second 7, so index 1.
      return (int) Math.floorMod(millis / 1000, (long) count);
   }

   /**
    * The status line shows its read-out only when it fits beside the message, and drops it as a
    * whole otherwise.
    */
   public static boolean showConsumption(int stripWidth, int messageWidth, int consumptionWidth, int gap) {
      // A zero-width read-out is never shown.
      return consumptionWidth > 0 && messageWidth + gap + consumptionWidth <= stripWidth;
   }

   /**
    * The whole text while it fits, otherwise the longest prefix that fits with {@code "..."}
    * appended.
    */
   public static String clip(String text, int width, ToIntFunction<String> measure) {
      if (measure.applyAsInt(text) <= width) {
         return text;
      }
      String head = text;
      // The loop stops at an empty head, so the result can be just "..." even if that alone
      // doesn't fit.
      while (!head.isEmpty() && measure.applyAsInt(head + "...") > width) {
         head = head.substring(0, head.length() - 1);
      }
      return head + "...";
   }

   /** How many of {@code notches} the boost percentage lights, the percentage clamped to 0-100. */
   public static int litNotches(int percent, int notches) {
      // Integer division rounds down. For example, 50% of 8 is 4 notches, while 99% lights only 7.
      return Math.max(0, Math.min(100, percent)) * notches / 100;
   }

   /** Which bar a y falls in ({@code pitch} per bar), counted from the top; -1 for none. */
   public static int barAt(double y, int count, int pitch) {
      if (y < 0 || pitch <= 0) {
         return -1;
      }
      // For example, y 13 with pitch 6 is bar 2. Bars at or past count give -1.
      int bar = (int) (y / pitch);
      return bar < count ? bar : -1;
   }

   /** A tinted sprite texel mixed over the bar's back colour, opaque ARGB. */
   public static int onBar(int tint, int back) {
      int out = 0xFF000000;
      for (int shift = 16; shift >= 0; shift -= 8) {
         int under = back >> shift & 0xFF;
         // Channel by channel, from red down to blue. For example, a full tint channel of 255 over
         // a back of 0 gives a sprite of 239 and a mix of 239 * 214 / 255 = 200.
         int sprite = (tint >> shift & 0xFF) * SPRITE_WHITE / 255;
         int mixed = (under * (255 - SPRITE_ALPHA) + sprite * SPRITE_ALPHA) / 255;
         out |= mixed << shift;
      }
      return out;
   }

   /**
    * How many pixels of a {@code width}-pixel bar a 0-1 fill reaches: at least one for any
    * positive fill, zero otherwise.
    */
   public static int fill(double fraction, int width) {
      // A NaN fraction fails the test and fills nothing.
      if (!(fraction > 0) || width <= 0) {
         return 0;
      }
      // For example, 0.01 of 50 pixels rounds to 1. A fraction above 1 is capped at the full
      // width.
      return Math.min(width, Math.max(1, (int) Math.round(fraction * width)));
   }
}
