/*
 * Shows one alloy forging recipe in JEI. The input ingredient and the result sit in slots on one
 * row, with a recipe arrow between them and the forging cost from ForgeSheets centred underneath.
 * The holder's id serves as the registry name, and JEI's recipe holder codec saves the recipe.
 */
package io.github.obleria.mekanismengineering.integration.jei.forge;

import com.mojang.serialization.Codec;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.AlloyForgingRecipe;
import io.github.obleria.mekanismengineering.integration.viewer.ForgeSheets;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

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
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * One alloy forging recipe: a single input, its result, and the forging cost written underneath.
 */
public final class AlloyForgingCategory extends AbstractRecipeCategory<RecipeHolder<AlloyForgingRecipe>> {

    /**
     * The path "alloy_forging" is also the key ForgeArrowHandler uses to find this type from a
     * forge screen's arrow.
     */
    public static final RecipeType<RecipeHolder<AlloyForgingRecipe>> TYPE = RecipeType.createRecipeHolderType(MekanismEngineering.rl("alloy_forging"));

    /**
     * The background size comes from ForgeSheets, so this page matches the circuit forging page.
     * The icon is the alloy forge block.
     */
    public AlloyForgingCategory(IGuiHelper gui) {
        super(TYPE, Component.translatable("jei.mekanismengineering.alloy.category"),
                gui.createDrawableItemLike(EngineeringBlocks.ALLOY_FORGE), ForgeSheets.WIDTH, ForgeSheets.HEIGHT);
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, RecipeHolder<AlloyForgingRecipe> holder, IFocusGroup focuses) {
        AlloyForgingRecipe recipe = holder.value();
        // Every stack the ingredient matches goes into the one slot, and JEI cycles through them.
        builder.addSlot(RecipeIngredientRole.INPUT, ForgeSheets.INPUT_X, ForgeSheets.SLOT_Y).setStandardSlotBackground().addIngredients(recipe.input());
        // copy() gives the slot its own stack, so nothing done to the shown stack reaches the
        // recipe's result.
        builder.addSlot(RecipeIngredientRole.OUTPUT, ForgeSheets.OUTPUT_X, ForgeSheets.SLOT_Y).setOutputSlotBackground().addItemStack(recipe.result().copy());
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder extras, RecipeHolder<AlloyForgingRecipe> holder, IFocusGroup focuses) {
        // The alloy arrow has its own x because this row has fewer slots than the circuit row.
        extras.addRecipeArrow().setPosition(ForgeSheets.ALLOY_ARROW_X, ForgeSheets.SLOT_Y);
    }

    @Override
    public void draw(RecipeHolder<AlloyForgingRecipe> holder, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX, double mouseY) {
        Component text = ForgeSheets.cost(holder.value());
        Font font = Minecraft.getInstance().font;
        // Centred with integer division. For example, a width of 120 and text 50 pixels wide give
        // x = 35; an odd difference rounds to the left. The final false draws the text without a
        // shadow.
        graphics.drawString(font, text, (ForgeSheets.WIDTH - font.width(text)) / 2, ForgeSheets.TEXT_Y, ForgeSheets.GREY, false);
    }

    @Override
    public ResourceLocation getRegistryName(RecipeHolder<AlloyForgingRecipe> holder) {
        // Each recipe's own id, so pages of this category never share a name.
        return holder.id();
    }

    @Override
    public Codec<RecipeHolder<AlloyForgingRecipe>> getCodec(ICodecHelper codecHelper, IRecipeManager recipeManager) {
        // The holder is saved by its recipe id through JEI's helper.
        return codecHelper.getRecipeHolderCodec();
    }
}
