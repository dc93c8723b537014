// Stand-in for the JEI mod: loads the plugins in JEI's order and makes the runtime available (with its recipes screen).
package mezz.jei.library.load;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.library.gui.RecipeLayout;
import mezz.jei.library.helpers.JeiHelpers;
import mezz.jei.library.ingredients.IngredientManager;
import mezz.jei.library.recipes.JeiRecipes;
import mezz.jei.library.runtime.JeiRuntime;

public class JeiStarter {
    private final List<IModPlugin> plugins;
    private final JeiRecipes recipeManager = new JeiRecipes();
    private JeiRuntime runtime;

    public JeiStarter(List<IModPlugin> plugins) {
        this.plugins = List.copyOf(plugins);
    }

    /** Categories, recipes, catalysts and screen handlers from every plugin, then the runtime to each. */
    public JeiRuntime start() {
        JeiHelpers helpers = new JeiHelpers(new IngredientManager());
        Registrations registrations = new Registrations(helpers, recipeManager);
        plugins.forEach(plugin -> plugin.registerCategories(registrations));
        plugins.forEach(plugin -> plugin.registerRecipes(registrations));
        plugins.forEach(plugin -> plugin.registerRecipeCatalysts(registrations));
        plugins.forEach(plugin -> plugin.registerGuiHandlers(registrations));
        runtime = new JeiRuntime(recipeManager, helpers);
        plugins.forEach(plugin -> plugin.onRuntimeAvailable(runtime));
        return runtime;
    }

    public void stop() {
        if (runtime != null) {
            plugins.forEach(IModPlugin::onRuntimeUnavailable);
            runtime = null;
        }
    }

    /** Lays out every registered recipe, as the recipes screen does when it shows them. */
    public List<RecipeLayout<?>> layoutAll() {
        List<RecipeLayout<?>> layouts = new ArrayList<>();
        for (IRecipeCategory<?> category : recipeManager.getCategories()) {
            layouts.addAll(recipeManager.layouts(category));
        }
        return layouts;
    }

    public JeiRuntime getRuntime() {
        return runtime;
    }

    public JeiRecipes getRecipeManager() {
        return recipeManager;
    }
}
