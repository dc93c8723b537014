// Stand-in for the JEI mod: codecs for recipes (used to save bookmarks).
package mezz.jei.api.helpers;

import com.mojang.serialization.Codec;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.world.item.crafting.RecipeHolder;

public interface ICodecHelper {
    <T extends RecipeHolder<?>> Codec<T> getRecipeHolderCodec();

    <T> Codec<T> getSlowRecipeCategoryCodec(IRecipeCategory<T> recipeCategory, IRecipeManager recipeManager);
}
