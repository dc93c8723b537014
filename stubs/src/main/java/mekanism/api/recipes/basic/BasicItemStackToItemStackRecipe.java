// Stand-in for the Mekanism mod: an item-to-item machine recipe read from data (crushing, enriching; smelting wraps furnace recipes).
package mekanism.api.recipes.basic;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import mekanism.api.recipes.ItemStackToItemStackRecipe;
import mekanism.api.recipes.ingredients.ItemStackIngredient;
import mekanism.common.recipe.MekanismRecipeType;
import mekanism.common.registries.MekanismRecipeSerializersInternal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

public class BasicItemStackToItemStackRecipe extends ItemStackToItemStackRecipe {

    private final ItemStackIngredient input;
    private final ItemStack output;
    private final MekanismRecipeType<?, ?> type;

    public BasicItemStackToItemStackRecipe(ItemStackIngredient input, ItemStack output, MekanismRecipeType<?, ?> type) {
        this.input = input;
        // Any output is copied as given here; Mekanism's constructor rejects a null or empty
        // output and null inputs.
        this.output = output.copy();
        this.type = type;
    }

    public static MapCodec<BasicItemStackToItemStackRecipe> codec(MekanismRecipeType<?, ?> type) {
        return RecordCodecBuilder.mapCodec(instance -> instance.group(
              ItemStackIngredient.CODEC.fieldOf("input").forGetter(BasicItemStackToItemStackRecipe::getInput),
              ItemStack.CODEC.fieldOf("output").forGetter(recipe -> recipe.output)
        ).apply(instance, (input, output) -> new BasicItemStackToItemStackRecipe(input, output, type)));
    }

    @Override
    public ItemStackIngredient getInput() {
        return input;
    }

    @Override
    public ItemStack getOutput(ItemStack input) {
        return output.copy();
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
