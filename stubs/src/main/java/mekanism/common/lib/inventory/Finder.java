// Stand-in for the Mekanism mod: a test for which item stacks a transfer request takes.
package mekanism.common.lib.inventory;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface Finder {

    Finder ANY = stack -> true;

    boolean modifies(ItemStack stack);

    static Finder item(Item itemType) {
        return stack -> itemType != null && !stack.isEmpty() && stack.is(itemType);
    }
}
