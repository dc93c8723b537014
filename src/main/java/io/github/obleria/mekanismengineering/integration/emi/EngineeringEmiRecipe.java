/*
 * Stores the four values EMI asks every recipe for (category, id, display width and display
 * height) once, at construction, and returns them unchanged. Inputs, outputs and widgets are left
 * to the subclasses.
 */
package io.github.obleria.mekanismengineering.integration.emi;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;

import net.minecraft.resources.ResourceLocation;

/**
 * The base of this mod's EMI recipes: a category, an id and the display size.
 */
public abstract class EngineeringEmiRecipe implements EmiRecipe {
    private final EmiRecipeCategory category;
    private final ResourceLocation id;
    private final int width;
    private final int height;

    /**
     * The fields are final, so a recipe's category, id and display size cannot change after it is
     * built.
     */
    protected EngineeringEmiRecipe(EmiRecipeCategory category, ResourceLocation id, int width, int height) {
        this.category = category;
        this.id = id;
        this.width = width;
        this.height = height;
    }

    @Override
    public EmiRecipeCategory getCategory() {
        return this.category;
    }

    @Override
    public ResourceLocation getId() {
        return this.id;
    }

    @Override
    public int getDisplayWidth() {
        return this.width;
    }

    @Override
    public int getDisplayHeight() {
        return this.height;
    }
}
