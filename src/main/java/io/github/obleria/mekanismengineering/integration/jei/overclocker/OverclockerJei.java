/*
 * Once the JEI runtime is available, removes the overclocker items reported as hidden from JEI's
 * ingredient list. Each item is wrapped in a one-count stack.
 */
package io.github.obleria.mekanismengineering.integration.jei.overclocker;

import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import java.util.List;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.world.item.ItemStack;

/**
 * Hides the overclocker items listed by
 * {@link EngineeringBlocks#hiddenOverclockerItems()} from JEI's ingredient list.
 */
public final class OverclockerJei {

    private OverclockerJei() {}

    public static void runtime(IJeiRuntime runtime) {
        List<ItemStack> hidden = EngineeringBlocks.hiddenOverclockerItems().stream().map(ItemStack::new).toList();
        // An empty list skips the call to JEI's ingredient manager entirely.
        if (!hidden.isEmpty()) {
            runtime.getIngredientManager().removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK, hidden);
        }
    }
}
