package io.github.obleria.mekanismengineering.client.gui;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Supplier;

import mekanism.api.Upgrade;

import org.jetbrains.annotations.Nullable;

/** The screen's changing state: which upgrade is on screen, how the list is scrolled, and the view being shown. */
final class UpgradeModel {
   /** Where the data is read from. */
   private final Supplier<JsonObject> source;
   /** Which upgrade the detail panel describes. */
   private Upgrade selected = Upgrade.SPEED;
   /** How far the machine list is scrolled, in rows from the top. */
   private int scroll;
   /** Whether the menu with the upgrades past the visible ones is open. */
   private boolean menuOpen;
   /** Rebuilt whenever the data behind the menu changes, so every frame reads the same facts. */
   private @Nullable UpgradeView view;
   /** The rows last filtered, with the kinds list and the upgrade they were filtered for. */
   private List<UpgradeView.Kind> shownRows = List.of();
   /**
    * Both start null, so the first rows() call always filters, since selected starts as SPEED.
    */
   private @Nullable List<UpgradeView.Kind> shownRowsOf;
   private @Nullable Upgrade shownRowsFor;

   UpgradeModel(Supplier<JsonObject> source) {
      this.source = source;
   }

   Upgrade selected() {
      return this.selected;
   }

   /** Selecting an upgrade also drops back to the top of the list. */
   void select(Upgrade upgrade) {
      this.selected = upgrade;
      // The new upgrade filters to a different row list, so the old offset would point at
      // unrelated rows.
      this.scroll = 0;
   }

   boolean menuOpen() {
      return this.menuOpen;
   }

   void menuOpen(boolean open) {
      this.menuOpen = open;
   }

   void wheel(double scrollY) {
      // Any wheel delta moves exactly one row; positive scrollY moves toward the top. The result
      // is clamped to 0 through size - ROWS: with 5 rows and 3 slots the first row is at most 2.
      this.scroll = Math.max(0, Math.min(Math.max(0, this.rows().size() - UpgradeLayout.ROWS), this.firstRow() - (int) Math.signum(scrollY)));
   }

   /** The view for the source's current data, rebuilt only when that data changes. */
   UpgradeView view() {
      JsonObject json = this.source.get();
      if (this.view == null || !this.view.isOf(json)) {
         this.view = new UpgradeView(json);
      }
      return this.view;
   }

   String state() {
      return this.view().state();
   }

   private List<UpgradeView.Kind> kinds() {
      return this.view().kinds();
   }

   /** The guide for the selected upgrade. */
   UpgradeGuide.Guide guide() {
      return UpgradeGuide.guide(this.view(), this.selected);
   }

   /** The machine kinds supporting the selected upgrade, filtered again only when the kinds or the selection change. */
   List<UpgradeView.Kind> rows() {
      List<UpgradeView.Kind> kinds = this.kinds();
      // The kinds list is compared by identity, so a rebuilt view re-filters even if its list
      // holds equal kinds.
      if (kinds != this.shownRowsOf || this.selected != this.shownRowsFor) {
         this.shownRows = kinds.stream().filter(kind -> kind.supported().contains(this.selected)).toList();
         this.shownRowsOf = kinds;
         this.shownRowsFor = this.selected;
      }
      return this.shownRows;
   }

   /** The index of the first row on screen, clamped, so a shorter list never strands the scroll. */
   int firstRow() {
      // With fewer rows than slots, size - ROWS is negative and the outer max pulls it back to 0.
      // With 2 rows, min(scroll, -1) becomes 0. Writing the result back keeps scroll valid after
      // the list shrinks.
      this.scroll = Math.max(0, Math.min(this.scroll, this.rows().size() - UpgradeLayout.ROWS));
      return this.scroll;
   }

   /** The row filling that slot, or null past the end. */
   @Nullable UpgradeView.Kind row(int visible) {
      List<UpgradeView.Kind> rows = this.rows();
      int at = this.firstRow() + visible;
      // Slots past the end of a short list come back null, and callers skip them.
      return at < rows.size() ? rows.get(at) : null;
   }

   /** What the selected upgrade should become on the machine in that row, or 0 for an empty row. */
   int wanted(int row) {
      UpgradeView.Kind kind = this.row(row);
      return kind == null ? 0 : kind.wanted(this.selected);
   }

   /** Whether applying would take any of the selected upgrade out of its machine. */
   boolean removesUpgrades() {
      return this.view().removesUpgrades(this.selected);
   }
}
