// Stand-in for the Mekanism mod: an item handler over the slots stored in an item stack's AttachedItems component.
package mekanism.common.attachments.containers.item;

import java.util.ArrayList;
import java.util.List;
import mekanism.common.registries.MekanismDataComponents;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public class ComponentBackedItemHandler implements IItemHandler {

    private final ItemStack attachedTo;
    private final List<ItemSlotsBuilder.SlotSpec> slots;

    public ComponentBackedItemHandler(ItemStack attachedTo, List<ItemSlotsBuilder.SlotSpec> slots) {
        this.attachedTo = attachedTo;
        this.slots = slots;
    }

    private List<ItemStack> contents() {
        AttachedItems attached = attachedTo.getOrDefault(MekanismDataComponents.ATTACHED_ITEMS, AttachedItems.EMPTY);
        List<ItemStack> stacks = new ArrayList<>(slots.size());
        for (int i = 0; i < slots.size(); i++) {
            stacks.add(attached.get(i));
        }
        return stacks;
    }

    private void set(int slot, ItemStack stack) {
        List<ItemStack> stacks = contents();
        stacks.set(slot, stack);
        attachedTo.set(MekanismDataComponents.ATTACHED_ITEMS, new AttachedItems(stacks));
    }

    @Override
    public int getSlots() {
        return slots.size();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return slot >= 0 && slot < slots.size() ? contents().get(slot) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty() || !isItemValid(slot, stack)) {
            return stack;
        }
        ItemStack current = getStackInSlot(slot);
        if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, stack)) {
            return stack;
        }
        int limit = Math.min(getSlotLimit(slot), stack.getMaxStackSize());
        int toAdd = Math.min(stack.getCount(), limit - current.getCount());
        if (toAdd <= 0) {
            return stack;
        }
        if (!simulate) {
            set(slot, stack.copyWithCount(current.getCount() + toAdd));
        }
        return stack.copyWithCount(stack.getCount() - toAdd);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount <= 0 || slot < 0 || slot >= slots.size() || !slots.get(slot).canExtract()) {
            return ItemStack.EMPTY;
        }
        ItemStack current = getStackInSlot(slot);
        if (current.isEmpty()) {
            return ItemStack.EMPTY;
        }
        int taken = Math.min(amount, current.getCount());
        if (!simulate) {
            set(slot, current.getCount() == taken ? ItemStack.EMPTY : current.copyWithCount(current.getCount() - taken));
        }
        return current.copyWithCount(taken);
    }

    @Override
    public int getSlotLimit(int slot) {
        // Every slot is capped at 64 in this stub, unlike Mekanism, where each slot sets its own
        // limit.
        return 64;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return slot >= 0 && slot < slots.size() && slots.get(slot).canInsert().test(stack);
    }
}
