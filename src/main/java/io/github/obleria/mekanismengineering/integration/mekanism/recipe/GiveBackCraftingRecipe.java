/*
 * Concrete give-back shaped recipe that wraps a shaped recipe, reports the supplied serializer,
 * and counts any stack of one supplied item as the base machine whose upgrades and owner carry
 * into the result.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.recipe;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;

/**
 * A {@link GiveBackShapedRecipe} whose base machine is a fixed item and whose serializer is supplied.
 */
public final class GiveBackCraftingRecipe extends GiveBackShapedRecipe {

    private final Supplier<? extends RecipeSerializer<?>> serializer;
    private final Supplier<? extends Item> base;

    public GiveBackCraftingRecipe(ShapedRecipe internal, Supplier<? extends RecipeSerializer<?>> serializer,
            Supplier<? extends Item> base) {
        super(internal);
        this.serializer = serializer;
        this.base = base;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return serializer.get();
    }

    @Override
    protected boolean isBase(ItemStack stack) {
        // Matches by item alone, so components such as stored upgrades do not affect which stack
        // is the base; the supplier is read on every call.
        return stack.is(base.get());
    }
}
