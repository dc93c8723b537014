/*
 * Shaped crafting recipe that upgrades a receiver and copies its side config, redstone control,
 * attached energy and receiver reserve components onto the result. `GiveBackShapedRecipe` builds
 * the result, `isBase` marks which grid items are receivers, and `assemble` then copies the kept
 * components from the first receiver it finds.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.recipe.GiveBackShapedRecipe;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;
import io.github.obleria.mekanismengineering.registry.EngineeringDataComponents;
import io.github.obleria.mekanismengineering.registry.EngineeringRecipes;

import java.util.List;

import mekanism.common.registries.MekanismDataComponents;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;

/** Shaped upgrade recipe that carries the receiver's configuration, energy and reserve over to the result. */
public final class ReceiverUpgradeRecipe extends GiveBackShapedRecipe {

    /**
     * Only these component types are copied by this class; any other component on the source
     * receiver is not carried over here.
     */
    private static final List<DataComponentType<?>> KEPT = List.of(
            MekanismDataComponents.SIDE_CONFIG.get(),
            MekanismDataComponents.REDSTONE_CONTROL.get(),
            MekanismDataComponents.ATTACHED_ENERGY.get(),
            EngineeringDataComponents.RECEIVER_RESERVE.get()
    );

    public ReceiverUpgradeRecipe(ShapedRecipe internal) {
        super(internal);
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return EngineeringRecipes.RECEIVER_UPGRADE.get();
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider provider) {
        ItemStack result = super.assemble(input, provider);
        // An empty result from the parent is returned untouched and nothing is copied.
        if (result.isEmpty()) {
            return result;
        }
        // Slots are scanned in order, and only the first receiver found supplies the components
        // because of the `break`.
        for (int slot = 0; slot < input.size(); slot++) {
            ItemStack source = input.getItem(slot);
            if (!isReceiver(source)) {
                continue;
            }
            for (DataComponentType<?> type : KEPT) {
                copy(source, result, type);
            }
            break;
        }
        return result;
    }

    @Override
    protected boolean isBase(ItemStack stack) {
        // A receiver of any of the four tiers counts as the base item.
        return isReceiver(stack);
    }

    private static boolean isReceiver(ItemStack stack) {
        return stack.is(EngineeringBlocks.BASIC_ENERGY_RECEIVER.asItem())
                || stack.is(EngineeringBlocks.ADVANCED_ENERGY_RECEIVER.asItem())
                || stack.is(EngineeringBlocks.ELITE_ENERGY_RECEIVER.asItem())
                || stack.is(EngineeringBlocks.ULTIMATE_ENERGY_RECEIVER.asItem());
    }

    private static <T> void copy(ItemStack from, ItemStack to, DataComponentType<T> type) {
        T value = from.get(type);
        // A component absent on the source is skipped, so the result keeps whatever value
        // `super.assemble` gave it.
        if (value != null) {
            to.set(type, value);
        }
    }
}
