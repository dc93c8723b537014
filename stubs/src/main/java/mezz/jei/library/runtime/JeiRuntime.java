// Stand-in for the JEI mod: JEI after loading; its recipes screen remembers which types it was asked to show.
package mezz.jei.library.runtime;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IRecipesGui;

public class JeiRuntime implements IJeiRuntime, IRecipesGui {
    private final IRecipeManager recipeManager;
    private final IJeiHelpers helpers;
    private final List<RecipeType<?>> shownTypes = new ArrayList<>();

    public JeiRuntime(IRecipeManager recipeManager, IJeiHelpers helpers) {
        this.recipeManager = recipeManager;
        this.helpers = helpers;
    }

    @Override
    public IRecipeManager getRecipeManager() {
        return recipeManager;
    }

    @Override
    public IRecipesGui getRecipesGui() {
        return this;
    }

    @Override
    public IIngredientManager getIngredientManager() {
        return helpers.getIngredientManager();
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return helpers;
    }

    @Override
    public void showTypes(List<RecipeType<?>> recipeTypes) {
        shownTypes.clear();
        shownTypes.addAll(recipeTypes);
    }
}
