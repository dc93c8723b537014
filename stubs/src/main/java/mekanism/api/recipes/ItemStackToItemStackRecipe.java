// Stand-in for the Mekanism mod: a machine recipe turning an item into an item (crushing, enriching, smelting).
package mekanism.api.recipes;

import java.util.function.Predicate;
import mekanism.api.recipes.ingredients.ItemStackIngredient;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.level.Level;

public abstract class ItemStackToItemStackRecipe extends MekanismRecipe<RecipeInput> implements Predicate<ItemStack> {
    public abstract ItemStackIngredient getInput();

    public abstract ItemStack getOutput(ItemStack input);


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
