// Stand-in for the Mekanism mod: a machine recipe turning an item and a chemical into an item (injecting, purifying).
package mekanism.api.recipes;

import mekanism.api.chemical.ChemicalStack;
import mekanism.api.recipes.ingredients.ChemicalStackIngredient;
import mekanism.api.recipes.ingredients.ItemStackIngredient;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.level.Level;

public abstract class ItemStackChemicalToItemStackRecipe extends MekanismRecipe<RecipeInput> {
    public abstract ItemStackIngredient getItemInput();

    public abstract ChemicalStackIngredient getChemicalInput();

    public abstract ItemStack getOutput(ItemStack item, ChemicalStack chemical);


    public abstract boolean perTickUsage();

    public boolean test(ItemStack item, ChemicalStack chemical) {
        return getItemInput().test(item) && getChemicalInput().test(chemical);
    }

    /**
     * This stub's matches always gives false, unlike Mekanism, where it tests both recipe inputs.
     */
    @Override
    public boolean matches(RecipeInput input, Level level) {
        return false;
    }

    @Override
    public boolean isIncomplete() {
        return getItemInput().hasNoMatchingInstances() || getChemicalInput().hasNoMatchingInstances();
    }
}
