// Stand-in for the JEI mod: the registration objects handed to each plugin hook; they fill the recipe manager.
package mezz.jei.library.load;

import java.util.List;

import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.library.recipes.JeiRecipes;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class Registrations implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration,
        IGuiHandlerRegistration {
    private final IJeiHelpers helpers;
    private final JeiRecipes recipes;

    public Registrations(IJeiHelpers helpers, JeiRecipes recipes) {
        this.helpers = helpers;
        this.recipes = recipes;
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return helpers;
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... categories) {
        for (IRecipeCategory<?> category : categories) {
            recipes.addCategory(category);
        }
    }

    @Override
    public <T> void addRecipes(RecipeType<T> type, List<T> added) {
        recipes.addRecipes(type, added);
    }

    @Override
    public void addIngredientInfo(ItemLike ingredient, Component... lines) {
        recipes.addInfo(ingredient, List.of(lines));
    }

    @Override
    public void addRecipeCatalysts(RecipeType<?> type, ItemLike... ingredients) {
        recipes.addCatalysts(type, List.of(ingredients));
    }

    @Override
    public <T extends AbstractContainerScreen<?>> void addGenericGuiContainerHandler(Class<? extends T> screenClass,
            IGuiContainerHandler<?> handler) {
        recipes.addGuiHandler(screenClass, handler);
    }
}
