// Stand-in for the EMI mod: EmiApi, asks EMI to show things; no EMI screen exists here, so nothing is shown.
package dev.emi.emi.api;

import dev.emi.emi.api.recipe.EmiRecipeCategory;

public final class EmiApi {
    private EmiApi() {
    }

    public static void displayRecipeCategory(EmiRecipeCategory category) {
    }
}
