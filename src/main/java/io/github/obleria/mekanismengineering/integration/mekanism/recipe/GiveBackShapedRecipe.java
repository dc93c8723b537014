package io.github.obleria.mekanismengineering.integration.mekanism.recipe;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.Upgrade;
import mekanism.api.fluid.ExtendedFluidHandlerUtils;
import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.attachments.containers.fluid.ComponentBackedFluidHandler;
import mekanism.common.attachments.containers.item.ComponentBackedItemHandler;
import mekanism.common.recipe.upgrade.MekanismShapedRecipe;
import mekanism.common.recipe.upgrade.RecipeUpgradeData;
import mekanism.common.recipe.upgrade.RecipeUpgradeType;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;

/**
 * {@link MekanismShapedRecipe} plus give-backs: when the plain merge fails or would lose data, the
 * inputs are stripped, their items and fluids are put into the result where they fit, and whatever is
 * left comes back in the grid's free slots.
 */
public abstract class GiveBackShapedRecipe extends MekanismShapedRecipe {

    /**
     * Result and remainders come from one fallback run, so the craft and its give-backs agree.
     */
    private record Fallback(ItemStack result, NonNullList<ItemStack> remainders) {}

    protected GiveBackShapedRecipe(ShapedRecipe internal) {
        super(internal);
    }

    /** Whether the stack is the base machine whose upgrades and owner carry over to the result. */
    protected abstract boolean isBase(ItemStack stack);

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registryAccess) {
        ItemStack result = super.assemble(input, registryAccess);
        // The plain result is kept only when it exists and no input loses data.
        if (!mergeRefused(result, input, registryAccess)) {
            return result;
        }
        Fallback fallback = fallback(input, registryAccess);
        // Without a fallback, because no result came out or the give-backs don't fit, the craft
        // yields nothing.
        return fallback == null ? ItemStack.EMPTY : fallback.result();
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        // No registry access is passed here, so the same checks as in assemble run against the empty one.
        boolean refused = mergeRefused(super.assemble(input, RegistryAccess.EMPTY), input, RegistryAccess.EMPTY);
        Fallback fallback = refused ? fallback(input, RegistryAccess.EMPTY) : null;
        // A refused merge without a fallback falls back to the plain remainders, and assemble then
        // yields nothing.
        return fallback == null ? super.getRemainingItems(input) : fallback.remainders();
    }

    /** Whether any input stack carries data of a type the result does not support. */
    private boolean dropsData(CraftingInput input, HolderLookup.Provider registryAccess) {
        Set<RecipeUpgradeType> supported = RecipeUpgradeData.getSupportedTypes(getResultItem(registryAccess));
        // Every slot is checked, not only the base.
        for (int slot = 0; slot < input.size(); slot++) {
            if (GiveBack.dropped(input.getItem(slot), supported)) {
                return true;
            }
        }
        return false;
    }

    /** The plain merge either produced nothing or would lose data. */
    private boolean mergeRefused(ItemStack result, CraftingInput input, HolderLookup.Provider registryAccess) {
        return result.isEmpty() || dropsData(input, registryAccess);
    }

    /** The craft from stripped inputs, with their items and fluids moved into the result or given back. */
    @Nullable
    private Fallback fallback(CraftingInput input, HolderLookup.Provider registryAccess) {
        List<ItemStack> back = new ArrayList<>();
        List<ItemStack> fedItems = new ArrayList<>();
        List<FluidStack> fedFluids = new ArrayList<>();
        // Only the base keeps the upgrades the result takes and its owner; every other input is
        // bare.
        ItemStack result = super.assemble(baseOnly(input, back, fedItems, fedFluids,
                GiveBack.takenBy(getResultItem(registryAccess))), registryAccess);
        if (result.isEmpty()) {
            return null;
        }
        // Without an item handler on the result, each fed stack goes back whole; otherwise only
        // what insertItemStacked could not place.
        ComponentBackedItemHandler items = ContainerType.ITEM.createHandler(result);
        for (ItemStack stack : fedItems) {
            // Inserting a copy keeps the collected stack unchanged.
            GiveBack.add(back, items == null ? stack : ItemHandlerHelper.insertItemStacked(items, stack.copy(), false));
        }
        ComponentBackedFluidHandler fluids = ContainerType.FLUID.createHandler(result);
        for (FluidStack fluid : fedFluids) {
            // Fluid the result's tanks don't take comes back as whole buckets only.
            GiveBack.addBuckets(back,
                    fluids == null ? fluid : ExtendedFluidHandlerUtils.insert(fluid.copy(), null,
                            fluids::getFluidTanks, Action.EXECUTE, AutomationType.MANUAL));
        }
        // Give-backs go into the slots the recipe's own remainders leave empty.
        NonNullList<ItemStack> remainders = GiveBack.placeInFreeSlots(super.getRemainingItems(input), back);
        return remainders == null ? null : new Fallback(result, remainders);
    }

    /**
     * A copy of the grid in which the first base machine keeps the upgrades the result takes and its
     * owner, and every other stack is stripped bare.
     *
     * <p>The base's items and fluids are collected before those of the other stacks.
     */
    private CraftingInput baseOnly(CraftingInput input, List<ItemStack> back, List<ItemStack> items,
            List<FluidStack> fluids, Set<Upgrade> taken) {
        // baseSeen makes only the first matching stack the base; later copies are stripped like
        // any other stack.
        List<ItemStack> slots = new ArrayList<>(input.size());
        List<ItemStack> ignored = new ArrayList<>();
        List<FluidStack> ignoredFluids = new ArrayList<>();
        boolean baseSeen = false;
        for (int slot = 0; slot < input.size(); slot++) {
            ItemStack stack = input.getItem(slot);
            boolean base = !stack.isEmpty() && !baseSeen && isBase(stack);
            baseSeen |= base;
            slots.add(stack.isEmpty() ? stack
                    : base
                            ? GiveBack.strip(stack, taken, true, back, items, fluids)
                            : GiveBack.strip(stack, Set.of(), false, back, ignored, ignoredFluids));
        }
        // Appended after the loop so the base's contents are inserted into the result first.
        items.addAll(ignored);
        fluids.addAll(ignoredFluids);
        // Same width and height, so the shaped pattern still matches the stripped grid.
        return CraftingInput.of(input.width(), input.height(), slots);
    }
}
