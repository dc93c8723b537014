/*
 * Reads circuit forging recipes from a level's recipe manager and caches one Entry per manager. An
 * Entry holds a gap-free chain of tier recipes, their products, block recipes keyed by tier index,
 * and the set of recipe ids that may be shown. Every public query goes through entry, which reuses
 * the cached Entry until RecipeStamp reports a change for that side and then rebuilds it with
 * read. A null level gives empty lists, an empty id set or null. The weak map lets the entry for a
 * dropped manager be collected, and LOCK serialises lookups and rebuilds.
 */
package io.github.obleria.mekanismengineering.recipe;

import io.github.obleria.mekanismengineering.common.circuit.CircuitCost;
import io.github.obleria.mekanismengineering.common.circuit.CircuitPlanner;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.RecipeStamp;
import io.github.obleria.mekanismengineering.registry.CircuitForgingRecipes;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class CircuitRecipes {

    /**
     * recipes index 0 holds tier 1, and products runs parallel to it. blocks maps tier minus one
     * to a block recipe. ids holds the chain ids plus the block ids whose index falls inside the
     * chain. stamp is the RecipeStamp value taken when the entry was read.
     */
    private record Entry(List<CircuitForgingRecipe> recipes, List<ItemStack> products, Map<Integer, CircuitForgingRecipe> blocks, Set<String> ids, int stamp) { }

    private static final Map<RecipeManager, Entry> CACHE = new WeakHashMap<>();
    private static final Object LOCK = new Object();

    private CircuitRecipes() {
    }

    public static List<CircuitForgingRecipe> all(@Nullable Level level) {
        Entry entry = entry(level);
        return entry == null ? List.of() : entry.recipes();
    }

    /**
     * Keeps only the candidates whose id is in the shown set. With a null level the set is empty,
     * so nothing is kept.
     */
    public static <T> List<T> shownAmong(@Nullable Level level, List<T> candidates, Function<T, String> idOf) {
        Entry entry = entry(level);
        return keepShown(candidates, idOf, entry == null ? Set.of() : entry.ids());
    }

    static <T> List<T> keepShown(List<T> candidates, Function<T, String> idOf, Set<String> ids) {
        return candidates.stream().filter(candidate -> ids.contains(idOf.apply(candidate))).toList();
    }

    public static @Nullable CircuitForgingRecipe block(@Nullable Level level, int index) {
        Entry entry = entry(level);
        return entry == null ? null : entry.blocks().get(index);
    }

    /**
     * Tries block indices 0 to TIERS - 1, and each block call takes the cache lock again.
     */
    public static boolean isBlock(@Nullable Level level, ItemStack stack) {
        for (int index = 0; index < CircuitPlanner.TIERS; index++) {
            CircuitForgingRecipe block = block(level, index);
            if (block != null && stack.is(block.inputTag())) {
                return true;
            }
        }
        return false;
    }

    // Codes 0-3 pick a tier recipe from the list; codes from 4 on pick the block recipe of tier index code - 4.
    public static @Nullable CircuitForgingRecipe recipeOf(@Nullable Level level, int code, List<CircuitForgingRecipe> recipes) {
        if (code < 0) {
            return null;
        }
        // With a two-recipe list, code 1 gives recipes.get(1), and a tier-range code of 2 or more
        // gives null. A code equal to TIERS gives block index 0.
        return code < CircuitPlanner.TIERS ? code < recipes.size() ? recipes.get(code) : null : block(level, code - CircuitPlanner.TIERS);
    }

    /**
     * Order is kept, so costs.get(i) belongs to recipes.get(i).
     */
    public static List<CircuitCost> costsOf(List<CircuitForgingRecipe> recipes) {
        List<CircuitCost> costs = new ArrayList<>(recipes.size());
        for (CircuitForgingRecipe recipe : recipes) {
            costs.add(recipe.cost());
        }
        return costs;
    }

    private static @Nullable Entry entry(@Nullable Level level) {
        if (level == null) {
            return null;
        }
        RecipeManager manager = level.getRecipeManager();
        synchronized (LOCK) {
            Entry known = CACHE.get(manager);
            // The cached entry is used only while its stamp still matches. The rebuild happens
            // under the lock, so callers running at the same time do not read twice.
            if (known != null && !RecipeStamp.moved(level.isClientSide, known.stamp())) {
                return known;
            }
            Entry read = read(manager);
            CACHE.put(manager, read);
            return read;
        }
    }

    private static Entry read(RecipeManager manager) {
        int stamp = RecipeStamp.current();
        List<ReadRecipe> found = new ArrayList<>();
        for (RecipeHolder<CircuitForgingRecipe> holder : manager.getAllRecipesFor(CircuitForgingRecipes.TYPE.get())) {
            found.add(new ReadRecipe(holder.id().toString(), holder.value()));
        }
        // Recipes are sorted by tier and then by id string, so when two recipes share a tier, the
        // one with the smaller id is seen first.
        found.sort(Comparator.comparingInt((ReadRecipe r) -> r.recipe().tier()).thenComparing(ReadRecipe::id));
        List<CircuitForgingRecipe> byTier = new ArrayList<>(CircuitPlanner.TIERS);
        Map<Integer, CircuitForgingRecipe> blocks = new HashMap<>();
        Map<Integer, String> blockIds = new HashMap<>();
        Set<String> ids = new HashSet<>();
        for (ReadRecipe candidate : found) {
            CircuitForgingRecipe recipe = candidate.recipe();
            if (isBlock(recipe)) {
                // The first block recipe per tier wins after the sort, and later ones with the
                // same tier are ignored.
                if (blocks.putIfAbsent(recipe.tier() - 1, recipe) == null) {
                    blockIds.put(recipe.tier() - 1, candidate.id());
                }
            } else if (recipe.tier() == byTier.size() + 1) {
                byTier.add(recipe);
                ids.add(candidate.id());
            }
        }
        // Block ids are shown only for tiers the chain reaches: a chain of two adds block ids for
        // indices 0 and 1. The blocks map itself still keeps every block, so block() can return
        // blocks that are not shown.
        for (int index = 0; index < byTier.size(); index++) {
            if (blockIds.containsKey(index)) {
                ids.add(blockIds.get(index));
            }
        }
        List<ItemStack> products = new ArrayList<>(byTier.size());
        for (CircuitForgingRecipe recipe : byTier) {
            products.add(recipe.result());
        }
        // Immutable copies let the cached lists, map and set be handed out directly.
        return new Entry(List.copyOf(byTier), List.copyOf(products), Map.copyOf(blocks), Set.copyOf(ids), stamp);
    }

    private static boolean isBlock(CircuitForgingRecipe recipe) {
        // Block recipes are recognised by the input path alone, whatever the namespace, so
        // c:storage_blocks/osmium counts as one.
        return recipe.input().getPath().startsWith("storage_blocks/");
    }

    private record ReadRecipe(String id, CircuitForgingRecipe recipe) { }

    /**
     * The list runs parallel to all(): index i is the result of tier i + 1.
     */
    public static List<ItemStack> products(@Nullable Level level) {
        Entry entry = entry(level);
        return entry == null ? List.of() : entry.products();
    }

    /**
     * An empty stack never matches. With no chain recipes, only the osmium ingot tag matches, and
     * block recipes are not checked. Otherwise a stack matches if any chain input tag or any block
     * input tag holds it.
     */
    public static boolean accepts(@Nullable Level level, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        List<CircuitForgingRecipe> recipes = all(level);
        if (recipes.isEmpty()) {
            return stack.is(TagKey.create(Registries.ITEM, ResourceLocation.parse("c:ingots/osmium")));
        }
        for (CircuitForgingRecipe recipe : recipes) {
            if (stack.is(recipe.inputTag())) {
                return true;
            }
        }
        Entry entry = entry(level);
        for (CircuitForgingRecipe recipe : entry == null ? List.<CircuitForgingRecipe>of() : entry.blocks().values()) {
            if (stack.is(recipe.inputTag())) {
                return true;
            }
        }
        return false;
    }
}
