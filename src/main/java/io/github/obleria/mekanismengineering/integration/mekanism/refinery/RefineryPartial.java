package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import java.util.function.BiFunction;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/// Works out how much ore a refinery run can take when the controller's stock does not cover
/// the whole stack.
final class RefineryPartial {
    private RefineryPartial() {}

    /// How much ore one recipe needs, or 0 when there is no recipe.
    static int once(Level world, ItemStack ore, BiFunction<Level, ItemStack, RefineryRecipes.Product> recipes) {
        var one = recipes.apply(world, ore);
        // A result of 0 tells `affordable` that the ore cannot be split into recipes.
        return one == null ? 0 : one.needed();
    }

    /// The product a run would use, and the smallest product it was judged by.
    ///
    /// `use` is `null` when the stock covers nothing; `single` is the one-recipe product, or the
    /// whole one when it cannot be split.
    record Reading(@Nullable RefineryRecipes.Product use, @Nullable RefineryRecipes.Product single) {
        static final Reading NONE = new Reading(null, null);

        /// The needs to display: those of `use`, else those of `single`.
        @Nullable RefineryRecipes.Needs shown() {
            var shown = use != null ? use : single;
            return shown == null ? null : shown.needs();
        }
    }

    /// Reads the product for the ore at a level and, if the stock does not cover it, falls back
    /// to the largest whole number of recipes that it does cover.
    static Reading affordable(
            TileEntityRefineryController controller,
            Level world,
            ItemStack ore,
            int once,
            int top,
            RefineryWork.LevelReader reader) {
        var chain = reader.read(world, ore, top);
        if (chain == null) return Reading.NONE;
        // The whole stack is covered, so the full product is both the one used and the one judged
        // by.
        if (RefineryLevels.covers(controller, chain.needs())) return new Reading(chain, chain);
        // When one recipe needs at least the whole stack, there is nothing smaller to fall back
        // to.
        if (once <= 0 || once >= chain.needed()) return new Reading(null, chain);
        var single = reader.read(world, ore.copyWithCount(once), top);
        // If the stock cannot cover even one recipe, nothing runs, and the one-recipe needs are
        // shown.
        if (single == null || !RefineryLevels.covers(controller, single.needs())) return new Reading(null, single);
        // The whole count is known not to be covered. For example, 64 ore at 8 per recipe gives 8
        // recipes, so the search is for fewer than 8.
        return new Reading(largest(controller, world, ore, once, top, reader, single, chain.needed() / once), single);
    }

    /// The largest run below `recipes` recipes that the stock covers, found by bisection;
    /// `best` is the one-recipe product already known to be covered.
    private static RefineryRecipes.Product largest(
            TileEntityRefineryController controller,
            Level world,
            ItemStack ore,
            int once,
            int top,
            RefineryWork.LevelReader reader,
            RefineryRecipes.Product best,
            int recipes) {
        // Invariant: `low` recipes are covered and `high` are not, and `covered` holds the product
        // for `low`. The loop stops when the two are adjacent.
        int low = 1, high = recipes;
        RefineryRecipes.Product covered = best;
        while (high - low > 1) {
            // The unsigned shift keeps the midpoint correct even if `low + high` overflows.
            int mid = (low + high) >>> 1;
            // Recipes are turned into ore. With once = 8, low = 1 and high = 8, mid is 4 and 32
            // ore are read.
            var part = reader.read(world, ore.copyWithCount(mid * once), top);
            if (part != null && RefineryLevels.covers(controller, part.needs())) {
                low = mid;
                covered = part;
            } else {
                high = mid;
            }
        }
        return covered;
    }
}
