package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import java.util.List;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.content.qio.QIOFrequency;
import mekanism.common.util.InventoryUtils;

import net.minecraft.world.item.ItemStack;

/**
 * Moves a source's items into a list of slots or a QIO frequency.
 *
 * <p>Each slot gives up only what the destination accepts; what is refused stays in the slot or is
 * given back to it.
 */
public final class QuantumDelivery {
    private QuantumDelivery() {
    }

    /** Where the items come from. */
    public interface Source {
        /** The slots to empty. */
        Iterable<IInventorySlot> slots();

        /** Whether a stack must stay behind. */
        default boolean skips(ItemStack stack) {
            return false;
        }

        /** Returns to the slot what the destination didn't take. */
        void giveBack(IInventorySlot slot, ItemStack stack);

        /** Called with the number of items that reached the destination. */
        default void moved(int count) {
        }
    }

    /**
     * Pushes the slots' items into the destination's slots, taking only what the destination
     * accepts.
     *
     * @return a copy of the first stack that was not fully delivered, or {@link ItemStack#EMPTY}
     */
    public static ItemStack toSlots(Source source, List<IInventorySlot> destination) {
        ItemStack first = ItemStack.EMPTY;
        for (IInventorySlot slot : source.slots()) {
            ItemStack stack = slot.getStack();
            if (stack.isEmpty() || source.skips(stack)) {
                continue;
            }
            int count = stack.getCount();
            // The simulation comes first so that only what the destination accepts leaves the
            // slot. Accepted is the count minus the simulated remainder.
            int accepted = count - InventoryUtils.insertItem(destination, stack, Action.SIMULATE, AutomationType.INTERNAL).getCount();
            // A fully refused stack is reported, and the slot is left untouched.
            if (accepted <= 0) {
                first = firstRefused(first, stack);
                continue;
            }
            // A partly accepted stack is reported as a copy of the whole stack, and its accepted
            // part still moves.
            if (accepted < count) {
                first = firstRefused(first, stack);
            }
            ItemStack taken = slot.extractItem(accepted, Action.EXECUTE, AutomationType.INTERNAL);
            ItemStack left = place(source, slot, destination, taken);
            // Only what actually landed counts as moved, not what the simulation promised.
            source.moved(taken.getCount() - left.getCount());
            if (!left.isEmpty()) {
                // The insertion kept less than the simulation promised; the rest goes back.
                first = firstRefused(first, left);
                source.giveBack(slot, left);
            }
        }
        return first;
    }

    /**
     * Inserts {@code taken} into the destination's slots, occupied ones first and then empty ones.
     * If an insertion throws, what is left is given back to the slot before the failure propagates.
     */
    private static ItemStack place(Source source, IInventorySlot slot,
          List<IInventorySlot> destination, ItemStack taken) {
        ItemStack left = taken;
        try {
            // Pass 0 fills targets that already hold items and pass 1 fills empty ones, so items
            // merge into existing stacks before opening new slots.
            for (int pass = 0; pass < 2 && !left.isEmpty(); pass++) {
                for (int i = 0; i < destination.size() && !left.isEmpty(); i++) {
                    var target = destination.get(i);
                    if (target.isEmpty() == (pass == 1)) {
                        left = target.insertItem(left, Action.EXECUTE, AutomationType.INTERNAL);
                    }
                }
            }
            return left;
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError failure) {
            // Only the remainder goes back. Anything inserted before the failure stays in the
            // destination.
            source.giveBack(slot, left);
            throw failure;
        }
    }

    /**
     * Pushes the slots' items into the QIO, taking only what it accepts.
     *
     * @return a copy of the first stack that was not fully delivered, or {@link ItemStack#EMPTY}
     */
    public static ItemStack toQio(Source source, QIOFrequency qio) {
        ItemStack first = ItemStack.EMPTY;
        for (IInventorySlot slot : source.slots()) {
            ItemStack stack = slot.getStack();
            if (stack.isEmpty() || source.skips(stack)) {
                continue;
            }
            int count = stack.getCount();
            long accepted = qio.massInsert(stack, count, Action.SIMULATE);
            if (accepted <= 0) {
                first = firstRefused(first, stack);
                continue;
            }
            if (accepted < count) {
                first = firstRefused(first, stack);
            }
            // The clamp keeps the request within the stack's count, which also makes the int cast
            // lossless.
            ItemStack taken = slot.extractItem((int) Math.min(accepted, count), Action.EXECUTE, AutomationType.INTERNAL);
            long inserted;
            try {
                inserted = qio.massInsert(taken, taken.getCount(), Action.EXECUTE);
            } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError failure) {
                // Return the extracted stack to the slot before the failure propagates.
                source.giveBack(slot, taken);
                throw failure;
            }
            // The clamp keeps the reported move no larger than what was taken out of the slot.
            source.moved((int) Math.min(inserted, taken.getCount()));
            if (inserted < taken.getCount()) {
                // The QIO kept less than it simulated; the rest goes back and is reported.
                ItemStack left = taken.copyWithCount(taken.getCount() - (int) inserted);
                first = firstRefused(first, left);
                source.giveBack(slot, left);
            }
        }
        return first;
    }

    private static ItemStack firstRefused(ItemStack current, ItemStack candidate) {
        // Only the first refusal is kept. A copy is stored so later changes to the slot's stack
        // cannot alter the reported one.
        return current.isEmpty() ? candidate.copy() : current;
    }
}
