package io.github.obleria.mekanismengineering.client.gui;

/** Pixel map of the screen, in screen coordinates. */
final class UpgradeLayout {
   /** GUI size. */
   static final int W = 336;
   static final int H = 252;

   /** The vault side: the chest panel listing the upgrades. */
   static final int CHEST_X = 7, CHEST_Y = 17, CHEST_W = 104, CHEST_H = 116;
   /** One chest row on the vault side: item, name and right aligned count. */
   static final int CHEST_ROW_X = 9, CHEST_ROW_Y = 32, CHEST_ROW_W = 100, CHEST_ROW_H = 14;
   /** How many upgrades the chest lists directly; the rest go into the menu. */
   static final int VISIBLE_UPGRADES = 7;

   /** Button opening the menu with the upgrades past the visible ones. */
   static final int MENU_X = 79, MENU_Y = 18, MENU_W = 24, MENU_H = 11;
   /** Zone dropdown. */
   static final int ZONE_X = 115, ZONE_Y = 17, ZONE_H = 16;
   /** Scan and stop buttons. */
   static final int SCAN_X = 237, STOP_X = 285, SCAN_Y = 19, SCAN_W = 46, STOP_W = 40, SCAN_H = 12;

   /** The detail panel. */
   static final int PANEL_X = 115, PANEL_Y = 41, PANEL_W = 214, PANEL_H = 92;
   /** The machine rows inside the panel. */
   static final int ROWS = 3;
   /**
    * ROW_PITCH is one more than ROW_H, leaving a one-pixel gap between rows. Row r starts at ROW_Y
    * + r * ROW_PITCH, so the third row spans 113 to 132, inside the panel's bottom edge at 133.
    */
   static final int ROW_X = 117, ROW_Y = 73, ROW_W = 210, ROW_H = 19, ROW_PITCH = 20;

   /** Row contents: enable led, machine item, name, and the - field + buttons on the right. */
   static final int ROW_LED_X = 120, ROW_ICON_X = 128, ROW_NAME_X = 148, ROW_NAME_W = 96;
   static final int MINUS_X = 248, FIELD_X = 263, PLUS_X = 285, MAX_X = 301;

   /** Action footer: fill and apply. */
   static final int ACTION_Y = 137, FILL_X = 115, FILL_W = 130, APPLY_X = 249, APPLY_W = 80, ACTION_H = 20;

   /** Extension to the left: item picture, energy bar, energy slot and energy tab. */
   static final int EXT_PICTURE_X = -25, EXT_PICTURE_Y = 95, EXT_PICTURE_W = 29, EXT_PICTURE_H = 142;
   /**
    * Negative x places these left of the GUI origin, inside the extension strip.
    */
   static final int ENERGY_BAR_X = -12, ENERGY_BAR_Y = 105, ENERGY_BAR_H = 76;
   static final int ENERGY_SLOT_X = -17, ENERGY_SLOT_Y = 186;
   static final int ENERGY_TAB_X = -19, ENERGY_TAB_Y = 207, ENERGY_TAB_SIZE = 20;

   /** Player inventory and its label. */
   static final int INVENTORY_X = 88, INVENTORY_LABEL_Y = 161;

   /** Guidance strip under the vault. */
   static final int LOG_X = 7, LOG_Y = 137, LOG_W = 104, LOG_H = 20, LOG_PAD = 4, LOG_TEXT_HEIGHT = 7;

   /** Label colour, and the accent for the selected state. */
   static final int WHITE = 0xFFFFFFFF;
   /**
    * Colours are ARGB; the leading FF keeps them opaque.
    */
   static final int TEAL = 0xFF54E2D5;

   /**
    * Holds constants only and is never instantiated.
    */
   private UpgradeLayout() {
   }
}
