// Stand-in for the JEI mod: takes the ingredients shown in one slot (or invisibly for lookups).
package mezz.jei.api.gui.builder;

import java.util.List;

import mezz.jei.api.ingredients.IIngredientType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.material.Fluid;

public interface IIngredientAcceptor<THIS extends IIngredientAcceptor<THIS>> {
    <I> THIS addIngredients(IIngredientType<I> type, List<I> ingredients);

    <I> THIS addIngredient(IIngredientType<I> type, I ingredient);

    THIS addIngredients(Ingredient ingredient);

    THIS addItemStack(ItemStack stack);

    THIS addItemStacks(List<ItemStack> stacks);

    THIS addFluidStack(Fluid fluid, long amount);
}
