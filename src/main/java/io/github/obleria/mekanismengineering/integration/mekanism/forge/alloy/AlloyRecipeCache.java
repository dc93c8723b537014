package io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy;

import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.RecipeStamp;
import io.github.obleria.mekanismengineering.registry.AlloyForgingRecipes;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

/**
 * The forge's view of its recipes and of what they can bring out: the list
 * cached against the manager and the recipe stamp, and one product per stage
 * of the chain.
 */
final class AlloyRecipeCache {
    private RecipeManager cachedManager;
    private int cachedStamp;
    private List<AlloyForgingRecipe> cachedRecipes = List.of();
    /** A fresh read of the manager was loaded during the last {@link #get} call. */
    private boolean refreshed;

    /**
     * The forging recipes, fetched from the recipe manager only when the cached
     * read is stale.
     */
    List<AlloyForgingRecipe> get(Level level, ForgeTierLimit size) {
        RecipeManager manager = level.getRecipeManager();
        // A new manager or stamp forces a reload. Otherwise the same list instance comes back, and
        // products() relies on that to skip re-deriving.
        if (RecipeStamp.stale(cachedManager, manager, level.isClientSide, cachedStamp)) {
            cachedRecipes = AlloyForgingRecipes.all(level);
            if (!level.isClientSide) {
                // Only the server logs recipes that can never be paid.
                AlloySteps.warnOversized(manager, cachedRecipes, size);
            }
            cachedManager = manager;
            cachedStamp = RecipeStamp.current();
            refreshed = true;
        }
        return cachedRecipes;
    }

    /** Whether the last {@link #get} call loaded a fresh read of the
     *  manager — cleared as it is read. */
    boolean takeRefreshed() {
        // Read and clear, so each refresh is reported to one caller only.
        boolean was = refreshed;
        refreshed = false;
        return was;
    }

    /**
     * Whether the forge can take this item at all: some recipe accepts it and
     * spends a chemical of the given chain.
     */
    static boolean takes(List<AlloyForgingRecipe> recipes, ItemStack stack, ForgeChain chain) {
        for (AlloyForgingRecipe recipe : recipes) {
            // A level above 0 means the recipe's chemical is on this chain.
            if (recipe.accepts(stack) && chain.levelOf(recipe.chemical()) > 0) {
                return true;
            }
        }
        return false;
    }

    /** Cached per recipe list: a different list means the products are derived again. */
    private List<AlloyForgingRecipe> productsFor;
    private List<ItemStack> products = List.of();

    /**
     * One product per stage of the chain, empty where no recipe spends that
     * stage's chemical; see {@link AlloySteps#productsOf}.
     */
    List<ItemStack> products(List<AlloyForgingRecipe> recipes, ForgeChain chain) {
        // This is an identity check: only a reload in get() hands out a new list, so only then are
        // products derived again.
        if (recipes != productsFor) {
            products = AlloySteps.productsOf(recipes, chain);
            productsFor = recipes;
        }
        return products;
    }
}
