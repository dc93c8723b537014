/*
 * Shows one alloy forging recipe in EMI. getInputs and getOutputs give EMI the single input and
 * the result for its recipe lookups, and addWidgets lays the same two stacks out with an arrow
 * between them. Every position comes from ForgeSheets, so this layout shares its sheet size and
 * slot row with the circuit forging recipe.
 */
package io.github.obleria.mekanismengineering.integration.emi.forge;

import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.TextWidget;
import dev.emi.emi.api.widget.WidgetHolder;

import io.github.obleria.mekanismengineering.integration.emi.EngineeringEmiRecipe;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.AlloyForgingRecipe;
import io.github.obleria.mekanismengineering.integration.viewer.ForgeSheets;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * One alloy forging recipe in EMI: the input, an arrow, the result and the cost below.
 */
final class AlloyForgingEmiRecipe extends EngineeringEmiRecipe {
    private final AlloyForgingRecipe recipe;

    AlloyForgingEmiRecipe(EmiRecipeCategory category, ResourceLocation id, AlloyForgingRecipe recipe) {
        // A row of slots with the cost line under it.
        super(category, id, ForgeSheets.WIDTH, ForgeSheets.HEIGHT);
        this.recipe = recipe;
    }

    @Override
    public List<EmiIngredient> getInputs() {
        // There is exactly one input, the recipe's own ingredient, and it is the same ingredient
        // drawn in the slot left of the arrow.
        return List.of(EmiIngredient.of(this.recipe.input()));
    }

    @Override
    public List<EmiStack> getOutputs() {
        return List.of(EmiStack.of(this.recipe.result()));
    }

    @Override
    public void addWidgets(WidgetHolder widgets) {
        widgets.addSlot(EmiIngredient.of(this.recipe.input()), ForgeSheets.INPUT_X, ForgeSheets.SLOT_Y);
        widgets.addTexture(EmiTexture.EMPTY_ARROW, ForgeSheets.ALLOY_ARROW_X, ForgeSheets.SLOT_Y);
        // recipeContext ties the result slot to this recipe, so EMI's actions on that slot refer
        // to this recipe and not just to the bare stack.
        widgets.addSlot(EmiStack.of(this.recipe.result()), ForgeSheets.OUTPUT_X, ForgeSheets.SLOT_Y).recipeContext(this);
        // The recipe's cost, centred under the slots.
        widgets.addText(ForgeSheets.cost(this.recipe), 62, ForgeSheets.TEXT_Y, ForgeSheets.GREY, false)
                .horizontalAlign(TextWidget.Alignment.CENTER);
    }
}
