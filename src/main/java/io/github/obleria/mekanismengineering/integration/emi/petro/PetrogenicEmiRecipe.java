/*
 * Describes a petrogenic recipe to EMI for one machine. Water and lava are listed as inputs only
 * when their amounts are positive, and the recipe's result is the single output. The display is
 * sized from the fixed row width and the machine's dense-grid view height. The widgets lay a
 * PetrogenicWidget underneath fixed-position fluid slots, an arrow and the result slot.
 */
package io.github.obleria.mekanismengineering.integration.emi.petro;

import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import io.github.obleria.mekanismengineering.common.petro.PetrogenicRates;
import io.github.obleria.mekanismengineering.integration.emi.EngineeringEmiRecipe;
import io.github.obleria.mekanismengineering.integration.viewer.PetrogenicRows;
import io.github.obleria.mekanismengineering.integration.viewer.PetrogenicView;
import io.github.obleria.mekanismengineering.recipe.PetrogenicRecipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluids;

/**
 * One petrogenic recipe for one machine in EMI: water and lava inputs, the
 * result as a large output slot, and the machine's rate view behind them.
 */
final class PetrogenicEmiRecipe extends EngineeringEmiRecipe {

    private static final int SLOT_BORDER = 1;
    private static final int OUTPUT_BORDER = 5;

    private final PetrogenicRates.Machine machine;
    private final PetrogenicRecipe recipe;

    PetrogenicEmiRecipe(EmiRecipeCategory category, ResourceLocation id,
                        PetrogenicRates.Machine machine, PetrogenicRecipe recipe) {
        // Height depends on the machine, so the synthesizer and plant copies of one recipe can
        // differ in height. The DENSE grid here is the same one addWidgets passes to the view,
        // which keeps the declared height and the drawn view in step.
        super(category, id, PetrogenicRows.WIDTH,
                PetrogenicView.height(machine, PetrogenicRows.Grid.DENSE));
        this.machine = machine;
        this.recipe = recipe;
    }

    @Override
    public List<EmiIngredient> getInputs() {
        List<EmiIngredient> inputs = new ArrayList<>();
        // A zero amount means the fluid is not used, so it is left out rather than listed as an
        // empty stack. addWidgets applies the same test, so slots and inputs agree.
        if (recipe.water() > 0) {
            inputs.add(EmiStack.of(Fluids.WATER, recipe.water()));
        }
        if (recipe.lava() > 0) {
            inputs.add(EmiStack.of(Fluids.LAVA, recipe.lava()));
        }
        return inputs;
    }

    @Override
    public List<EmiStack> getOutputs() {
        return List.of(EmiStack.of(recipe.result()));
    }

    /**
     * With recipe tree support off, EMI does not offer this recipe when it resolves crafting
     * trees.
     */
    @Override
    public boolean supportsRecipeTree() {
        return false;
    }

    @Override
    public void addWidgets(WidgetHolder widgets) {
        // Added first, so the view sits beneath the slots and arrow that are added after it.
        widgets.add(
                new PetrogenicWidget(machine, new PetrogenicView(machine, recipe, PetrogenicRows.Grid.DENSE)));

        if (recipe.water() > 0) {
            // Water sits at (7, 5) and lava at (7, 33). The lava slot keeps its place even when
            // the recipe uses no water.
            widgets.addSlot(EmiStack.of(Fluids.WATER, recipe.water()), 7, 5);
        }
        if (recipe.lava() > 0) {
            widgets.addSlot(EmiStack.of(Fluids.LAVA, recipe.lava()), 7, 33);
        }

        widgets.addTexture(EmiTexture.EMPTY_ARROW, PetrogenicView.ARROW_X, PetrogenicView.ARROW_Y);
        // recipeContext ties this output slot to this recipe, which EMI's recipe actions on the
        // slot rely on.
        widgets.addSlot(EmiStack.of(recipe.result()), 141, 15)
                .large(true)
                .recipeContext(this);
    }
}
