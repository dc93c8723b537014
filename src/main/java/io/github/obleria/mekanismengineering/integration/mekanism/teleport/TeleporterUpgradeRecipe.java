/*
 * Builds a shaped upgrade whose base is a Portable Teleporter and keeps its frequency.
 * GiveBackShapedRecipe does the assembly, using isBase to know which ingredient is the base. Then
 * assemble copies the teleporter frequency component from the first Portable Teleporter in the
 * grid onto the result.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.teleport;

import io.github.obleria.mekanismengineering.integration.mekanism.recipe.GiveBackShapedRecipe;
import io.github.obleria.mekanismengineering.registry.EngineeringRecipes;

import mekanism.common.attachments.FrequencyAware;
import mekanism.common.content.teleporter.TeleporterFrequency;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.registries.MekanismItems;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;

/**
 * Upgrade recipe with a Portable Teleporter as its base: the teleporter's frequency is carried
 * onto the result.
 */
public final class TeleporterUpgradeRecipe extends GiveBackShapedRecipe {

    public TeleporterUpgradeRecipe(ShapedRecipe internal) {
        super(internal);
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return EngineeringRecipes.TELEPORTER_UPGRADE.get();
    }

    @Override
    protected boolean isBase(ItemStack stack) {
        return stack.is(MekanismItems.PORTABLE_TELEPORTER.asItem());
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        ItemStack result = super.assemble(input, registries);
        // An empty result is returned untouched, with no frequency copied onto it.
        if (result.isEmpty()) {
            return result;
        }
        // Slots are scanned in order, so the first Portable Teleporter found supplies the
        // frequency.
        for (int i = 0; i < input.size(); i++) {
            ItemStack ingredient = input.getItem(i);
            if (ingredient.is(MekanismItems.PORTABLE_TELEPORTER.asItem())) {
                FrequencyAware<TeleporterFrequency> aware = ingredient.get(MekanismDataComponents.TELEPORTER_FREQUENCY.get());
                // A teleporter with no frequency set leaves the result's frequency component as
                // super.assemble produced it.
                if (aware != null) {
                    result.set(MekanismDataComponents.TELEPORTER_FREQUENCY.get(), aware);
                }
                // The loop stops at the first teleporter even when it had no frequency, so a later
                // one is never consulted.
                break;
            }
        }
        return result;
    }
}
