/*
 * Shaped crafting recipe that upgrades a base machine item. Matching, assembly and remaining items
 * all run on a copy of the grid whose base stacks have their attached items and chemicals removed.
 * After assembly, the first base stack's attached items are copied into the result, padded with
 * empty stacks up to resultSlots. That stack's attached chemicals are carried over as well.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.common;

import io.github.obleria.mekanismengineering.integration.mekanism.recipe.GiveBackShapedRecipe;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import mekanism.common.attachments.containers.chemical.AttachedChemicals;
import mekanism.common.attachments.containers.item.AttachedItems;
import mekanism.common.registries.MekanismDataComponents;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;

/**
 * Shaped recipe whose result inherits the base item's attached items
 * (padded to the result's slot count) and attached chemicals.
 */
public final class ForgeFactoryCraftingRecipe extends GiveBackShapedRecipe {

    private final Supplier<? extends RecipeSerializer<?>> serializer;
    private final Supplier<? extends Item> base;
    private final int resultSlots;

    public ForgeFactoryCraftingRecipe(ShapedRecipe internal, Supplier<? extends RecipeSerializer<?>> serializer,
          Supplier<? extends Item> base, int resultSlots) {
        super(internal);
        this.serializer = serializer;
        this.base = base;
        this.resultSlots = resultSlots;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return this.serializer.get();
    }

    @Override
    protected boolean isBase(ItemStack stack) {
        return stack.is(this.base.get());
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider provider) {
        // Assembly runs on the stripped grid, and contents are copied afterwards only from the
        // real grid's first base stack.
        ItemStack result = super.assemble(strip(input), provider);
        // Stops at the first base stack and skips copying entirely when assembly produced nothing.
        for (int i = 0; i < input.size() && !result.isEmpty(); i++) {
            ItemStack source = input.getItem(i);
            if (isBase(source)) {
                copyAttached(source, result);
                break;
            }
        }
        return result;
    }

    private void copyAttached(ItemStack source, ItemStack result) {
        AttachedItems items = source.get(MekanismDataComponents.ATTACHED_ITEMS);
        if (items != null) {
            // Example: a base holding 3 slots with resultSlots 5 gives 3 copied stacks then 2
            // empty ones. A base with more slots than resultSlots keeps them all.
            List<ItemStack> padded = new ArrayList<>(items.containers().size());
            for (ItemStack kept : items.containers()) {
                padded.add(kept.copy());
            }
            while (padded.size() < this.resultSlots) {
                padded.add(ItemStack.EMPTY);
            }
            result.set(MekanismDataComponents.ATTACHED_ITEMS, new AttachedItems(padded));
        }
        AttachedChemicals chemicals = source.get(MekanismDataComponents.ATTACHED_CHEMICALS);
        if (chemicals != null) {
            // Chemicals are set as they are, with no padding or copying.
            result.set(MekanismDataComponents.ATTACHED_CHEMICALS, chemicals);
        }
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        // Uses the same stripped grid as assembly.
        return super.getRemainingItems(strip(input));
    }

    private CraftingInput strip(CraftingInput input) {
        List<ItemStack> stacks = new ArrayList<>(input.size());
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (this.isBase(stack)) {
                // The copy keeps the real grid stack's contents intact while the attachments are
                // removed.
                stack = stack.copy();
                stack.remove(MekanismDataComponents.ATTACHED_ITEMS);
                stack.remove(MekanismDataComponents.ATTACHED_CHEMICALS);
            }
            stacks.add(stack);
        }
        // Keeps the grid's width and height so shaped matching sees the same layout.
        return CraftingInput.of(input.width(), input.height(), stacks);
    }
}
