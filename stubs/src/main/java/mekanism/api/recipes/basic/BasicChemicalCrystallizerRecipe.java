// Stand-in for the Mekanism mod: a crystallizing recipe read from data (a chemical into an item).
package mekanism.api.recipes.basic;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.recipes.ChemicalCrystallizerRecipe;
import mekanism.api.recipes.ingredients.ChemicalStackIngredient;
import mekanism.common.recipe.MekanismRecipeType;
import mekanism.common.registries.MekanismRecipeSerializersInternal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

public class BasicChemicalCrystallizerRecipe extends ChemicalCrystallizerRecipe {

    public static final MapCodec<BasicChemicalCrystallizerRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
          ChemicalStackIngredient.CODEC.fieldOf("input").forGetter(BasicChemicalCrystallizerRecipe::getInput),
          ItemStack.CODEC.fieldOf("output").forGetter(recipe -> recipe.output)
    ).apply(instance, BasicChemicalCrystallizerRecipe::new));

    private final ChemicalStackIngredient input;
    private final ItemStack output;

    /**
     * A null input and an empty output are accepted here, unlike Mekanism, which rejects both when
     * building the recipe.
     */
    public BasicChemicalCrystallizerRecipe(ChemicalStackIngredient input, ItemStack output) {
        this.input = input;
        this.output = output.copy();
    }

    @Override
    public ChemicalStackIngredient getInput() {
        return input;
    }

    @Override
    public ItemStack getOutput(ChemicalStack input) {
        return output.copy();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return MekanismRecipeSerializersInternal.CRYSTALLIZING.get();
    }

    @Override
    public RecipeType<?> getType() {
        return MekanismRecipeType.CRYSTALLIZING;
    }
}
