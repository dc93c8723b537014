// Stand-in for the Mekanism mod: a dissolution recipe read from data (an item dissolved in a chemical into a chemical).
package mekanism.api.recipes.basic;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.recipes.ChemicalDissolutionRecipe;
import mekanism.api.recipes.ingredients.ChemicalStackIngredient;
import mekanism.api.recipes.ingredients.ItemStackIngredient;
import mekanism.common.recipe.MekanismRecipeType;
import mekanism.common.registries.MekanismRecipeSerializersInternal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

public class BasicChemicalDissolutionRecipe extends ChemicalDissolutionRecipe {

    public static final MapCodec<BasicChemicalDissolutionRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
          ItemStackIngredient.CODEC.fieldOf("item_input").forGetter(BasicChemicalDissolutionRecipe::getItemInput),
          ChemicalStackIngredient.CODEC.fieldOf("chemical_input").forGetter(BasicChemicalDissolutionRecipe::getChemicalInput),
          ChemicalStack.CODEC.fieldOf("output").forGetter(recipe -> recipe.output),
          Codec.BOOL.fieldOf("per_tick_usage").forGetter(BasicChemicalDissolutionRecipe::perTickUsage)
    ).apply(instance, BasicChemicalDissolutionRecipe::new));

    private final ItemStackIngredient itemInput;
    private final ChemicalStackIngredient chemicalInput;
    private final ChemicalStack output;
    private final boolean perTickUsage;

    /**
     * Null inputs and an empty output are accepted here, unlike Mekanism, which rejects them when
     * building the recipe.
     */
    public BasicChemicalDissolutionRecipe(ItemStackIngredient itemInput, ChemicalStackIngredient chemicalInput, ChemicalStack output, boolean perTickUsage) {
        this.itemInput = itemInput;
        this.chemicalInput = chemicalInput;
        this.output = output.copy();
        this.perTickUsage = perTickUsage;
    }

    @Override
    public ItemStackIngredient getItemInput() {
        return itemInput;
    }

    @Override
    public ChemicalStackIngredient getChemicalInput() {
        return chemicalInput;
    }

    @Override
    public ChemicalStack getOutput(ItemStack item, ChemicalStack chemical) {
        return output.copy();
    }

    @Override
    public boolean perTickUsage() {
        return perTickUsage;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return MekanismRecipeSerializersInternal.DISSOLUTION.get();
    }

    @Override
    public RecipeType<?> getType() {
        return MekanismRecipeType.DISSOLUTION;
    }
}
