package io.github.obleria.mekanismengineering.integration.emi.forge;

import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.TextWidget;
import dev.emi.emi.api.widget.WidgetHolder;

import io.github.obleria.mekanismengineering.integration.emi.EngineeringEmiRecipe;
import io.github.obleria.mekanismengineering.integration.viewer.ForgeSheets;
import io.github.obleria.mekanismengineering.recipe.CircuitForgingRecipe;

import java.util.ArrayList;
import java.util.List;

import mekanism.common.registries.MekanismItems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * One circuit forging recipe in EMI: the tagged input and the alloys it costs, an arrow, the result and the cost
 * below.
 */
final class CircuitForgingEmiRecipe extends EngineeringEmiRecipe {
    private final CircuitForgingRecipe recipe;

    CircuitForgingEmiRecipe(EmiRecipeCategory category, ResourceLocation id, CircuitForgingRecipe recipe) {
        // A row of slots with the cost line under it.
        super(category, id, ForgeSheets.WIDTH, ForgeSheets.HEIGHT);
        this.recipe = recipe;
    }

    /**
     * The input slots in order: the tagged input, then the infused, reinforced and atomic alloys the recipe uses.
     */
    private List<EmiIngredient> slots() {
        // A new list on every call. getInputs and addWidgets each build their own, in the same
        // order.
        List<EmiIngredient> slots = new ArrayList<>();
        // The tagged input is shown with the osmium amount as its count.
        slots.add(EmiIngredient.of(Ingredient.of(this.recipe.inputTag()), this.recipe.osmium()));
        alloy(slots, MekanismItems.INFUSED_ALLOY.asItem(), this.recipe.infused());
        alloy(slots, MekanismItems.REINFORCED_ALLOY.asItem(), this.recipe.reinforced());
        alloy(slots, MekanismItems.ATOMIC_ALLOY.asItem(), this.recipe.atomic());
        return slots;
    }

    /**
     * Zero or a negative amount adds nothing, so a recipe has from one to four input slots.
     */
    private static void alloy(List<EmiIngredient> slots, Item alloy, int amount) {
        // An alloy the recipe does not use gets no slot.
        if (amount > 0) {
            slots.add(EmiStack.of(alloy, amount));
        }
    }

    @Override
    public List<EmiIngredient> getInputs() {
        return slots();
    }

    @Override
    public List<EmiStack> getOutputs() {
        return List.of(EmiStack.of(this.recipe.result()));
    }

    @Override
    public void addWidgets(WidgetHolder widgets) {
        // Input slots run left to right from INPUT_X, SLOT_STEP apart. With all three alloys, the
        // fourth slot starts at INPUT_X + 3 * SLOT_STEP.
        int at = ForgeSheets.INPUT_X;
        for (EmiIngredient slot : slots()) {
            widgets.addSlot(slot, at, ForgeSheets.SLOT_Y);
            at += ForgeSheets.SLOT_STEP;
        }
        // The arrow sits at a fixed x, whatever the number of input slots.
        widgets.addTexture(EmiTexture.EMPTY_ARROW, ForgeSheets.CIRCUIT_ARROW_X, ForgeSheets.SLOT_Y);
        widgets.addSlot(EmiStack.of(this.recipe.result()), ForgeSheets.OUTPUT_X, ForgeSheets.SLOT_Y).recipeContext(this);
        // The same cost line as the alloy recipe, centred at the same x.
        widgets.addText(ForgeSheets.cost(this.recipe), 62, ForgeSheets.TEXT_Y, ForgeSheets.GREY, false)
                .horizontalAlign(TextWidget.Alignment.CENTER);
    }
}
