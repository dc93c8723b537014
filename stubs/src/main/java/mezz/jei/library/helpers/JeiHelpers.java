// Stand-in for the JEI mod: the helpers handed to plugins (drawables, codecs, ingredients).
package mezz.jei.library.helpers;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.ICodecHelper;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.library.gui.DrawableItemStack;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

public class JeiHelpers implements IJeiHelpers, IGuiHelper, ICodecHelper {
    private final IIngredientManager ingredientManager;

    public JeiHelpers(IIngredientManager ingredientManager) {
        this.ingredientManager = ingredientManager;
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    @Override
    public ICodecHelper getCodecHelper() {
        return this;
    }

    @Override
    public IIngredientManager getIngredientManager() {
        return ingredientManager;
    }

    @Override
    public IDrawable createDrawableItemStack(ItemStack stack) {
        return new DrawableItemStack(stack);
    }

    /** A recipe holder is saved as its id and found again in the client level's recipe manager. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends RecipeHolder<?>> Codec<T> getRecipeHolderCodec() {
        return ResourceLocation.CODEC.comapFlatMap(id -> {
            Optional<? extends RecipeHolder<?>> holder = Minecraft.getInstance().level == null ? Optional.empty()
                    : Minecraft.getInstance().level.getRecipeManager().byKey(id);
            return holder.map(found -> DataResult.success((T) found))
                    .orElseGet(() -> DataResult.error(() -> "No recipe " + id));
        }, RecipeHolder::id);
    }

    /** A recipe is saved as its category's registry name and found again among the category's recipes. */
    @Override
    public <T> Codec<T> getSlowRecipeCategoryCodec(IRecipeCategory<T> category, IRecipeManager recipeManager) {
        return ResourceLocation.CODEC.comapFlatMap(id -> recipeManager.getRecipes(category.getRecipeType())
                .filter(recipe -> id.equals(category.getRegistryName(recipe)))
                .findFirst()
                .map(DataResult::success)
                .orElseGet(() -> DataResult.error(() -> "No recipe " + id + " in " + category.getRecipeType())),
                category::getRegistryName);
    }
}
