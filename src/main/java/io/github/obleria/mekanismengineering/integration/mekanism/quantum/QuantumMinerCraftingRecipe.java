/*
 * Shaped recipe that passes matching and assembly to a wrapped shaped recipe through
 * GiveBackShapedRecipe, names the digital miner as its base stack, and after assembly moves that
 * miner's overflow component onto the crafted item.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.recipe.GiveBackShapedRecipe;
import io.github.obleria.mekanismengineering.registry.EngineeringRecipes;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;

import mekanism.common.attachments.OverflowAware;
import mekanism.common.registries.MekanismBlocks;
import mekanism.common.registries.MekanismDataComponents;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;

/**
 * Crafts the Quantum Digital Miner from a digital miner; the result keeps the digital miner's
 * overflow.
 */
public final class QuantumMinerCraftingRecipe extends GiveBackShapedRecipe {

    public QuantumMinerCraftingRecipe(ShapedRecipe internal) {
        super(internal);
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return EngineeringRecipes.QUANTUM_MINER_CRAFTING.get();
    }

    @Override
    protected boolean isBase(ItemStack stack) {
        // A stack is the base only when it is the digital miner item; assemble uses the same test
        // to find the stack to copy from.
        return stack.is(MekanismBlocks.DIGITAL_MINER.asItem());
    }

    /** Copies the overflow of the digital miner in the grid onto the result. */
    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registryAccess) {
        ItemStack result = super.assemble(input, registryAccess);
        if (result.isEmpty()) {
            return result;
        }
        // Only the first digital miner in the grid is copied.
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (isBase(stack)) {
                // A miner without the component reads as OverflowAware.EMPTY, so the check below
                // sees an empty map, not null.
                OverflowAware overflow = stack.getOrDefault(MekanismDataComponents.OVERFLOW_AWARE, OverflowAware.EMPTY);
                if (!overflow.overflow().isEmpty()) {
                    // The overflow goes into a new linked map, so the result holds its own map in
                    // the same entry order.
                    result.set(MekanismDataComponents.OVERFLOW_AWARE,
                          new OverflowAware(new Object2IntLinkedOpenHashMap<>(overflow.overflow())));
                }
                // The loop stops at the first digital miner even when its overflow is empty, so a
                // later miner's overflow is never used.
                break;
            }
        }
        return result;
    }
}
