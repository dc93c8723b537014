package io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.ForgeSpread;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.ForgeSpreadSlots;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.Line;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;

import org.jetbrains.annotations.Nullable;

/**
 * The alloy forge's reading of the recipe table: the next step of a plan,
 * the products per stage, and the pass that spreads several kinds across the
 * lines.
 */
final class AlloySteps {
    private AlloySteps() {}

    /** The recipe manager last checked for oversized recipes, per chain. */
    private static final Map<ForgeChain, AlloyChain.Last> CHECKED = new ConcurrentHashMap<>();

    /**
     * Logs, once per recipe manager and chain, every recipe whose amount can
     * never be paid from a reservoir of the smallest forge.
     */
    static void warnOversized(RecipeManager manager, List<AlloyForgingRecipe> recipes, ForgeTierLimit limit) {
        ForgeChain chain = limit.chain();
        if (!CHECKED.computeIfAbsent(chain, c -> new AlloyChain.Last()).isNew(manager)) {
            return;
        }

        List<AlloyChain.Rule> rules = recipes.stream()
                .map(recipe -> new AlloyChain.Rule(chain.levelOf(recipe.chemical()), recipe.amount(),
                        recipe.result().getCount()))
                .toList();
        for (AlloyChain.Rule rule : AlloyChain.oversized(rules, limit.tankPerLine())) {
            // Levels are 1-based, so level - 1 names the chemical by its chain index.
            LogUtils.getLogger().warn("A forge recipe takes {} of {}, with the items a block step before it makes more than a reservoir of the smallest forge holds ({}): it can never be paid there", rule.amount(), chain.chemical(rule.level() - 1), limit.tankPerLine());
        }
    }

    /**
     * One product per stage of the chain, from the cheapest recipe of that
     * stage (ties broken by item id), empty where no recipe spends it.
     */
    static List<ItemStack> productsOf(List<AlloyForgingRecipe> recipes, ForgeChain chain) {
        Comparator<AlloyForgingRecipe> cheapest = Comparator.<AlloyForgingRecipe>comparingInt(AlloyForgingRecipe::amount)
                .thenComparing(recipe -> BuiltInRegistries.ITEM.getKey(recipe.result().getItem()).toString());
        return chain.firstByStage(recipes, AlloyForgingRecipe::chemical, cheapest, null).stream()
                // A single item stands for the product, whatever the recipe yields.
                .map(recipe -> recipe == null ? ItemStack.EMPTY : recipe.result().copyWithCount(1))
                .toList();
    }

    /**
     * The next step for an item: the recipe of the lowest level above
     * {@code above} and up to {@code limit} that accepts it and whose result
     * and cost for the whole stack fit, or null when there is none.
     */
    @Nullable
    static AlloyChain.Step<ItemStack> next(List<AlloyForgingRecipe> recipes, ItemStack item, int above, int limit, ForgeTierLimit size) {
        AlloyChain.Step<ItemStack> best = null;
        // At least 1, so an empty stack still plans as one item.
        int times = Math.max(1, item.getCount());
        for (AlloyForgingRecipe recipe : recipes) {
            int level = size.chain().levelOf(recipe.chemical());
            if (level > above && level <= limit && recipe.accepts(item)
                    && (best == null || level < best.level())) {
                ItemStack result = recipe.result();
                // Fit is checked for the whole stack. Three items of a recipe yielding 2 give 6
                // items and cost three times the amount. A lower level that fails to fit leaves a
                // higher best in place.
                if (AlloyChain.fits(times, result.getCount(), result.getMaxStackSize(), recipe.amount(), size.tankCapacity())) {
                    best = new AlloyChain.Step<>(item,
                            result.copyWithCount(result.getCount() * times),
                            level, recipe.chemical(), recipe.amount() * times);
                }
            }
        }
        return best;
    }

    // ── parallel sorting ────────────────────────────────────────────────────

    /**
     * The work units of a plan: two for a step that makes more than one item,
     * one for any other step.
     */
    static int stepUnits(AlloyChain.Plan<ItemStack> plan) {
        int units = 0;
        List<AlloyChain.Step<ItemStack>> steps = plan.steps();
        for (int i = 0; i < steps.size(); i++) {
            // Steps making 1, 4 and 1 items give 1 + 2 + 1 = 4 units.
            units += steps.get(i).output().getCount() > 1 ? 2 : 1;
        }
        return units;
    }

    /**
     * Spread what sits in the lines, grouped by kind, with one full plan per
     * kind telling its step size and which lines take its product.
     */
    static void spread(Line[] perLine, Function<ItemStack, AlloyChain.Plan<ItemStack>> fullPlan) {
        List<ItemStack> kinds = new ArrayList<>();
        int[] kindOf = ForgeSpreadSlots.kindsOf(perLine, kinds);

        List<ForgeSpread.Group> groups = new ArrayList<>();
        for (ItemStack kind : kinds) {
            AlloyChain.Plan<ItemStack> chain = fullPlan.apply(kind);
            ItemStack product = chain.result();
            boolean[] accepts = product == null
                    ? new boolean[perLine.length]
                    : ForgeSpreadSlots.accepting(perLine, product);
            // The progress one item of this kind needs, as a line counts it.
            long unit = product == null ? 0 : (long) (100 * stepUnits(chain) * 100.0);
            groups.add(new ForgeSpread.Group(unit, 1, kind.getMaxStackSize(), accepts));
        }

        List<ForgeSpread.Line> lines = new ArrayList<>();
        for (int i = 0; i < perLine.length; i++) {
            Line row = perLine[i];
            ItemStack stack = row.input.getStack();
            // An empty line is never started, even with leftover progress. A started line's
            // progress goes in negated.
            boolean started = !stack.isEmpty() && row.progress > 0;
            // A line holding a kind whose product its output does not take.
            boolean refused = kindOf[i] >= 0 && !groups.get(kindOf[i]).accepts(i);
            lines.add(new ForgeSpread.Line(kindOf[i], stack.getCount(), row.input.getLimit(stack),
                    started ? -(long) row.progress : 0L, started ? 1 : 0, refused));
        }
        ForgeSpreadSlots.spread(perLine, kinds, lines, groups);
    }

}
