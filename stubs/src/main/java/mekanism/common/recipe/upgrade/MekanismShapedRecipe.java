// Stand-in for the Mekanism mod: a shaped crafting recipe wrapping a vanilla one; the result keeps the stored contents and upgrades of the ingredient machines, and is refused when it can't take them.
package mekanism.common.recipe.upgrade;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

public abstract class MekanismShapedRecipe implements CraftingRecipe {

    private final ShapedRecipe internal;

    protected MekanismShapedRecipe(ShapedRecipe internal) {
        this.internal = internal;
    }

    public ShapedRecipe getInternal() {
        return internal;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider provider) {
        ItemStack result = internal.assemble(input, provider);
        if (result.isEmpty()) {
            return result;
        }
        Set<RecipeUpgradeType> supported = RecipeUpgradeData.getSupportedTypes(result);
        Set<RecipeUpgradeType> applied = EnumSet.noneOf(RecipeUpgradeType.class);
        // Here only the first ingredient holding each kind of data is copied onto the result.
        // Mekanism gathers that kind of data from every ingredient, merges it, and gives an empty
        // result when the pieces cannot be merged.
        for (int i = 0; i < input.size(); i++) {
            ItemStack ingredient = input.getItem(i);
            if (ingredient.isEmpty()) {
                continue;
            }
            for (RecipeUpgradeType type : supported) {
                if (!applied.contains(type) && type.copy(ingredient, result)) {
                    if (!type.takenBy(result)) {
                        return ItemStack.EMPTY;
                    }
                    applied.add(type);
                }
            }
        }
        return result;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return internal.matches(input, level);
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return internal.canCraftInDimensions(width, height);
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider provider) {
        return internal.getResultItem(provider);
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        return internal.getRemainingItems(input);
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return internal.getIngredients();
    }

    @Override
    public String getGroup() {
        return internal.getGroup();
    }

    @Override
    public boolean showNotification() {
        return internal.showNotification();
    }

    @Override
    public CraftingBookCategory category() {
        return internal.category();
    }
}
