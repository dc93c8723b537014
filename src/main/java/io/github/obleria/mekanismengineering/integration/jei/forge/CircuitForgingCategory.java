/*
 * Shows one circuit forging recipe in JEI. The tag input appears with the recipe's osmium count,
 * then one slot for each alloy the recipe needs, then the result, with an arrow and the forging
 * cost centred below. Alloy slots are packed from left to right, so an alloy the recipe does not
 * use leaves no gap. The holder's id is the registry name, and JEI's recipe holder codec saves it.
 */
package io.github.obleria.mekanismengineering.integration.jei.forge;

import com.mojang.serialization.Codec;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.integration.viewer.ForgeSheets;
import io.github.obleria.mekanismengineering.recipe.CircuitForgingRecipe;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import java.util.Arrays;

import mekanism.common.registries.MekanismItems;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.ICodecHelper;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.AbstractRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * One circuit forging recipe: the tagged input (with infused, reinforced and atomic alloy where the recipe asks), its result, and the forging cost written underneath.
 */
public final class CircuitForgingCategory extends AbstractRecipeCategory<RecipeHolder<CircuitForgingRecipe>> {

    /**
     * The path "circuit_forging" is also the key ForgeArrowHandler uses for this type.
     */
    public static final RecipeType<RecipeHolder<CircuitForgingRecipe>> TYPE = RecipeType.createRecipeHolderType(MekanismEngineering.rl("circuit_forging"));

    public CircuitForgingCategory(IGuiHelper gui) {
        super(TYPE, Component.translatable("jei.mekanismengineering.circuit.category"),
                gui.createDrawableItemLike(EngineeringBlocks.CIRCUIT_FORGE), ForgeSheets.WIDTH, ForgeSheets.HEIGHT);
    }

    /**
     * Adds one input slot of count items at x and returns the x for the next slot. A count of zero
     * or less adds nothing and returns x unchanged, so the next alloy moves left into that place.
     * Example: infused 2, reinforced 0, atomic 1 puts infused at 22 and atomic at 22 + SLOT_STEP.
     */
    private static int alloy(IRecipeLayoutBuilder builder, int x, Item item, int count) {
        if (count <= 0) {
            return x;
        }
        builder.addSlot(RecipeIngredientRole.INPUT, x, ForgeSheets.SLOT_Y).setStandardSlotBackground().addItemStack(new ItemStack(item, count));
        return x + ForgeSheets.SLOT_STEP;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, RecipeHolder<CircuitForgingRecipe> holder, IFocusGroup focuses) {
        CircuitForgingRecipe recipe = holder.value();
        // Each item in the input tag is shown in this one slot with the osmium count. A tag with
        // no items gives the slot no stacks.
        builder.addSlot(RecipeIngredientRole.INPUT, ForgeSheets.INPUT_X, ForgeSheets.SLOT_Y).setStandardSlotBackground().addItemStacks(
                Arrays.stream(Ingredient.of(recipe.inputTag()).getItems()).map(stack -> {
                    // Copied so that setting the count does not change the stacks the Ingredient
                    // returns.
                    ItemStack osmium = stack.copy();
                    osmium.setCount(recipe.osmium());
                    return osmium;
                }).toList());
        // The first alloy slot starts at x 22. Each slot that is added moves the next one along by
        // SLOT_STEP.
        int x = 22;
        x = alloy(builder, x, MekanismItems.INFUSED_ALLOY.asItem(), recipe.infused());
        x = alloy(builder, x, MekanismItems.REINFORCED_ALLOY.asItem(), recipe.reinforced());
        // The returned x is not needed, because the output slot has a fixed position.
        alloy(builder, x, MekanismItems.ATOMIC_ALLOY.asItem(), recipe.atomic());
        // Fixed at OUTPUT_X however many alloy slots come before it. The copy keeps the recipe's
        // result apart from the slot's stack.
        builder.addSlot(RecipeIngredientRole.OUTPUT, ForgeSheets.OUTPUT_X, ForgeSheets.SLOT_Y).setOutputSlotBackground().addItemStack(recipe.result().copy());
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder extras, RecipeHolder<CircuitForgingRecipe> holder, IFocusGroup focuses) {
        // The circuit arrow has its own x, away from the longer row of slots.
        extras.addRecipeArrow().setPosition(ForgeSheets.CIRCUIT_ARROW_X, ForgeSheets.SLOT_Y);
    }

    @Override
    public void draw(RecipeHolder<CircuitForgingRecipe> holder, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX, double mouseY) {
        Component text = ForgeSheets.cost(holder.value());
        Font font = Minecraft.getInstance().font;
        // Centred the same way as on the alloy page, with integer division rounding to the left
        // and no shadow.
        graphics.drawString(font, text, (ForgeSheets.WIDTH - font.width(text)) / 2, ForgeSheets.TEXT_Y, ForgeSheets.GREY, false);
    }

    @Override
    public ResourceLocation getRegistryName(RecipeHolder<CircuitForgingRecipe> holder) {
        // The holder's id, unique for each recipe.
        return holder.id();
    }

    @Override
    public Codec<RecipeHolder<CircuitForgingRecipe>> getCodec(ICodecHelper codecHelper, IRecipeManager recipeManager) {
        // The holder is saved by its recipe id through JEI's helper.
        return codecHelper.getRecipeHolderCodec();
    }
}
