// Stand-in for the EMI mod: the screen showing a recipe category, titled with its name; closing it goes back to the
// screen it was opened over.
package dev.emi.emi.screen;

import dev.emi.emi.api.recipe.EmiRecipeCategory;

import net.minecraft.client.gui.screens.Screen;
import org.jetbrains.annotations.Nullable;

public class RecipeScreen extends Screen {
    @Nullable
    private final Screen old;

    public RecipeScreen(@Nullable Screen old, EmiRecipeCategory category) {
        super(category.getName());
        this.old = old;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(old);
    }
}
