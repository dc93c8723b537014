// Stand-in for the EMI mod: EmiApi, asks EMI to show things; a category is shown on EMI's recipe screen, which becomes
// the client's screen.
package dev.emi.emi.api;

import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.screen.RecipeScreen;

import net.minecraft.client.Minecraft;

public final class EmiApi {
    private EmiApi() {
    }

    public static void displayRecipeCategory(EmiRecipeCategory category) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(new RecipeScreen(minecraft.screen, category));
    }
}
