// Stand-in for the Mekanism mod: a machine recipe turning a fluid and a chemical into a chemical (washing).
package mekanism.api.recipes;

import mekanism.api.chemical.ChemicalStack;
import mekanism.api.recipes.ingredients.ChemicalStackIngredient;
import mekanism.api.recipes.ingredients.FluidStackIngredient;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;

public abstract class FluidChemicalToChemicalRecipe extends MekanismRecipe<RecipeInput> {
    public abstract FluidStackIngredient getFluidInput();

    public abstract ChemicalStackIngredient getChemicalInput();

    public abstract ChemicalStack getOutput(FluidStack fluid, ChemicalStack chemical);


    public boolean test(FluidStack fluid, ChemicalStack chemical) {
        return getFluidInput().test(fluid) && getChemicalInput().test(chemical);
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
        return getFluidInput().hasNoMatchingInstances() || getChemicalInput().hasNoMatchingInstances();
    }
}
