package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.common.StackOps;

import java.util.List;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.inventory.IInventorySlot;

import net.minecraft.world.item.ItemStack;

/**
 * Whether a stack would find room in a list of slots, first on the matching stacks and then in
 * empty slots.
 */
final class QuantumMinerFit {

    private QuantumMinerFit() {
    }

    /**
     * Whether the whole stack fits: the matching stacks are counted by their free room, and only
     * the rest is tried against the empty slots.
     */
    static boolean fitsAlone(List<IInventorySlot> slots, ItemStack stack) {
        // An empty stack always fits.
        if (stack.isEmpty()) {
            return true;
        }
        int left = leftAfterStacking(slots, stack);
        if (left == 0) {
            return true;
        }
        // For example, 64 items over two matching stacks with 10 and 20 free leave 34 to be tried
        // in empty slots.
        return fitsInEmptySlots(slots, stack.copyWithCount(left));
    }

    /** What is left once every matching stack has taken what it still has room for. */
    private static int leftAfterStacking(List<IInventorySlot> slots, ItemStack stack) {
        int left = stack.getCount();
        for (IInventorySlot slot : slots) {
            if (!slot.isEmpty() && StackOps.sameItem(stack, slot.getStack())) {
                // Clamping at zero keeps an over-full slot from adding to what is left.
                left -= Math.max(0, slot.getLimit(stack) - slot.getCount());
                if (left <= 0) {
                    // left can go below zero here, and it is reported as 0.
                    return 0;
                }
            }
        }
        return left;
    }

    /** Whether the empty slots take the whole stack, asked with simulated inserts. */
    private static boolean fitsInEmptySlots(List<IInventorySlot> slots, ItemStack stack) {
        ItemStack rest = stack;
        for (IInventorySlot slot : slots) {
            // Only empty slots are tried, so matching slots already counted above are not counted
            // twice.
            if (slot.isEmpty()) {
                // SIMULATE leaves every slot unchanged.
                rest = slot.insertItem(rest, Action.SIMULATE, AutomationType.INTERNAL);
                if (rest.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }
}
