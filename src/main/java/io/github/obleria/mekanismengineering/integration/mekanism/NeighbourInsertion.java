package io.github.obleria.mekanismengineering.integration.mekanism;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.ForeignCall;
import io.github.obleria.mekanismengineering.common.StackOps;
import io.github.obleria.mekanismengineering.common.WarnOnce;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

import org.slf4j.Logger;

/**
 * Inserts items into a neighbouring item handler, guarding against a handler that throws.
 *
 * <p>When an insertion throws, the slot it was aimed at is read again to work out how much of the stack
 * was actually taken, so items are neither lost nor duplicated where that can be known.
 */
public final class NeighbourInsertion {
    private static final Logger LOGGER = LogUtils.getLogger();

    private NeighbourInsertion() {
    }

    /** How many warnings about throwing neighbours are logged. */
    private static final int WARNINGS = 3;
    /**
     * The key under which WarnOnce counts this class's warnings, so all throwing neighbours share
     * the WARNINGS limit.
     */
    private static final String CAUSE = "neighbour.insertion";

    /**
     * Puts {@code stack} into {@code handler}. A stackable stack first goes to the slots already holding
     * the same item and only then to empty slots; a stack that does not stack goes slot by slot in order.
     *
     * @param handler the handler to insert into
     * @param stack   the stack to insert
     * @param machine the position of the inserting machine, used in warnings
     * @return       what was left over, possibly all of it
     */
    public static ItemStack insertStacked(IItemHandler handler, ItemStack stack, BlockPos machine) {
        // A stack that does not stack cannot be added to a slot that already holds one, so the
        // pass for occupied slots is skipped.
        return insert(handler, stack, machine, stack.isStackable() ? 0 : 1);
    }

    /**
     * Puts {@code stack} into {@code handler}, lowest slot first.
     *
     * @param handler the handler to insert into
     * @param stack   the stack to insert
     * @param machine the position of the inserting machine, used in warnings
     * @return       what was left over, possibly all of it
     */
    public static ItemStack insertInOrder(IItemHandler handler, ItemStack stack, BlockPos machine) {
        return insert(handler, stack, machine, 1);
    }

    /**
     * Whether {@code handler} would take some of {@code stack}, asked by simulation. False when the
     * handler throws.
     */
    public static boolean wouldTake(IItemHandler handler, ItemStack stack, BlockPos machine) {
        // FALSE is the answer when the handler throws.
        return ForeignCall.get(NeighbourInsertion::takesSome, handler, stack, Boolean.FALSE,
                NeighbourInsertion::warn, machine);
    }

    private static Boolean takesSome(IItemHandler handler, ItemStack stack) {
        int slots = handler.getSlots();
        for (int slot = 0; slot < slots; slot++) {
            // Simulated, so nothing moves. One slot that would take at least one item is enough to
            // answer true.
            if (handler.insertItem(slot, stack, true).getCount() < stack.getCount()) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Inserts over one or two passes. With {@code first} 0, pass 0 fills slots already holding the item and
     * pass 1 fills empty slots; with {@code first} 1 only pass 1 runs and every slot is offered in order.
     */
    private static ItemStack insert(IItemHandler handler, ItemStack stack, BlockPos machine, int first) {
        // An empty stack is returned without calling the handler at all.
        if (stack.isEmpty()) {
            return stack;
        }
        ItemStack left = stack;
        // -1 means no real insertion is running. A throw from getSlots or getStackInSlot leaves it
        // at -1 and returns left as it was.
        int slot = -1;
        int had = 0;
        try {
            int slots = handler.getSlots();
            for (int pass = first; pass < 2; pass++) {
                for (int index = 0; index < slots; index++) {
                    ItemStack before = handler.getStackInSlot(index);
                    // Recorded before the insertion so that, after a throw, the slot's new count
                    // can be compared with it.
                    had = heldIn(first, pass, before, left);
                    if (wanted(first, pass, before, had)) {
                        // Remembered so a throw can be traced back to the slot it happened on.
                        slot = index;
                        ItemStack rest = handler.insertItem(index, left, false);
                        // Reset as soon as insertItem returns, so a later throw from
                        // getStackInSlot is not blamed on this slot.
                        slot = -1;
                        left = rest;
                        if (left.isEmpty()) {
                            return left;
                        }
                    }
                }
            }
            return left;
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError e) {
            // When the throw came from a real insertion, the slot is read to see how much it took.
            warn(machine, e);
            if (slot >= 0) {
                // left is still the stack offered to the throwing slot, because it is replaced
                // only after insertItem returns.
                left = remainderAfterThrow(handler, slot, left, had, machine);
            }
            return left;
        }
    }

    /** How much of {@code stack} the slot holds already, or 0 when it holds something else or nothing. */
    private static int held(ItemStack before, ItemStack stack) {
        return ItemStack.isSameItemSameComponents(before, stack) ? before.getCount() : 0;
    }

    /**
     * The count held before insertion; on the empty-slot pass of the stacking order it is taken as 0,
     * since only empty slots are offered there.
     */
    private static int heldIn(int first, int pass, ItemStack before, ItemStack stack) {
        return first == 0 && pass == 1 ? 0 : held(before, stack);
    }

    /**
     * Whether the pass offers this slot: every slot in order, otherwise slots holding the item on pass 0
     * and empty slots on pass 1.
     */
    private static boolean wanted(int first, int pass, ItemStack before, int had) {
        // had > 0 on pass 0 means the slot holds the same item with the same components.
        return first == 1 || (pass == 0 ? had > 0 : before.isEmpty());
    }

    /** Logs a throwing neighbour, up to {@link #WARNINGS} times. */
    private static void warn(BlockPos machine, Throwable failure) {
        if (WarnOnce.allow(CAUSE, WARNINGS)) {
            LOGGER.warn("A neighbour of the machine at {}, {}, {} threw when taking items ({})",
                    machine.getX(), machine.getY(), machine.getZ(), failure.getClass().getName());
        }
    }

    /**
     * What is left of the offered stack after an insertion threw, judged by what the slot holds now.
     * When the slot cannot be read either, the whole stack is counted as taken.
     */
    private static ItemStack remainderAfterThrow(IItemHandler handler, int slot, ItemStack stack, int had,
                                                 BlockPos machine) {
        // The EMPTY fallback counts an unreadable slot as having taken everything, so nothing
        // offered is given back twice.
        return ForeignCall.late(() -> unconsumed(handler, slot, stack, had), ItemStack.EMPTY,
                (where, unreadable) -> LOGGER.warn("A neighbour of the machine at {}, {}, {} threw while taking "
                        + "{} items and its slot cannot be read: the offered stack is counted as taken, not given "
                        + "back", where.getX(), where.getY(), where.getZ(), stack.getCount()), machine);
    }

    /** The offered stack less what the slot gained of the same item. */
    private static ItemStack unconsumed(IItemHandler handler, int slot, ItemStack stack, int had) {
        ItemStack now = handler.getStackInSlot(slot);
        boolean takenFromIt = StackOps.sameItem(now, stack);
        // Example: slot had 10, now holds 25, offered 20, so 15 were gained and 5 are left. A
        // shrunken slot gains 0, and a gain over the offered count is capped at it. A slot now
        // holding another item counts nothing as taken.
        int gained = takenFromIt ? Math.min(stack.getCount(), Math.max(0, now.getCount() - had)) : 0;
        return gained == 0 ? stack : stack.copyWithCount(stack.getCount() - gained);
    }
}
