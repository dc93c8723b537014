package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.registry.EngineeringRecipes;

import mekanism.common.recipe.upgrade.MekanismShapedRecipe;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;

/**
 * A shaped upgrade recipe that carries a custom name from the ingredient stacks over to the result.
 * When several ingredients are named, the last one in the grid wins.
 */
public final class QuantumNetworkConvertRecipe extends MekanismShapedRecipe {

    public QuantumNetworkConvertRecipe(ShapedRecipe internal) {
        super(internal);
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return EngineeringRecipes.NETWORK_CONVERT.get();
    }

    @Override
    public ItemStack assemble(CraftingInput inventory, HolderLookup.Provider registries) {
        // An empty result means the grid did not match, so there is nothing to name.
        ItemStack output = super.assemble(inventory, registries);
        if (!output.isEmpty()) {
            for (int i = 0; i < inventory.size(); i++) {
                Component name = inventory.getItem(i).get(DataComponents.CUSTOM_NAME);
                // Unnamed slots leave the result alone, so a grid with no named stack keeps the
                // name the base recipe produced.
                if (name != null) {
                    output.set(DataComponents.CUSTOM_NAME, name);
                }
            }
        }
        return output;
    }
}
