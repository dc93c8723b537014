/*
 * Shaped recipe that gives back items, with a quantum fluid pump as its base. It supplies only the
 * serializer and the base test, and leaves matching and assembly to GiveBackShapedRecipe.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import io.github.obleria.mekanismengineering.integration.mekanism.recipe.GiveBackShapedRecipe;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;
import io.github.obleria.mekanismengineering.registry.EngineeringRecipes;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;

/**
 * Shaped recipe whose base ingredient is a quantum fluid pump.
 */
public final class QuantumDigitalPumpCraftingRecipe extends GiveBackShapedRecipe {
    public QuantumDigitalPumpCraftingRecipe(final ShapedRecipe internal) {
        super(internal);
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return EngineeringRecipes.QUANTUM_DIGITAL_PUMP_CRAFTING.get();
    }

    @Override
    protected boolean isBase(final ItemStack stack) {
        // The test looks at the item type alone, so components stored on the pump stack do not
        // change the result.
        return stack.is(EngineeringBlocks.QUANTUM_FLUID_PUMP.asItem());
    }
}
