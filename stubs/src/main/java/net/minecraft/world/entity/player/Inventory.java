// Stand-in for Minecraft: a player's inventory — 36 main slots (9 hotbar), 4 armour slots and the offhand, saved as a list.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    private static final int SELECTION_SIZE = 9;
    public static final int SLOT_OFFHAND = 40;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public static int getSelectionSize() {
        return SELECTION_SIZE;
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < SELECTION_SIZE;
    }

    public ItemStack getSelected() {
        return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY;
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    private int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getSelected(), stack)) {
            return selected;
        }
        if (hasRemainingSpaceForItem(offhand.get(0), stack)) {
            return SLOT_OFFHAND;
        }
        for (int i = 0; i < items.size(); i++) {
            if (hasRemainingSpaceForItem(items.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack into, ItemStack stack) {
        return !into.isEmpty() && ItemStack.isSameItemSameComponents(into, stack) && into.isStackable()
                && into.getCount() < getMaxStackSize(into);
    }

    /** Puts as much of the stack in as fits (the stack shrinks by what went in); true when all of it went in. */
    public boolean add(ItemStack stack) {
        return add(-1, stack);
    }

    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        // A full inventory gives false here even for a creative player, where Minecraft empties
        // the stack and returns true.
        if (slot == -1 && !stack.isStackable()) {
            int free = getFreeSlot();
            if (free < 0) {
                return false;
            }
            items.set(free, stack.copyAndClear());
            return true;
        }
        int remainder;
        do {
            remainder = stack.getCount();
            int target = slot == -1 ? getSlotWithRemainingSpace(stack) : slot;
            if (target == -1) {
                target = getFreeSlot();
            }
            if (target == -1) {
                break;
            }
            ItemStack current = getItem(target);
            if (current.isEmpty()) {
                current = stack.copyWithCount(0);
                setItem(target, current);
            }
            int moved = Math.min(stack.getCount(), getMaxStackSize(current) - current.getCount());
            current.grow(moved);
            stack.shrink(moved);
        } while (!stack.isEmpty() && stack.getCount() < remainder && slot == -1);
        return stack.isEmpty();
    }

    public void placeItemBackInInventory(ItemStack stack) {
        placeItemBackInInventory(stack, true);
    }

    public void placeItemBackInInventory(ItemStack stack, boolean sendPacket) {
        // sendPacket is ignored here; Minecraft sends the client a slot update for each slot it
        // fills when the flag is set.
        add(stack);
        if (!stack.isEmpty()) {
            player.drop(stack.copyAndClear(), false);
        }
    }

    /** Each item gets its inventory tick, told whether it is in the selected hotbar slot. */
    public void tick() {
        for (NonNullList<ItemStack> compartment : compartments) {
            for (int i = 0; i < compartment.size(); i++) {
                ItemStack stack = compartment.get(i);
                if (!stack.isEmpty()) {
                    stack.getItem().inventoryTick(stack, player.level(), player, i, selected == i);
                }
            }
        }
    }

    /** Each stack with its slot: main slots from 0, armour from 100, the offhand from 150. */
    public ListTag save(ListTag list) {
        int[] firsts = {0, 100, 150};
        for (int c = 0; c < compartments.size(); c++) {
            NonNullList<ItemStack> compartment = compartments.get(c);
            for (int i = 0; i < compartment.size(); i++) {
                if (!compartment.get(i).isEmpty()) {
                    CompoundTag tag = new CompoundTag();
                    tag.putByte("Slot", (byte) (firsts[c] + i));
                    list.add(compartment.get(i).save(player.registryAccess(), tag));
                }
            }
        }
        return list;
    }

    public void load(ListTag list) {
        clearContent();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            int slot = tag.getByte("Slot") & 255;
            ItemStack stack = ItemStack.parse(player.registryAccess(), tag).orElse(ItemStack.EMPTY);
            if (slot < items.size()) {
                items.set(slot, stack);
            } else if (slot >= 100 && slot < 100 + armor.size()) {
                armor.set(slot - 100, stack);
            } else if (slot >= 150 && slot < 150 + offhand.size()) {
                offhand.set(slot - 150, stack);
            }
        }
    }

    private NonNullList<ItemStack> compartmentOf(int[] slot) {
        for (NonNullList<ItemStack> compartment : compartments) {
            if (slot[0] < compartment.size()) {
                return compartment;
            }
            slot[0] -= compartment.size();
        }
        return null;
    }

    @Override
    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public boolean isEmpty() {
        for (NonNullList<ItemStack> compartment : compartments) {
            for (ItemStack stack : compartment) {
                if (!stack.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        int[] at = {slot};
        NonNullList<ItemStack> compartment = compartmentOf(at);
        return compartment == null ? ItemStack.EMPTY : compartment.get(at[0]);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        return stack.isEmpty() ? ItemStack.EMPTY : stack.split(amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        int[] at = {slot};
        NonNullList<ItemStack> compartment = compartmentOf(at);
        if (compartment == null) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = compartment.get(at[0]);
        compartment.set(at[0], ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        int[] at = {slot};
        NonNullList<ItemStack> compartment = compartmentOf(at);
        if (compartment != null) {
            compartment.set(at[0], stack);
        }
    }

    /**
     * Does nothing here; Minecraft's inventory adds one to a change counter on each change.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        // The given player is ignored here and only the owner's isAlive counts; Minecraft instead
        // checks that the owner is not removed and is within reach of the given player.
        return player.isAlive();
    }

    @Override
    public void clearContent() {
        compartments.forEach(compartment -> compartment.replaceAll(stack -> ItemStack.EMPTY));
    }
}
