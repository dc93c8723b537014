/*
 * Writes and reads each line's pending order code, progress and payment in a forge's tag. Saving
 * stores two int arrays indexed by line and a list of payment compounds, each tagged with its line
 * index. Loading first restores pending and progress for every line and clears its payment, and
 * only then attaches payments, because a payment entry is kept only for a line still pending after
 * that first pass. A missing or shorter array leaves the remaining lines idle at zero progress.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit;

import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.Line;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * Saves and loads the per-line order state of a {@link AbstractCircuitForge}: pending codes,
 * progress and the payments of pending orders.
 */
final class CircuitSaves {
  private static final String ORDER = "EngineeringCircuitPending";
  private static final String PROGRESS = "EngineeringCircuitProgress";
  private static final String PAID = "EngineeringCircuitPaid";
  /**
   * Upper clamp for loaded progress; for example, a saved 2,000,000 loads as 1,000,000 and a saved
   * -5 loads as 0.
   */
  private static final int MAX_PROGRESS = 1_000_000;

  private CircuitSaves() {}

  static void save(Line[] lines, CompoundTag tag, HolderLookup.Provider registries) {
    tag.putIntArray(ORDER, Line.savedPending(lines));
    tag.putIntArray(PROGRESS, Line.savedProgress(lines));
    ListTag payments = new ListTag();
    for (int i = 0; i < lines.length; i++) {
      Line row = lines[i];
      // A payment left on an idle line is not written.
      if (row.paid != null && row.pending >= 0) {
        payments.add(row.paid.save(i, registries));
      }
    }
    tag.put(PAID, payments);
  }

  /**
   * Reads the saved lines leniently: an out-of-range code leaves the line idle, and progress is
   * clamped.
   */
  static void load(Line[] lines, CompoundTag tag, HolderLookup.Provider registries) {
    int[] savedPending =
        tag.contains(ORDER, Tag.TAG_INT_ARRAY) ? tag.getIntArray(ORDER) : new int[0];
    int[] savedProgress =
        tag.contains(PROGRESS, Tag.TAG_INT_ARRAY) ? tag.getIntArray(PROGRESS) : new int[0];
    for (int i = 0; i < lines.length; i++) {
      Line row = lines[i];
      int tier = i < savedPending.length ? savedPending[i] : -1;
      // Codes 0 to 7 cover item orders and block orders, which use codes 4 and above.
      boolean valid = tier >= 0 && tier < 8;
      row.pending = valid ? tier : -1;
      row.progress = valid && i < savedProgress.length ? Math.max(0, Math.min(MAX_PROGRESS, savedProgress[i])) : 0;
      row.paid = null;
    }
    loadPaid(lines, tag, registries);
  }

  private static void loadPaid(
      Line[] lines, CompoundTag tag, HolderLookup.Provider registries) {
    // A missing "Line" key reads as 0, and an index outside the array or on an idle line drops the
    // entry.
    for (Tag entry : tag.getList(PAID, Tag.TAG_COMPOUND)) {
      CompoundTag saved = (CompoundTag) entry;
      int line = saved.getInt("Line");
      // Only a line with a pending order takes a payment.
      CircuitPayment payment =
          line >= 0 && line < lines.length && lines[line].pending >= 0
              ? CircuitPayment.load(saved, registries)
              : null;
      // A payment that fails to load leaves its line pending with no payment, so a later refund of
      // that line returns nothing.
      if (payment != null) {
        lines[line].paid = payment;
      }
    }
  }
}
