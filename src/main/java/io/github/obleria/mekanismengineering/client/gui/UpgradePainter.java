/*
 * Draws the screen's foreground from the model's current state. paintForeground draws the chest
 * list (with the addon menu on top when open), the zone label, the detail panel with its machine
 * rows, and the guidance strip, in that order. Each part reads the selection, rows and view from
 * the shared model, and the guidance comes from the guide supplier. rowTooltip uses the same row
 * geometry as drawPanel, so a tooltip lines up with the row drawn under the cursor.
 */
package io.github.obleria.mekanismengineering.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import mekanism.api.Upgrade;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Draws what the screen shows: chest rows, the detail panel, the machine rows, the guidance and the tooltips. */
final class UpgradePainter {
   /**
    * Static, so one instance serves every painter; it supplies the items and names drawn for
    * upgrades and machines.
    */
   private static final RowAssets ASSETS = new RowAssets();

   private final ScreenInk ink;
   private final UpgradeModel model;
   private final Supplier<UpgradeGuide.Guide> guide;

   UpgradePainter(ScreenInk ink, UpgradeModel model, Supplier<UpgradeGuide.Guide> guide) {
      this.ink = ink;
      this.model = model;
      this.guide = guide;
   }

   void paintForeground(GuiGraphics g) {
      this.drawChest(g);
      Component zone = UpgradeGuide.tr("zone");
      // The label box runs from 4 px inside the dropdown to 4 px short of the scan button: 237 -
      // 115 - 8 = 114 px wide.
      this.ink.text(g, zone, UpgradeLayout.ZONE_X + 4, 21, UpgradeLayout.SCAN_X - UpgradeLayout.ZONE_X - 8, UpgradeLayout.WHITE, fitted(zone, UpgradeLayout.SCAN_X - UpgradeLayout.ZONE_X - 8, 1F), ScreenText.Align.LEFT);
      this.drawPanel(g);
      this.drawLog(g);
   }

   /** Shrinks a line that would outgrow its box, instead of letting it spill onto the frame or the next slot. */
   private static float fitted(Component text, int width, float scale) {
      // The scale is width over text width, capped at the requested scale and floored at 0.6. A
      // 150 px line in a 114 px box draws at 0.76, and a 300 px line stops at 0.6. Max(1, ...)
      // keeps empty text from dividing by zero.
      return Math.max(0.6F, Math.min(scale, width / (float) Math.max(1, Minecraft.getInstance().font.width(text))));
   }

   private void drawChest(GuiGraphics g) {
      // With upgrades past the visible ones, the title stops before the menu button (79 - 7 - 8 =
      // 64 px) instead of using the chest width (104 - 10 = 94 px).
      boolean withMenu = UpgradeView.UPGRADES.length > UpgradeLayout.VISIBLE_UPGRADES;
      Component title = UpgradeGuide.tr("chest");
      this.ink.text(g, title, UpgradeLayout.CHEST_ROW_X + 3, 21, withMenu ? UpgradeLayout.MENU_X - UpgradeLayout.CHEST_X - 8 : UpgradeLayout.CHEST_W - 10, UpgradeLayout.WHITE, fitted(title, withMenu ? UpgradeLayout.MENU_X - UpgradeLayout.CHEST_X - 8 : UpgradeLayout.CHEST_W - 10, 1F), ScreenText.Align.LEFT);
      for (int i = 0; i < UpgradeLayout.VISIBLE_UPGRADES; i++) {
         Upgrade upgrade = UpgradeHits.visibleUpgrade(i);
         // A slot with no upgrade is skipped, leaving its line blank.
         if (upgrade != null) {
            this.drawChestRow(g, upgrade, UpgradeLayout.CHEST_ROW_Y + i * UpgradeLayout.CHEST_ROW_H, true);
         }
      }
      if (this.model.menuOpen()) {
         this.drawAddonMenu(g);
      }
   }

   /** Draws a chest upgrade line. The addon menu draws its own frame, so its rows skip the selection outline. */
   private void drawChestRow(GuiGraphics g, Upgrade upgrade, int y, boolean outlined) {
      int vault = this.model.view().count("vault", upgrade);
      if (upgrade == this.model.selected()) {
         g.fill(UpgradeLayout.CHEST_ROW_X, y, UpgradeLayout.CHEST_ROW_X + UpgradeLayout.CHEST_ROW_W, y + UpgradeLayout.CHEST_ROW_H, 0xFF16494E);
         if (outlined) {
            this.ink.outline(g, UpgradeLayout.CHEST_ROW_X, y, UpgradeLayout.CHEST_ROW_W, UpgradeLayout.CHEST_ROW_H, UpgradeLayout.TEAL);
         }
      }
      this.ink.item(g, ASSETS.upgrade(upgrade), UpgradeLayout.CHEST_ROW_X + 2, y - 1);
      Component number = Component.literal(String.valueOf(vault));
      int numberWidth = Minecraft.getInstance().font.width(number);
      int nameRight = UpgradeLayout.CHEST_X + UpgradeLayout.CHEST_W - 6;
      // Name space is whatever is left between the icon and the count. The right edge is 7 + 104 -
      // 6 = 105 and the name starts at 29, so an 11 px count leaves 105 - 11 - 4 - 29 = 61 px.
      int nameWidth = nameRight - numberWidth - 4 - (UpgradeLayout.CHEST_ROW_X + 20);
      this.ink.text(g, UpgradeGuide.upgradeName(upgrade), UpgradeLayout.CHEST_ROW_X + 20, y + 3, nameWidth, vault > 0 ? UpgradeLayout.WHITE : UpgradeGuide.DIM, fitted(UpgradeGuide.upgradeName(upgrade), nameWidth, 1F), ScreenText.Align.LEFT);
      this.ink.text(g, number, nameRight - numberWidth, y + 3, numberWidth, vault > 0 ? UpgradeGuide.GREEN : UpgradeGuide.DIM, 1F, ScreenText.Align.LEFT);
   }

   private void drawAddonMenu(GuiGraphics g) {
      int extras = UpgradeView.UPGRADES.length - UpgradeLayout.VISIBLE_UPGRADES;
      // Raising z by 200 inside a pushed pose puts the menu over the chest rows already drawn.
      // popPose restores the transform for the panel drawn next.
      g.pose().pushPose();
      g.pose().translate(0F, 0F, 200F);
      // The menu opens over the first chest rows and grows with the extra upgrades: three extras
      // give 3 * 14 + 2 = 44 px.
      int menuTop = UpgradeLayout.CHEST_ROW_Y, menuW = UpgradeLayout.CHEST_W - 2, menuH = extras * UpgradeLayout.CHEST_ROW_H + 2;
      g.fill(UpgradeLayout.CHEST_X + 1, menuTop - 1, UpgradeLayout.CHEST_X + 1 + menuW, menuTop + menuH - 1, 0xFF101418);
      this.ink.outline(g, UpgradeLayout.CHEST_X + 1, menuTop - 1, menuW, menuH, UpgradeLayout.TEAL);
      for (int i = 0; i < extras; i++) {
         // The menu lists the upgrades from index VISIBLE_UPGRADES onward, in array order.
         this.drawChestRow(g, UpgradeView.UPGRADES[UpgradeLayout.VISIBLE_UPGRADES + i], menuTop + i * UpgradeLayout.CHEST_ROW_H, false);
      }
      g.pose().popPose();
   }

   private void drawPanel(GuiGraphics g) {
      Upgrade selected = this.model.selected();
      this.ink.item(g, ASSETS.upgrade(selected), UpgradeLayout.PANEL_X + 4, UpgradeLayout.PANEL_Y + 3);
      Component name = UpgradeGuide.upgradeName(selected);
      int nameX = UpgradeLayout.PANEL_X + 24, nameW = UpgradeLayout.PANEL_X + UpgradeLayout.PANEL_W - 6 - nameX;
      this.ink.text(g, name, nameX, UpgradeLayout.PANEL_Y + 8, nameW, UpgradeGuide.GREEN, fitted(name, nameW, 1F), ScreenText.Align.LEFT);
      this.ink.text(g, UpgradeGuide.tr("machines"), UpgradeLayout.ROW_ICON_X - 1, UpgradeLayout.ROW_Y - 8, 70, UpgradeGuide.DIM, 0.75F, ScreenText.Align.LEFT);
      this.ink.text(g, UpgradeGuide.tr("target"), UpgradeLayout.MINUS_X - 23, UpgradeLayout.ROW_Y - 8, 100, UpgradeGuide.DIM, 0.75F, ScreenText.Align.RIGHT);
      // The header names which rows are on screen, since the list scrolls.
      List<UpgradeView.Kind> rows = this.model.rows();
      // The range is shown only when rows overflow. With firstRow 2 and 8 rows, from is 3 and the
      // end is min(8, 5) = 5, giving rows 3 to 5 of 8.
      if (rows.size() > UpgradeLayout.ROWS) {
         int from = this.model.firstRow() + 1;
         this.ink.text(g, UpgradeGuide.tr("rows.range", from, Math.min(rows.size(), from + UpgradeLayout.ROWS - 1), rows.size()), 192, UpgradeLayout.ROW_Y - 8, 60, UpgradeGuide.DIM, 0.75F, ScreenText.Align.CENTER);
      }
      // With no supporting machines, a message replaces the rows and the method returns before the
      // row loop.
      if (rows.isEmpty()) {
         Component message = UpgradeGuide.emptyRows(this.model.view(), selected);
         int messageW = UpgradeLayout.PANEL_W - 20;
         this.ink.text(g, message, UpgradeLayout.PANEL_X + 12, UpgradeLayout.PANEL_Y + 49, messageW, UpgradeGuide.DIM, fitted(message, messageW, 1F), ScreenText.Align.LEFT);
         return;
      }
      for (int r = 0; r < UpgradeLayout.ROWS; r++) {
         UpgradeView.Kind kind = this.model.row(r);
         // Slots past the end of the list come back null and stay empty.
         if (kind != null) {
            this.drawRow(g, kind, UpgradeLayout.ROW_Y + r * UpgradeLayout.ROW_PITCH);
         }
      }
   }

   private void drawRow(GuiGraphics g, UpgradeView.Kind kind, int y) {
      Upgrade selected = this.model.selected();
      Component blockName = ASSETS.machineName(kind.id());
      this.ink.itemWithCount(g, ASSETS.machine(kind.id()), UpgradeLayout.ROW_ICON_X, y + 1, 1F, String.valueOf(kind.count()));
      this.ink.text(g, blockName, UpgradeLayout.ROW_NAME_X, y + 2, UpgradeLayout.ROW_NAME_W, kind.enabled() ? UpgradeLayout.WHITE : UpgradeGuide.DIM, fitted(blockName, UpgradeLayout.ROW_NAME_W, 1F), ScreenText.Align.LEFT);
      // The status line turns to the removal colour when applying would take some of the selected
      // upgrade out of this kind.
      this.ink.text(g, this.rowLine(kind), UpgradeLayout.ROW_NAME_X, y + 10, UpgradeLayout.ROW_NAME_W, kind.of(kind.removing(), selected) > 0 ? UpgradeGuide.REMOVED : UpgradeGuide.DIM, 0.75F, ScreenText.Align.LEFT);
      this.ink.text(g, Component.literal(String.valueOf(kind.wanted(selected))), UpgradeLayout.FIELD_X, y + 5, 20, kind.enabled() ? UpgradeGuide.GREEN : UpgradeGuide.DIM, 1F, ScreenText.Align.CENTER);
   }

   private Component rowLine(UpgradeView.Kind kind) {
      if (!kind.enabled()) {
         return UpgradeGuide.tr("row.excluded");
      }
      // For an enabled kind, this counts the selected upgrade already installed, choosing the
      // singular or plural text by that number.
      int installed = kind.of(kind.installed(), this.model.selected());
      return UpgradeGuide.tr(PetroTexts.singular(installed) ? "row.installed.one" : "row.installed.many", installed);
   }

   /**
    * The selected upgrade's guidance in one line, leaving out the upgrade's own name. When it is too long, the first
    * part is dropped.
    */
   private void drawLog(GuiGraphics g) {
      Component selected = UpgradeGuide.upgradeName(this.model.selected());
      // Lines are dropped by comparing plain strings, so any line that reads exactly as the
      // upgrade's name is left out.
      List<UpgradeGuide.Line> words = this.guide.get().lines().stream().filter(line -> !line.text().getString().equals(selected.getString())).toList();
      Font font = Minecraft.getInstance().font;
      int room = UpgradeLayout.LOG_W - UpgradeLayout.LOG_PAD * 2;
      List<Component> parts = joined(words, ": ");
      // The test measures at 0.6, the smallest scale fitted gives. If even that exceeds the 96 px
      // room, the first line is dropped and the rest are joined with commas only. With two lines
      // or fewer, nothing is dropped.
      if (words.size() > 2 && font.width(whole(parts)) * 0.6F > room) {
         words = words.subList(1, words.size());
         parts = joined(words, ", ");
      }
      Component whole = whole(parts);
      float scale = fitted(whole, room, 1F);
      // Centres the scaled text but never closer than the padding. A 120 px line at scale 0.8
      // takes 96 px, so x = 7 + (104 - 96) / 2 = 11.
      float x = UpgradeLayout.LOG_X + Math.max(UpgradeLayout.LOG_PAD, (UpgradeLayout.LOG_W - font.width(whole) * scale) / 2F);
      // The text height is centred in the strip: 137 + (20 - 7) / 2 = 143.
      int y = UpgradeLayout.LOG_Y + (UpgradeLayout.LOG_H - UpgradeLayout.LOG_TEXT_HEIGHT) / 2;
      // Each part is drawn on its own so it keeps its line's colour. x stays a float and is
      // rounded per part, so rounding does not build up across parts.
      for (int i = 0; i < parts.size(); i++) {
         int width = font.width(parts.get(i));
         this.ink.text(g, parts.get(i), Math.round(x), y, (int) Math.ceil(width * scale), words.get(i).color(), scale, ScreenText.Align.LEFT);
         x += width * scale;
      }
   }

   private static List<Component> joined(List<UpgradeGuide.Line> words, String second) {
      List<Component> parts = new ArrayList<>(words.size());
      for (int i = 0; i < words.size(); i++) {
         Component text = words.get(i).text();
         // The first part is bare, the second gets the given separator and later ones get ", ".
         // Three lines A, B, C joined with ": " read "A: B, C".
         parts.add(i == 0 ? text : Component.literal(i == 1 ? second : ", ").append(text));
      }
      return parts;
   }

   private static Component whole(List<Component> parts) {
      // The parts joined into one component, used to measure the whole line.
      MutableComponent whole = Component.empty();
      parts.forEach(whole::append);
      return whole;
   }

   /**
    * x and y are for hit testing and mouseX and mouseY place the tooltip. Only the first matching
    * region shows a tooltip, then the method returns.
    */
   void rowTooltip(GuiGraphics g, double x, double y, int mouseX, int mouseY) {
      Font font = Minecraft.getInstance().font;
      for (int r = 0; r < UpgradeLayout.ROWS; r++) {
         int ry = UpgradeLayout.ROW_Y + r * UpgradeLayout.ROW_PITCH;
         UpgradeView.Kind kind = this.model.row(r);
         if (kind != null && UpgradeHits.within(y, ry, ry + UpgradeLayout.ROW_H)) {
            if (UpgradeHits.within(x, UpgradeLayout.ROW_ICON_X, UpgradeLayout.MINUS_X - 4)) {
               // Shows how many machines of this kind are available, out of the total count. A
               // disabled kind adds a grey second line.
               Component available = UpgradeGuide.tr("row.available", kind.count() - kind.unavailable(), kind.count());
               g.renderComponentTooltip(font, kind.enabled() ? List.of(available) : List.of(available, UpgradeGuide.tr("row.excluded.tip").withStyle(ChatFormatting.GRAY)), mouseX, mouseY);
               return;
            }
            // The enable LED sits in the strip between the row's left edge and the machine icon.
            if (UpgradeHits.within(x, UpgradeLayout.ROW_X + 1, UpgradeLayout.ROW_ICON_X)) {
               g.renderTooltip(font, UpgradeGuide.tr(kind.enabled() ? "led.tip" : "led.off.tip"), mouseX, mouseY);
               return;
            }
         }
      }
   }
}
