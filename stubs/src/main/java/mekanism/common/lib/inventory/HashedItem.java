// Stand-in for the Mekanism mod: an item type (item + components, count ignored) usable as a map key.
package mekanism.common.lib.inventory;

import net.minecraft.world.item.ItemStack;

public class HashedItem {

    private final ItemStack itemStack;
    private final int hashCode;

    protected HashedItem(ItemStack stack) {
        this.itemStack = stack;
        this.hashCode = ItemStack.hashItemAndComponents(stack);
    }

    public static HashedItem create(ItemStack stack) {
        return new HashedItem(stack.copyWithCount(1));
    }

    public static HashedItem raw(ItemStack stack) {
        return new HashedItem(stack);
    }

    public ItemStack getInternalStack() {
        return itemStack;
    }

    public ItemStack createStack(int size) {
        return size <= 0 ? ItemStack.EMPTY : itemStack.copyWithCount(size);
    }

    @Override
    public boolean equals(Object obj) {
        return obj == this || obj instanceof HashedItem other && ItemStack.isSameItemSameComponents(itemStack, other.itemStack);
    }

    @Override
    public int hashCode() {
        return hashCode;
    }
}
