package io.github.obleria.mekanismengineering.integration.mekanism.distributor;

import io.github.obleria.mekanismengineering.common.LogText;
import io.github.obleria.mekanismengineering.common.StackOps;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.inventory.IInventorySlot;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The overflow buffer: items the distributor could not put back into its buffer accumulate here
 * instead of being dropped on the floor.
 * <p>
 * Overflow is drained back into the buffer as room appears there, and, because it is saved, it
 * survives reloading the block. It is bounded by {@link #MAX_OVERFLOW_ENTRIES}; items beyond that
 * cap are dropped at the block.
 */
public abstract class DistributorOverflow extends DistributorBuffer {

    /** Cap on buffered overflow {@link ItemStack}s (each at most one stack of its item). */
    static final int MAX_OVERFLOW_ENTRIES = 64;

    /** Items the distributor could not place and could not return to its buffer. Saved. */
    final List<ItemStack> overflow = new ArrayList<>();

    /** Whether the overflow warning has already been logged. */
    private boolean overflowLogged;

    protected DistributorOverflow(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /** Number of stacks waiting in the overflow buffer. */
    public int overflowStacks() {
        return overflow.size();
    }

    /**
     * Puts {@code count} items back into the buffer, keeping whatever does not fit as overflow.
     * {@code preferredSlots} are tried first; a preferred slot that took any of the items gets
     * {@code mask} added to its inbound bits. When the block is already removed, the items are
     * dropped instead.
     */
    void restore(ItemStack sample, int count, List<Integer> preferredSlots, int mask) {
        // Works on a copy sized to count, so the caller's sample is never changed.
        ItemStack rest = sample.copyWithCount(count);
        // Once the block is removed nothing may be written back into it, so the items are dropped
        // instead.
        if (isRemoved()) {
            dropReturnedItems(rest);
            return;
        }
        for (int index : preferredSlots) {
            if (rest.isEmpty()) {
                break;
            }
            int before = rest.getCount();
            rest = bufferSlots.get(index).insertItem(rest, Action.EXECUTE, AutomationType.INTERNAL);
            // Only a slot that actually took some items gets the extra inbound bits; a slot that
            // refused everything keeps its mask.
            if (rest.getCount() < before) {
                setInboundMask(index, inboundMask(index) | mask);
            }
        }
        // Whatever the preferred slots refused is offered to every buffer slot in order, the
        // preferred ones included.
        for (IInventorySlot slot : bufferSlots) {
            if (rest.isEmpty()) {
                break;
            }
            rest = slot.insertItem(rest, Action.EXECUTE, AutomationType.INTERNAL);
        }
        if (!rest.isEmpty()) {
            keepOverflow(rest);
        }
    }

    /** Adds items to the overflow buffer, topping up compatible stacks first. */
    void keepOverflow(ItemStack stack) {
        if (isRemoved()) {
            dropReturnedItems(stack);
            return;
        }
        // Copy so the caller's stack is not consumed; the warning below still reports the amount
        // that was passed in.
        ItemStack rest = stack.copy();
        topUpKept(rest);
        // Each new entry holds at most one full stack. Example: 150 items of a 64-stack item, with
        // 63 entries in use and none to top up, add one entry of 64 and drop the other 86.
        while (!rest.isEmpty() && overflow.size() < MAX_OVERFLOW_ENTRIES) {
            overflow.add(rest.split(rest.getMaxStackSize()));
        }
        if (!rest.isEmpty()) {
            dropReturnedItems(rest); // cap reached
        }
        markForSave();
        // Logged at most once per object, however often overflow happens afterwards.
        if (!overflowLogged) {
            overflowLogged = true;
            LOGGER.warn("Distributor at {} kept {} as overflow because the buffer could not take it back (said once).",
                  LogText.line(worldPosition), LogText.line(stack));
        }
    }

    /** Merges into existing overflow stacks of the same type; whatever remains stays in {@code rest}. */
    private void topUpKept(ItemStack rest) {
        // Changes the kept stacks and rest in place; the list never grows here.
        for (ItemStack kept : overflow) {
            if (rest.isEmpty()) {
                break;
            }
            if (StackOps.sameItem(kept, rest) && kept.getCount() < kept.getMaxStackSize()) {
                int moved = Math.min(rest.getCount(), kept.getMaxStackSize() - kept.getCount());
                kept.grow(moved);
                rest.shrink(moved);
            }
        }
    }

    /** Drops items that have no home at the centre of the block; server-side only, empty stacks are ignored. */
    void dropReturnedItems(ItemStack stack) {
        // Nothing happens on the client. The stack is copied so the dropped entity never shares
        // the caller's stack.
        if (level instanceof ServerLevel && !stack.isEmpty()) {
            Containers.dropItemStack(level, worldPosition.getX() + 0.5, worldPosition.getY() + 0.5,
                  worldPosition.getZ() + 0.5, stack.copy());
        }
    }

    /** Moves overflow back into the buffer when room appears there. */
    void reintegrateOverflow() {
        if (overflow.isEmpty()) {
            return;
        }
        boolean changed = false;
        // Walks backwards so remove(i) never shifts an entry that is still to be visited.
        for (int i = overflow.size() - 1; i >= 0; i--) {
            ItemStack kept = overflow.get(i);
            int before = kept.getCount();
            ItemStack rest = kept;
            for (IInventorySlot slot : bufferSlots) {
                if (rest.isEmpty()) {
                    break;
                }
                rest = slot.insertItem(rest, Action.EXECUTE, AutomationType.INTERNAL);
            }
            changed |= rest.getCount() != before;
            if (rest.isEmpty()) {
                overflow.remove(i);
            } else {
                // insertItem hands back the remainder, which may be a different object, so it
                // replaces the entry.
                overflow.set(i, rest);
            }
        }
        // No save when no slot took anything.
        if (changed) {
            markForSave();
        }
    }

    /** Serializes the overflow buffer for the save tag. */
    ListTag overflowTag() {
        ListTag list = new ListTag();
        for (ItemStack stack : overflow) {
            list.add(stack.save(registries()));
        }
        return list;
    }

    /** Parses overflow stacks back out of the save tag. */
    void readOverflow(ListTag saved) {
        // Appends to the current list, which loadRoutingData clears first. Entries that parse to
        // an empty stack are skipped.
        for (int i = 0; i < saved.size(); i++) {
            ItemStack stack = ItemStack.parseOptional(registries(), saved.getCompound(i));
            if (!stack.isEmpty()) {
                overflow.add(stack);
            }
        }
    }
}
