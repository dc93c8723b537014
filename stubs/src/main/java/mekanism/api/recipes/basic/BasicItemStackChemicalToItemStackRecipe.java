// Stand-in for the Mekanism mod: an item-and-chemical-to-item machine recipe read from data (injecting, purifying).
package mekanism.api.recipes.basic;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.recipes.ItemStackChemicalToItemStackRecipe;
import mekanism.api.recipes.ingredients.ChemicalStackIngredient;
import mekanism.api.recipes.ingredients.ItemStackIngredient;
import mekanism.common.recipe.MekanismRecipeType;
import mekanism.common.registries.MekanismRecipeSerializersInternal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

public class BasicItemStackChemicalToItemStackRecipe extends ItemStackChemicalToItemStackRecipe {

    private final ItemStackIngredient itemInput;
    private final ChemicalStackIngredient chemicalInput;
    private final ItemStack output;
    private final boolean perTickUsage;
    private final MekanismRecipeType<?, ?> type;

    public BasicItemStackChemicalToItemStackRecipe(ItemStackIngredient itemInput, ChemicalStackIngredient chemicalInput, ItemStack output,
          boolean perTickUsage, MekanismRecipeType<?, ?> type) {
        this.itemInput = itemInput;
        this.chemicalInput = chemicalInput;
        // Any output is copied as given here; Mekanism's constructor rejects a null or empty
        // output and null inputs.
        this.output = output.copy();
        this.perTickUsage = perTickUsage;
        this.type = type;
    }

    public static MapCodec<BasicItemStackChemicalToItemStackRecipe> codec(MekanismRecipeType<?, ?> type) {
        return RecordCodecBuilder.mapCodec(instance -> instance.group(
              ItemStackIngredient.CODEC.fieldOf("item_input").forGetter(BasicItemStackChemicalToItemStackRecipe::getItemInput),
              ChemicalStackIngredient.CODEC.fieldOf("chemical_input").forGetter(BasicItemStackChemicalToItemStackRecipe::getChemicalInput),
              ItemStack.CODEC.fieldOf("output").forGetter(recipe -> recipe.output),
              Codec.BOOL.fieldOf("per_tick_usage").forGetter(BasicItemStackChemicalToItemStackRecipe::perTickUsage)
        ).apply(instance, (item, chemical, output, perTick) -> new BasicItemStackChemicalToItemStackRecipe(item, chemical, output, perTick, type)));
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
    public ItemStack getOutput(ItemStack item, ChemicalStack chemical) {
        return output.copy();
    }

    @Override
    public boolean perTickUsage() {
        return perTickUsage;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return MekanismRecipeSerializersInternal.of(type);
    }

    @Override
    public RecipeType<?> getType() {
        return type;
    }
}
