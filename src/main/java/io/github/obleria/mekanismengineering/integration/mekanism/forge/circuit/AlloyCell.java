package io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit;

import io.github.obleria.mekanismengineering.common.circuit.CircuitPlanner;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.FamilyCell;

import java.util.Collection;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.functions.ConstantPredicates;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.capabilities.holder.slot.InventorySlotHelper;
import mekanism.common.inventory.container.slot.ContainerSlotType;
import mekanism.common.inventory.container.slot.InventoryContainerSlot;
import mekanism.common.inventory.slot.BasicInventorySlot;
import mekanism.common.registries.MekanismItems;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/// One alloy's cell: the visible slot it is inserted into and the hidden reserve behind it.
public final class AlloyCell {

    /// The reserve holds at most one stack.
    public static final int RESERVE_CAP = 64;

    private final BasicInventorySlot slot;
    private final BasicInventorySlot reserve;
    private final Item item;

    /// @param x the slot's screen x position
    public AlloyCell(Item alloy, @Nullable IContentsListener listener, int x, int y) {
        item = alloy;
        // Any side may insert or extract, but only this cell's alloy fits.
        slot = BasicInventorySlot.at(ConstantPredicates.alwaysTrueBi(), ConstantPredicates.alwaysTrueBi(),
                stack -> stack.is(item), listener, x, y);
        slot.setSlotType(ContainerSlotType.EXTRA);
        // The reserve filters to the same alloy as the visible slot.
        reserve = new Reserve(item, listener);
    }

    /// The alloy a line is missing, or null for redstone and for nothing missing.
    static @Nullable Component nameOf(@Nullable CircuitPlanner.Missing lacks) {
        if (lacks == null) {
            return null;
        }
        // The switch covers every constant, so adding one to Missing fails to compile until it is
        // handled. Redstone is named by CircuitForgeLang.
        return switch (lacks) {
            case REDSTONE -> null;
            case INFUSED -> MekanismItems.INFUSED_ALLOY.getTextComponent();
            case REINFORCED -> MekanismItems.REINFORCED_ALLOY.getTextComponent();
            case ATOMIC -> MekanismItems.ATOMIC_ALLOY.getTextComponent();
        };
    }

    /// The cell slots in order: the redstone cell first, its three alloy cells behind.
    static IInventorySlot[] slotsOf(FamilyCell redstone, AlloyCell[] alloys) {
        // Sized for exactly three alloys: a fourth would index past the array, and fewer would
        // leave null entries.
        IInventorySlot[] slots = {redstone.slot, null, null, null};
        for (int k = 0; k < alloys.length; k++) {
            // Offset by 1 because index 0 holds the redstone slot.
            alloys[k].putSlot(slots, k + 1);
        }
        return slots;
    }

    public Item item() {
        return item;
    }

    /// Adds this cell's visible slot to the builder.
    public void addSlot(InventorySlotHelper builder) {
        builder.addSlot(slot);
    }

    /// Adds the hidden reserve to the builder; it has no container slot.
    public void addReserve(InventorySlotHelper builder) {
        builder.addSlot(reserve);
    }

    public void putSlot(IInventorySlot[] slots, int index) {
        slots[index] = slot;
    }

    public boolean slotEmpty() {
        return slot.isEmpty();
    }

    /// Sets the slot's stack directly.
    public void fill(ItemStack stack) {
        slot.setStack(stack);
    }

    /// Inserts into the visible slot; returns the remainder.
    public ItemStack offerToSlot(ItemStack stack, AutomationType from) {
        // Any other item comes back whole.
        return slot.insertItem(stack, Action.EXECUTE, from);
    }

    /// Inserts straight into the reserve; returns the remainder.
    public ItemStack offerToReserve(ItemStack stack, AutomationType from) {
        return reserve.insertItem(stack, Action.EXECUTE, from);
    }

    public boolean slotIn(Collection<? extends IInventorySlot> slots) {
        return slots.contains(slot);
    }

    public boolean reserveIn(Collection<? extends IInventorySlot> slots) {
        return slots.contains(reserve);
    }

    // ---- the reserve, as the synced int it travels to the client as ---------

    public void setStored(int count) {
        ((Reserve) reserve).set(count <= 0 ? ItemStack.EMPTY : new ItemStack(item, Math.min(count, RESERVE_CAP)));
    }

    /// How many alloys the reserve holds.
    public int stored() {
        // On the client this is set through setStored: a count of 0 or less empties the reserve,
        // and anything above 64 is capped.
        return reserve.getCount();
    }

    /// Moves what the slot holds into the reserve, as far as it fits; the rest stays in the slot.
    /// Reports whether anything moved.
    public boolean absorb() {
        // With 40 in the slot and 50 in the reserve, 14 move and the slot keeps 26.
        if (slot.isEmpty() || reserve.getCount() >= RESERVE_CAP) {
            // Nothing to take, or no room left
            return false;
        }
        // The reserve gets a copy, so the slot shrinks only by what was actually taken.
        ItemStack offered = slot.getStack().copy();
        ItemStack left = reserve.insertItem(offered, Action.EXECUTE, AutomationType.INTERNAL);
        int moved = offered.getCount() - left.getCount();
        if (moved <= 0) {
            return false;
        }
        slot.shrinkStack(moved, Action.EXECUTE);
        return true;
    }

    /// Removes `amount` alloys from the reserve.
    public void spend(int amount) {
        // Zero or negative amounts are ignored.
        if (amount > 0) {
            reserve.shrinkStack(amount, Action.EXECUTE);
        }
    }

    /// Puts alloys back: into the reserve, and only if that overflows into the visible
    /// slot. Returns what fit nowhere.
    public ItemStack deposit(int count) {
        // With 60 in the reserve, depositing 10 puts 4 there and offers 6 to the slot.
        ItemStack left = reserve.insertItem(new ItemStack(item, count), Action.EXECUTE, AutomationType.INTERNAL);
        return left.isEmpty() ? left : slot.insertItem(left, Action.EXECUTE, AutomationType.INTERNAL);
    }

    // ---- the reserve --------------------------------------------------------

    /// The hidden reserve: up to a stack of the cell's alloy, internal access only.
    private static final class Reserve extends BasicInventorySlot {

        Reserve(Item item, @Nullable IContentsListener listener) {
            // Internal-only both ways, so neither automation nor the menu can move items here.
            super(RESERVE_CAP, ConstantPredicates.internalOnly(), ConstantPredicates.internalOnly(),
                    stack -> stack.is(item), listener, 0, 0);
            setSlotType(ContainerSlotType.EXTRA);
        }

        /// Sets the stack without validation.
        void set(ItemStack stack) {
            // Only setStored calls this, for the synced count.
            setStackUnchecked(stack);
        }

        @Override
        public @Nullable InventoryContainerSlot createContainerSlot() {
            return null; // not in the menu: the count reaches the client through the synced int
        }
    }
}
