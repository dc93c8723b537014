package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import io.github.obleria.mekanismengineering.common.refinery.RefinerySpeed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mekanism.common.config.MekanismConfig;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/// A per-ore table of what the refinery makes at each level, and what each level needs.
public final class RefineryOreSheet {
    /// The lowest level a row is read for.
    public static final int LOWEST = 1;

    /// The highest level a row is read for.
    public static final int HIGHEST = 5;

    private final ItemStack ore;

    private final List<Row> rows;

    /// One level's reading: the output and what it needs.
    public record Row(int level, ItemStack output, RefineryRecipes.Needs needs) {
        public Row {
            // The stack is copied in, so a caller that later changes the stack it passed cannot
            // change the row.
            output = output.copy();
        }

        /// A copy, since [ItemStack] is mutable.
        @Override
        public ItemStack output() {
            return output.copy();
        }
    }

    private RefineryOreSheet(ItemStack ore, List<Row> rows) {
        this.ore = ore;
        this.rows = rows;
    }

    /// The ore stack the rows are read for, at one run's take.
    public ItemStack ore() {
        return ore.copy();
    }

    /// The levels that have an output, in order.
    public List<Row> rows() {
        return Collections.unmodifiableList(rows);
    }

    /// The row for a level, or `null` if there is none.
    public @Nullable Row at(int level) {
        return rows.stream().filter(row -> row.level() == level).findFirst().orElse(null);
    }

    /// The sheet for one item, or `null` when the item is not an ore or has no output at any level.
    public static @Nullable RefineryOreSheet of(Level world, Item item) {
        // The ore is offered as a full stack of 64. Every level is then read at the amount one run
        // takes from it.
        var taken = new ItemStack(item, 64);
        if (!RefineryRecipes.isOre(taken)) return null;
        var once = RefineryRecipes.takenOnce(world, taken);
        // An item with no take cannot produce a row, so it gets no sheet.
        if (once <= 0) return null;
        var ore = taken.copyWithCount(once);
        var rows = new ArrayList<Row>();
        // Only levels LOWEST to HIGHEST are read. A level with no chain is skipped, so rows can
        // have gaps, and `at` returns `null` for those levels.
        for (int level = LOWEST; level <= HIGHEST; level++) {
            var deep = RefineryChain.atLevel(world, ore, level);
            if (deep != null) rows.add(new Row(level, deep.output(), deep.needs()));
        }
        return rows.isEmpty() ? null : new RefineryOreSheet(ore, List.copyOf(rows));
    }

    /// The sheets for every registered item that has one, in registry order.
    public static List<RefineryOreSheet> all(Level world) {
        var out = new ArrayList<RefineryOreSheet>();
        // This reads every level of every registered item on each call.
        for (var item : BuiltInRegistries.ITEM) {
            var sheet = of(world, item);
            if (sheet != null) out.add(sheet);
        }
        return out;
    }

    /// One run's energy, based on the enrichment chamber's usage.
    public static long energy() {
        return RefinerySpeed.energy(MekanismConfig.usage.enrichmentChamber.getAsLong(), 1);
    }
}
