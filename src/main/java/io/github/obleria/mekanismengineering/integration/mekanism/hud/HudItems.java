package io.github.obleria.mekanismengineering.integration.mekanism.hud;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The registry name of a stack as a row identity, or empty for an empty stack. */
public final class HudItems {

    private HudItems() {
    }

    public static String id(ItemStack stack) {
        Item item = stack.getItem();
        // Every empty stack yields "" rather than its item's key, so all empty stacks share one
        // identity.
        return stack.isEmpty() ? "" : BuiltInRegistries.ITEM.getKey(item).toString();
    }
}
