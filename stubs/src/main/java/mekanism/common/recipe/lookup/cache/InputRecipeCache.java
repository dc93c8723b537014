// Stand-in for the Mekanism mod: finds the first recipe of a Mekanism recipe type that accepts given inputs.
package mekanism.common.recipe.lookup.cache;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import mekanism.api.chemical.ChemicalStack;
import mekanism.common.recipe.MekanismRecipeType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;
import org.jetbrains.annotations.Nullable;

public abstract class InputRecipeCache<RECIPE extends Recipe<?>> {

    protected final MekanismRecipeType<RECIPE, ?> recipeType;

    protected InputRecipeCache(MekanismRecipeType<RECIPE, ?> recipeType) {
        this.recipeType = recipeType;
    }

    /**
     * This stub scans every recipe in order on each lookup and keeps no index. Mekanism's caches
     * index recipes by input and keep that index until recipes reload.
     */
    @Nullable
    protected RECIPE findFirst(@Nullable Level level, Predicate<RECIPE> matcher) {
        if (level == null) {
            return null;
        }
        for (RecipeHolder<RECIPE> holder : recipeType.getRecipes(level)) {
            if (matcher.test(holder.value())) {
                return holder.value();
            }
        }
        return null;
    }

    public static class SingleItem<RECIPE extends Recipe<?>> extends InputRecipeCache<RECIPE> {

        private final BiPredicate<RECIPE, ItemStack> matcher;

        public SingleItem(MekanismRecipeType<RECIPE, SingleItem<RECIPE>> recipeType, BiPredicate<RECIPE, ItemStack> matcher) {
            super(recipeType);
            this.matcher = matcher;
        }

        public boolean containsInput(@Nullable Level level, ItemStack input) {
            return !input.isEmpty() && findFirstRecipe(level, input) != null;
        }

        @Nullable
        public RECIPE findFirstRecipe(@Nullable Level level, ItemStack input) {
            return input.isEmpty() ? null : findFirst(level, recipe -> matcher.test(recipe, input));
        }
    }

    public static class SingleChemical<RECIPE extends Recipe<?>> extends InputRecipeCache<RECIPE> {

        private final BiPredicate<RECIPE, ChemicalStack> matcher;

        public SingleChemical(MekanismRecipeType<RECIPE, SingleChemical<RECIPE>> recipeType, BiPredicate<RECIPE, ChemicalStack> matcher) {
            super(recipeType);
            this.matcher = matcher;
        }

        @Nullable
        public RECIPE findFirstRecipe(@Nullable Level level, ChemicalStack input) {
            return input.isEmpty() ? null : findFirst(level, recipe -> matcher.test(recipe, input));
        }
    }

    public static class ItemChemical<RECIPE extends Recipe<?>> extends InputRecipeCache<RECIPE> {

        private final TriPredicate<RECIPE, ItemStack, ChemicalStack> matcher;

        public ItemChemical(MekanismRecipeType<RECIPE, ItemChemical<RECIPE>> recipeType, TriPredicate<RECIPE, ItemStack, ChemicalStack> matcher) {
            super(recipeType);
            this.matcher = matcher;
        }

        @Nullable
        public RECIPE findFirstRecipe(@Nullable Level level, ItemStack item, ChemicalStack chemical) {
            return item.isEmpty() || chemical.isEmpty() ? null : findFirst(level, recipe -> matcher.test(recipe, item, chemical));
        }
    }

    public static class FluidChemical<RECIPE extends Recipe<?>> extends InputRecipeCache<RECIPE> {

        private final TriPredicate<RECIPE, FluidStack, ChemicalStack> matcher;

        public FluidChemical(MekanismRecipeType<RECIPE, FluidChemical<RECIPE>> recipeType, TriPredicate<RECIPE, FluidStack, ChemicalStack> matcher) {
            super(recipeType);
            this.matcher = matcher;
        }

        @Nullable
        public RECIPE findFirstRecipe(@Nullable Level level, FluidStack fluid, ChemicalStack chemical) {
            return fluid.isEmpty() || chemical.isEmpty() ? null : findFirst(level, recipe -> matcher.test(recipe, fluid, chemical));
        }
    }

    @FunctionalInterface
    public interface TriPredicate<A, B, C> {

        boolean test(A a, B b, C c);
    }
}
