/*
 * Renders refinery cell slots by drawing nothing and asking JEI's own item-stack renderer for the
 * tooltip, so hovering a cell shows the item's normal tooltip while the view does the drawing.
 */
package io.github.obleria.mekanismengineering.integration.jei;

import java.util.List;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.IIngredientRenderer;
import mezz.jei.api.runtime.IIngredientManager;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Draws nothing; delegates the tooltip to JEI's item renderer.
 */
final class RefineryCellRenderer implements IIngredientRenderer<ItemStack> {

    /**
     * Used only to look up JEI's item-stack renderer on each tooltip request.
     */
    private final IIngredientManager ingredients;

    RefineryCellRenderer(IIngredientManager ingredients) {
        this.ingredients = ingredients;
    }

    @Override
    public void render(GuiGraphics graphics, ItemStack ingredient) {
        // The view draws the cells.
    }

    @Override
    public List<Component> getTooltip(ItemStack ingredient, TooltipFlag flag) {
        // The lookup happens per call rather than once in the constructor.
        return ingredients.getIngredientRenderer(VanillaTypes.ITEM_STACK).getTooltip(ingredient, flag);
    }
}
