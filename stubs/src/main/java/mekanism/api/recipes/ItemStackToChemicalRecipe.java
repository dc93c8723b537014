// Stand-in for the Mekanism mod: a machine recipe turning an item into a chemical (chemical conversion).
package mekanism.api.recipes;

import java.util.List;
import java.util.function.Predicate;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.recipes.ingredients.ItemStackIngredient;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.level.Level;

public abstract class ItemStackToChemicalRecipe extends MekanismRecipe<RecipeInput> implements Predicate<ItemStack> {
    public abstract ItemStackIngredient getInput();

    public abstract ChemicalStack getOutput(ItemStack input);

    public abstract List<ChemicalStack> getOutputDefinition();

    @Override
    public boolean test(ItemStack input) {
        return getInput().test(input);
    }

    @Override
    public boolean matches(RecipeInput input, Level level) {
        return !isIncomplete() && input.size() == 1 && test(input.getItem(0));
    }

    @Override
    public boolean isIncomplete() {
        return getInput().hasNoMatchingInstances();
    }
}
