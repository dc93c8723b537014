/*
 * A shaped upgrade recipe whose base slot takes a time overclocker of any of the five tiers. The
 * give-back shaped recipe it extends handles matching and crafting, and this class supplies only
 * the base test and the registered overclocker-upgrade serializer.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

import io.github.obleria.mekanismengineering.integration.mekanism.recipe.GiveBackShapedRecipe;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;
import io.github.obleria.mekanismengineering.registry.EngineeringRecipes;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;

/**
 * Upgrade recipe whose base ingredient is a time overclocker of any tier.
 */
public final class OverclockerUpgradeRecipe extends GiveBackShapedRecipe {

    public OverclockerUpgradeRecipe(ShapedRecipe internal) {
        super(internal);
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return EngineeringRecipes.OVERCLOCKER_UPGRADE.get();
    }

    @Override
    protected boolean isBase(ItemStack stack) {
        // Matches by item alone and ignores the stack's count and data. A board of a tier missing
        // from this list cannot serve as the base.
        return stack.is(EngineeringBlocks.BASIC_TIME_OVERCLOCKER.asItem())
                || stack.is(EngineeringBlocks.ADVANCED_TIME_OVERCLOCKER.asItem())
                || stack.is(EngineeringBlocks.ELITE_TIME_OVERCLOCKER.asItem())
                || stack.is(EngineeringBlocks.ULTIMATE_TIME_OVERCLOCKER.asItem())
                || stack.is(EngineeringBlocks.SUPRAQUANTUM_TIME_OVERCLOCKER.asItem());
    }
}
