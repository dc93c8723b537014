package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import io.github.obleria.mekanismengineering.integration.mekanism.recipe.GiveBackShapedRecipe;
import io.github.obleria.mekanismengineering.registry.EngineeringRecipes;

import java.util.ArrayList;

import mekanism.common.attachments.containers.item.AttachedItems;
import mekanism.common.registries.MekanismBlocks;
import mekanism.common.registries.MekanismDataComponents;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;

import org.jetbrains.annotations.Nullable;

/**
 * Shaped recipe whose base ingredient is an electric pump. The items the pump holds are not carried into the output; they are handed
 * back as remainders, and the recipe yields nothing when the grid has no room for them.
 */
public final class QuantumPumpCraftingRecipe extends GiveBackShapedRecipe {
    public QuantumPumpCraftingRecipe(final ShapedRecipe internal) {
        super(internal);
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return EngineeringRecipes.QUANTUM_PUMP_CRAFTING.get();
    }

    @Override
    protected boolean isBase(final ItemStack stack) {
        return stack.is(MekanismBlocks.ELECTRIC_PUMP.asItem());
    }

    @Override public ItemStack assemble(final CraftingInput input, final HolderLookup.Provider registries) {
        // No output when the pump's contents cannot all be given back.
        if (remainders(input) == null) return ItemStack.EMPTY;
        // The output is built from a copy with the items stripped, so the result never carries the
        // pump's contents, and the grid itself is left unchanged.
        return super.assemble(withoutThePumpsItems(input), registries);
    }

    /** A copy of the input with the electric pumps' attached items removed. */
    private static CraftingInput withoutThePumpsItems(final CraftingInput input) {
        final ArrayList<ItemStack> inputs = new ArrayList<>(input.size());
        for (int i = 0; i < input.size(); ++i) {
            ItemStack stack = input.getItem(i);
            if (stack.is(MekanismBlocks.ELECTRIC_PUMP.asItem())) {
                // Copied first, because the grid's own stacks must not lose their contents.
                stack = stack.copy();
                stack.remove(MekanismDataComponents.ATTACHED_ITEMS);
            }
            inputs.add(stack);
        }
        return CraftingInput.of(input.width(), input.height(), inputs);
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(final CraftingInput input) {
        final NonNullList<ItemStack> remainders = remainders(input);
        // If the contents do not fit, the base remainders are used; assemble yields nothing in
        // that case anyway.
        return remainders == null ? super.getRemainingItems(input) : remainders;
    }

    /** The remainders with the pumps' contents placed in free slots, or null when they do not fit. */
    private @Nullable NonNullList<ItemStack> remainders(final CraftingInput input) {
        // Starts from the base recipe's own remainders, so those keep their slots and contents go
        // only into empty ones.
        final NonNullList<ItemStack> remainders = super.getRemainingItems(withoutThePumpsItems(input));
        // Carried across all pumps and containers, so each search resumes after the last slot
        // filled.
        int free = 0;
        for (int i = 0; i < input.size(); ++i) {
            final ItemStack stack = input.getItem(i);
            if (stack.is(MekanismBlocks.ELECTRIC_PUMP.asItem())) {
                // A pump with no attached items adds nothing. An empty container has count 0, so
                // place returns free unchanged.
                for (final ItemStack contents : stack.getOrDefault(MekanismDataComponents.ATTACHED_ITEMS, AttachedItems.EMPTY).containers()) {
                    free = place(remainders, contents, free);
                    if (free < 0) return null;
                }
            }
        }
        return remainders;
    }

    // Puts contents into empty slots from free on, split into stacks of at most its max size; returns the next slot to try, or -1 if out of room.
    private static int place(final NonNullList<ItemStack> remainders, final ItemStack contents, int free) {
        int next = free;
        for (int left = contents.getCount(); left > 0; ) {
            while (next < remainders.size() && !remainders.get(next).isEmpty()) ++next;
            // Out of empty slots means the whole recipe has no room, and the caller gets null.
            if (next == remainders.size()) return -1;
            // Split by max stack size: 100 items of a 64-stack item take two slots, 64 and 36.
            final int count = Math.min(left, contents.getMaxStackSize());
            remainders.set(next++, contents.copyWithCount(count));
            left -= count;
        }
        return next;
    }
}
