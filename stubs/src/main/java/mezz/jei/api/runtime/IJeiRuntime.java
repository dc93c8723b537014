// Stand-in for the JEI mod: JEI once loaded.
package mezz.jei.api.runtime;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IRecipeManager;

public interface IJeiRuntime {
    IRecipeManager getRecipeManager();

    IRecipesGui getRecipesGui();

    IIngredientManager getIngredientManager();

    IJeiHelpers getJeiHelpers();
}
