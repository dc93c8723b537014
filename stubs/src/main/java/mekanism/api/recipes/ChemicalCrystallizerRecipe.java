// Stand-in for the Mekanism mod: a machine recipe turning a chemical into an item (crystallizing).
package mekanism.api.recipes;

import java.util.function.Predicate;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.recipes.ingredients.ChemicalStackIngredient;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.level.Level;

public abstract class ChemicalCrystallizerRecipe extends MekanismRecipe<RecipeInput> implements Predicate<ChemicalStack> {
    public abstract ChemicalStackIngredient getInput();

    public abstract ItemStack getOutput(ChemicalStack input);


    @Override
    public boolean test(ChemicalStack input) {
        return getInput().test(input);
    }

    /**
     * This stub's matches always gives false, unlike Mekanism, where it tests the recipe input.
     */
    @Override
    public boolean matches(RecipeInput input, Level level) {
        return false;
    }

    @Override
    public boolean isIncomplete() {
        return getInput().hasNoMatchingInstances();
    }
}
