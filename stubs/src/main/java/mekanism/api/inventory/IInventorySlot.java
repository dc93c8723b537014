// Stand-in for the Mekanism mod: one item slot with Mekanism's validated insert/extract.
package mekanism.api.inventory;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public interface IInventorySlot extends IContentsListener {
    ItemStack getStack();

    void setStack(ItemStack stack);

    int getLimit(ItemStack stack);

    boolean isItemValid(ItemStack stack);

    @Nullable
    Slot createContainerSlot();

    default ItemStack insertItem(ItemStack stack, Action action, AutomationType automationType) {
        if (stack.isEmpty() || !isItemValid(stack)) {
            return stack;
        }
        int needed = getLimit(stack) - getCount();
        if (needed <= 0) {
            return stack;
        }
        boolean sameType = false;
        if (isEmpty() || (sameType = ItemStack.isSameItemSameComponents(getStack(), stack))) {
            int toAdd = Math.min(stack.getCount(), needed);
            if (action.execute()) {
                if (sameType) {
                    growStack(toAdd, action);
                } else {
                    setStack(stack.copyWithCount(toAdd));
                }
            }
            return stack.copyWithCount(stack.getCount() - toAdd);
        }
        return stack;
    }

    default ItemStack extractItem(int amount, Action action, AutomationType automationType) {
        if (isEmpty() || amount < 1) {
            return ItemStack.EMPTY;
        }
        ItemStack current = getStack();
        int currentAmount = Math.min(getCount(), current.getMaxStackSize());
        if (currentAmount < amount) {
            amount = currentAmount;
        }
        ItemStack toReturn = current.copyWithCount(amount);
        if (action.execute()) {
            shrinkStack(amount, action);
        }
        return toReturn;
    }

    default int setStackSize(int amount, Action action) {
        if (isEmpty()) {
            return 0;
        } else if (amount <= 0) {
            if (action.execute()) {
                setEmpty();
            }
            return 0;
        }
        ItemStack stack = getStack();
        amount = Math.min(amount, getLimit(stack));
        if (stack.getCount() == amount || action.simulate()) {
            return amount;
        }
        setStack(stack.copyWithCount(amount));
        return amount;
    }

    default int growStack(int amount, Action action) {
        int current = getCount();
        if (amount > 0) {
            amount = Math.min(amount, getLimit(getStack()));
        }
        return setStackSize(current + amount, action) - current;
    }

    default int shrinkStack(int amount, Action action) {
        return -growStack(-amount, action);
    }

    default boolean isEmpty() {
        return getStack().isEmpty();
    }

    default void setEmpty() {
        setStack(ItemStack.EMPTY);
    }

    default int getCount() {
        return getStack().getCount();
    }

    default CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        if (!isEmpty()) {
            tag.put("Item", getStack().save(provider));
        }
        return tag;
    }

    default void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        setStack(ItemStack.parseOptional(provider, tag.getCompound("Item")));
    }
}
