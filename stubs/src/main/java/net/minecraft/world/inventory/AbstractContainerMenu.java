// Stand-in for Minecraft: a menu (container screen logic) — its slots, the carried stack, and click handling.
package net.minecraft.world.inventory;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    @Nullable
    private final MenuType<?> menuType;
    public final int containerId;
    public final NonNullList<Slot> slots = NonNullList.create();
    private ItemStack carried = ItemStack.EMPTY;
    /** What the viewing client was last sent (or said it has, after its click), slot by slot, and its carried stack. */
    private final NonNullList<ItemStack> remoteSlots = NonNullList.create();
    private ItemStack remoteCarried = ItemStack.EMPTY;
    @Nullable
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    public NonNullList<ItemStack> getItems() {
        NonNullList<ItemStack> items = NonNullList.create();
        for (Slot slot : slots) {
            items.add(slot.getItem());
        }
        return items;
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    /** The server's player starts viewing this menu: everything is sent to its client once, then what changes. */
    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        sendAllDataToRemote();
    }

    /** Sends every slot stack and the carried stack to the viewing client. */
    public void sendAllDataToRemote() {
        for (int i = 0; i < slots.size(); i++) {
            remoteSlots.set(i, slots.get(i).getItem().copy());
        }
        remoteCarried = carried.copy();
        if (synchronizer != null) {
            synchronizer.sendInitialData(this, remoteSlots, remoteCarried);
        }
    }

    /** Sends the slot stacks and the carried stack that changed since the viewing client last had them. */
    public void broadcastChanges() {
        // Minecraft also syncs the menu's data slots and notifies its slot listeners here; this
        // stub has neither and only compares stacks.
        for (int i = 0; i < slots.size(); i++) {
            ItemStack stack = slots.get(i).getItem();
            if (!ItemStack.matches(remoteSlots.get(i), stack)) {
                remoteSlots.set(i, stack.copy());
                if (synchronizer != null) {
                    synchronizer.sendSlotChange(this, i, remoteSlots.get(i));
                }
            }
        }
        if (!ItemStack.matches(remoteCarried, carried)) {
            remoteCarried = carried.copy();
            if (synchronizer != null) {
                synchronizer.sendCarriedChange(this, remoteCarried);
            }
        }
    }

    /** What the client's click says the slot now holds, so that only the server's differing result is sent back. */
    public void setRemoteSlot(int slot, ItemStack stack) {
        remoteSlots.set(slot, stack.copy());
    }

    public void setRemoteCarried(ItemStack stack) {
        remoteCarried = stack.copy();
    }

    public void removed(Player player) {
        // Minecraft returns the carried stack to a living, still-connected server player's
        // inventory and drops it otherwise; this stub always places it back in the inventory, on
        // either side.
        if (!carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }

    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Minecraft wraps this call and rethrows any exception as a crash report about the
        // container click; this stub lets the exception pass through unchanged.
        doClick(slotId, button, clickType, player);
    }

    private void doClick(int slotId, int button, ClickType clickType, Player player) {
        Inventory inventory = player.getInventory();
        switch (clickType) {
            case PICKUP -> {
                if (slotId == SLOT_CLICKED_OUTSIDE) {
                    if (!carried.isEmpty()) {
                        player.drop(button == 0 ? carried : carried.split(1), true);
                        if (button == 0) {
                            carried = ItemStack.EMPTY;
                        }
                    }
                    return;
                }
                if (slotId < 0) {
                    return;
                }
                // Minecraft first lets the slot's item and the carried item handle stacking onto
                // each other, which bundles use; this stub goes straight to the plain pickup,
                // place and swap rules.
                Slot slot = slots.get(slotId);
                ItemStack inSlot = slot.getItem();
                if (inSlot.isEmpty()) {
                    if (!carried.isEmpty()) {
                        carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                    }
                } else if (slot.mayPickup(player)) {
                    if (carried.isEmpty()) {
                        int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                        carried = slot.safeTake(amount, Integer.MAX_VALUE, player);
                    } else if (slot.mayPlace(carried)) {
                        if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                            carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                        } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                            ItemStack taken = slot.safeTake(inSlot.getCount(), Integer.MAX_VALUE, player);
                            slot.set(carried);
                            carried = taken;
                        }
                    }
                }
                slot.setChanged();
            }
            case QUICK_MOVE -> {
                if (slotId < 0) {
                    return;
                }
                Slot slot = slots.get(slotId);
                if (!slot.mayPickup(player)) {
                    return;
                }
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                    moved = quickMoveStack(player, slotId);
                }
            }
            case SWAP -> {
                if (slotId < 0 || !(button >= 0 && button < 9 || button == 40)) {
                    return;
                }
                Slot slot = slots.get(slotId);
                ItemStack fromInventory = inventory.getItem(button);
                ItemStack inSlot = slot.getItem();
                if (fromInventory.isEmpty() && inSlot.isEmpty()) {
                    return;
                }
                if (fromInventory.isEmpty()) {
                    if (slot.mayPickup(player)) {
                        inventory.setItem(button, inSlot);
                        slot.set(ItemStack.EMPTY);
                        slot.onTake(player, inSlot);
                    }
                } else if (inSlot.isEmpty()) {
                    if (slot.mayPlace(fromInventory)) {
                        int max = slot.getMaxStackSize(fromInventory);
                        slot.set(fromInventory.getCount() > max ? fromInventory.split(max) : fromInventory);
                        if (fromInventory.getCount() <= max) {
                            inventory.setItem(button, ItemStack.EMPTY);
                        }
                    }
                } else if (slot.mayPickup(player) && slot.mayPlace(fromInventory)
                        && fromInventory.getCount() <= slot.getMaxStackSize(fromInventory)) {
                    slot.set(fromInventory);
                    inventory.setItem(button, inSlot);
                    slot.onTake(player, inSlot);
                }
            }
            case THROW -> {
                if (slotId < 0 || !carried.isEmpty()) {
                    return;
                }
                Slot slot = slots.get(slotId);
                ItemStack thrown = slot.safeTake(button == 0 ? 1 : slot.getItem().getCount(), Integer.MAX_VALUE, player);
                if (!thrown.isEmpty()) {
                    player.drop(thrown, true);
                }
            }
            // Clone, pickup-all and drag-spread clicks do nothing in this stub, whereas Minecraft
            // handles all three.
            default -> {
            }
        }
    }

    /** Moves the stack into the slots in [start, end), merging first, then into empty slots; true when anything moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack target = slot.getItem();
                if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                    int max = slot.getMaxStackSize(target);
                    int room = max - target.getCount();
                    if (room > 0) {
                        int amount = Math.min(room, stack.getCount());
                        stack.shrink(amount);
                        target.grow(amount);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
            Slot slot = slots.get(i);
            if (!slot.hasItem() && slot.mayPlace(stack)) {
                int amount = Math.min(stack.getCount(), slot.getMaxStackSize(stack));
                slot.setByPlayer(stack.split(amount));
                slot.setChanged();
                moved = true;
                break;
            }
        }
        return moved;
    }
}
