/*
 * Caches the petrogenic recipes for each recipe manager, sorted by order and then by id, and looks
 * them up by id or by position in that list. There is no stamp check: a cached list stays until
 * clearCache runs or its manager is collected. An index from indexOf points at the same recipe in
 * byIndex only while the same list stays cached.
 */
package io.github.obleria.mekanismengineering.recipe;

import io.github.obleria.mekanismengineering.registry.EngineeringRecipes;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class PetrogenicRecipes {

    /**
     * Ties in order are broken by id. For example, two order-0 recipes come out in id order,
     * before any order-1 recipe.
     */
    private static final Comparator<RecipeHolder<PetrogenicRecipe>> ORDER =
            Comparator.comparingInt((RecipeHolder<PetrogenicRecipe> holder) -> holder.value().order())
                    .thenComparing(RecipeHolder::id);

    private static final Map<RecipeManager, List<RecipeHolder<PetrogenicRecipe>>> CACHE = new WeakHashMap<>();
    private static final Object LOCK = new Object();

    private PetrogenicRecipes() {
    }

    public static List<RecipeHolder<PetrogenicRecipe>> all(@Nullable Level level) {
        if (level == null) {
            return List.of();
        }
        synchronized (LOCK) {
            // Under the lock, computeIfAbsent builds the list once per manager, and the immutable
            // copy can be shared with every caller.
            return CACHE.computeIfAbsent(level.getRecipeManager(), manager -> {
                List<RecipeHolder<PetrogenicRecipe>> sorted =
                        new ArrayList<>(manager.getAllRecipesFor(EngineeringRecipes.PETROGENIC.get()));
                sorted.sort(ORDER);
                return List.copyOf(sorted);
            });
        }
    }

    /**
     * Drops every cached list, so the next call to all() reads each manager again.
     */
    public static void clearCache() {
        synchronized (LOCK) {
            CACHE.clear();
        }
    }

    public static @Nullable RecipeHolder<PetrogenicRecipe> byId(@Nullable Level level, @Nullable ResourceLocation id) {
        if (id == null) {
            return null;
        }
        for (RecipeHolder<PetrogenicRecipe> holder : all(level)) {
            if (holder.id().equals(id)) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Returns -1 for a null id, for a null level (whose list is empty) or when the id is not
     * found.
     */
    public static int indexOf(@Nullable Level level, @Nullable ResourceLocation id) {
        if (id == null) {
            return -1;
        }
        List<RecipeHolder<PetrogenicRecipe>> all = all(level);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).id().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public static @Nullable RecipeHolder<PetrogenicRecipe> byIndex(@Nullable Level level, int index) {
        List<RecipeHolder<PetrogenicRecipe>> all = all(level);
        // Out-of-range indices, including the -1 from indexOf, give null.
        return index >= 0 && index < all.size() ? all.get(index) : null;
    }
}
