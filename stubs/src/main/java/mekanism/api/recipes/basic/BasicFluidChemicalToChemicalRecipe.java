// Stand-in for the Mekanism mod: a washing recipe read from data (a fluid and a chemical into a chemical).
package mekanism.api.recipes.basic;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.recipes.FluidChemicalToChemicalRecipe;
import mekanism.api.recipes.ingredients.ChemicalStackIngredient;
import mekanism.api.recipes.ingredients.FluidStackIngredient;
import mekanism.common.recipe.MekanismRecipeType;
import mekanism.common.registries.MekanismRecipeSerializersInternal;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.fluids.FluidStack;

public class BasicFluidChemicalToChemicalRecipe extends FluidChemicalToChemicalRecipe {

    public static final MapCodec<BasicFluidChemicalToChemicalRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
          FluidStackIngredient.CODEC.fieldOf("fluid_input").forGetter(BasicFluidChemicalToChemicalRecipe::getFluidInput),
          ChemicalStackIngredient.CODEC.fieldOf("chemical_input").forGetter(BasicFluidChemicalToChemicalRecipe::getChemicalInput),
          ChemicalStack.CODEC.fieldOf("output").forGetter(recipe -> recipe.output)
    ).apply(instance, BasicFluidChemicalToChemicalRecipe::new));

    private final FluidStackIngredient fluidInput;
    private final ChemicalStackIngredient chemicalInput;
    private final ChemicalStack output;

    public BasicFluidChemicalToChemicalRecipe(FluidStackIngredient fluidInput, ChemicalStackIngredient chemicalInput, ChemicalStack output) {
        this.fluidInput = fluidInput;
        this.chemicalInput = chemicalInput;
        // Any output is copied as given here; Mekanism's constructor rejects a null or empty
        // output and null inputs.
        this.output = output.copy();
    }

    @Override
    public FluidStackIngredient getFluidInput() {
        return fluidInput;
    }

    @Override
    public ChemicalStackIngredient getChemicalInput() {
        return chemicalInput;
    }

    @Override
    public ChemicalStack getOutput(FluidStack fluid, ChemicalStack chemical) {
        return output.copy();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return MekanismRecipeSerializersInternal.WASHING.get();
    }

    @Override
    public RecipeType<?> getType() {
        return MekanismRecipeType.WASHING;
    }
}
