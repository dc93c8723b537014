// Stand-in for the Mekanism mod: a recipe's item input (an ingredient and how many are needed).
package mekanism.api.recipes.ingredients;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public final class ItemStackIngredient implements Predicate<ItemStack> {
    private final Ingredient ingredient;
    private final int amount;

    public ItemStackIngredient(Ingredient ingredient, int amount) {
        this.ingredient = ingredient;
        this.amount = amount;
    }

    @Override
    public boolean test(ItemStack stack) {
        return testType(stack) && stack.getCount() >= amount;
    }

    public boolean testType(ItemStack stack) {
        return ingredient.test(stack);
    }

    public int getNeededAmount(ItemStack stack) {
        return testType(stack) ? amount : 0;
    }

    public boolean hasNoMatchingInstances() {
        return ingredient.isEmpty();
    }

    public List<ItemStack> getRepresentations() {
        return Arrays.stream(ingredient.getItems()).map(stack -> stack.copyWithCount(amount)).toList();
    }
}
