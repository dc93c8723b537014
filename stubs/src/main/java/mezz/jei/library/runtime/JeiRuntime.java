// Stand-in for the JEI mod: JEI after loading, with its recipes screen.
package mezz.jei.library.runtime;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IRecipesGui;
import mezz.jei.gui.recipes.RecipesGui;
import mezz.jei.library.recipes.JeiRecipes;

public class JeiRuntime implements IJeiRuntime {
    private final JeiRecipes recipeManager;
    private final IJeiHelpers helpers;
    private final RecipesGui recipesGui;

    public JeiRuntime(JeiRecipes recipeManager, IJeiHelpers helpers) {
        this.recipeManager = recipeManager;
        this.helpers = helpers;
        this.recipesGui = new RecipesGui(recipeManager);
    }

    @Override
    public IRecipeManager getRecipeManager() {
        return recipeManager;
    }

    @Override
    public IRecipesGui getRecipesGui() {
        return recipesGui;
    }

    @Override
    public IIngredientManager getIngredientManager() {
        return helpers.getIngredientManager();
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return helpers;
    }
}
