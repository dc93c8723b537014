// Stand-in for the JEI mod: the recipes JEI knows, by recipe type.
package mezz.jei.api.recipe;

import java.util.stream.Stream;

public interface IRecipeManager {
    <R> Stream<R> getRecipes(RecipeType<R> recipeType);
}
