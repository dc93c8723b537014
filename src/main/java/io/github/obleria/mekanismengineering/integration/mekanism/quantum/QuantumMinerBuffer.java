package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.common.StackOps;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntMaps;
import it.unimi.dsi.fastutil.objects.Object2IntSortedMap;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.attachments.OverflowAware;
import mekanism.common.lib.inventory.HashedItem;
import mekanism.common.util.InventoryUtils;
import mekanism.common.util.NBTUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/**
 * The miner's drop buffer and everything that moves items in and out of it.
 *
 * <p>{@link #overflow} keeps a count of what does not fit the slots, and how much.
 * {@link #recheckOverflow} is set when the buffer may have changed and cleared once the overflow
 * has been retried, so the overflow is only retried when there is a reason to.
 *
 * <p>{@link #collector} takes any stack handed to it and keeps it as overflow.
 */
final class QuantumMinerBuffer {

    /** The drop buffer. */
    private final List<IInventorySlot> slots;

    /** Run whenever something is added to the overflow. */
    private final Runnable changed;

    /** Items that did not fit the buffer, with their counts, in insertion order. */
    private final Object2IntSortedMap<HashedItem> overflow = new Object2IntLinkedOpenHashMap<>();

    /**
     * Built once, so every caller gets the same predicate, and it always keeps what it is given.
     */
    private final Predicate<ItemStack> collector = this::trackOverflow;

    /** Writes the overflow entries to NBT. */
    private final OverflowEntries entries = new OverflowEntries();

    /**
     * Mirrors whether overflow holds entries. It is only recomputed on removal, load and apply.
     */
    private boolean hasOverflow;

    /**
     * Set on any slot change or overflow addition, and cleared by tryAddOverflow.
     */
    private boolean recheckOverflow;

    QuantumMinerBuffer(List<IInventorySlot> slots, Runnable changed) {
        this.slots = Collections.unmodifiableList(slots);
        this.changed = changed;
    }

    List<IInventorySlot> slots() {
        return slots;
    }

    Predicate<ItemStack> collector() {
        return collector;
    }

    boolean hasOverflow() {
        return hasOverflow;
    }

    void setHasOverflow(boolean value) {
        hasOverflow = value;
    }

    /** A slot's contents changed, so the overflow may fit now. */
    void slotChanged() {
        recheckOverflow = true;
    }

    /** Retries the overflow only when something changed since the last try. */
    void retryOverflow() {
        if (recheckOverflow) {
            tryAddOverflow();
        }
    }

    /** Simulates inserting everything at once and stops at the first one that will not fit. */
    boolean canInsert(List<ItemStack> toInsert) {
        // Nothing to insert always fits.
        if (toInsert.isEmpty()) {
            return true;
        } else if (toInsert.size() == 1) {
            //Nothing to track between stacks, so one stack can be judged against each slot directly
            return QuantumMinerFit.fitsAlone(slots, toInsert.get(0));
        }

        // Snapshot of occupied slots only. Empty slots are absent from the map until fillEmpty
        // simulates into them.
        int count = slots.size();
        Int2ObjectMap<ItemCount> cachedStacks = new Int2ObjectOpenHashMap<>(count);
        for (int i = 0; i < count; i++) {
            IInventorySlot slot = slots.get(i);
            if (!slot.isEmpty()) {
                cachedStacks.put(i, new ItemCount(slot.getStack(), slot.getCount()));
            }
        }

        for (ItemStack stackToInsert : toInsert) {
            // Each stack is judged against the counts left by the earlier ones. For example, two
            // stacks of 40 into a single empty slot with limit 64: the first takes 40, the second
            // tops it to 64 and 16 are left, so the whole list fails.
            if (!simulateInsert(cachedStacks, count, stackToInsert).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Like {@link InventoryUtils#simulateInsert} but works on cached stacks, so we have an accurate
     * simulation across multiple "simulated" insertions that happen together.
     */
    private ItemStack simulateInsert(Int2ObjectMap<ItemCount> cachedStacks, int slotCount, ItemStack stackToInsert) {
        if (stackToInsert.isEmpty()) {
            return stackToInsert;
        }

        // Matching occupied slots are topped up first, and only the remainder is tried on empty
        // slots.
        ItemStack left = stackOnto(cachedStacks, slotCount, stackToInsert.copy());
        return left.isEmpty() ? left : fillEmpty(cachedStacks, slotCount, left, stackToInsert);
    }

    private ItemStack stackOnto(Int2ObjectMap<ItemCount> cachedStacks, int slotCount, ItemStack incoming) {
        ItemStack stack = incoming;
        for (int i = 0; i < slotCount; i++) {
            ItemCount cachedItem = cachedStacks.get(i);
            if (cachedItem != null && StackOps.sameItem(stack, cachedItem.stack)) {
                int limit = slots.get(i).getLimit(stack);
                // A slot already at or over its limit is skipped.
                if (cachedItem.count < limit) {
                    // Example: cached 50, limit 64, incoming 20 gives 70. The slot is capped at 64
                    // and a stack of 6 carries on.
                    cachedItem.count += stack.getCount();
                    if (cachedItem.count <= limit) {
                        //Inserted the entire item
                        return ItemStack.EMPTY;
                    }
                    //Some left over, set slot to full
                    stack = stack.copyWithCount(cachedItem.count - limit);
                    cachedItem.count = limit;
                }
            }
        }
        return stack;
    }

    private ItemStack fillEmpty(Int2ObjectMap<ItemCount> cachedStacks, int slotCount, ItemStack left, ItemStack original) {
        ItemStack stack = left;
        for (int i = 0; i < slotCount; i++) {
            if (!cachedStacks.containsKey(i)) {
                int stackSize = stack.getCount();
                // Empty slots use the slot's own simulated insert, so its validity rules and
                // limits apply and nothing is changed.
                stack = slots.get(i).insertItem(stack, Action.SIMULATE, AutomationType.INTERNAL);
                int remainderSize = stack.getCount();
                if (remainderSize < stackSize) {
                    //Add it to our simulated slots. This is used to ensure that if multiple stacks are being
                    // inserted that we properly take into account the used spaces
                    cachedStacks.put(i, new ItemCount(original, stackSize - remainderSize));
                    if (stack.isEmpty()) {
                        //Inserted the entire item
                        return ItemStack.EMPTY;
                    }
                }
            }
        }
        return stack;
    }

    /** Inserts the stacks; whatever does not fit is kept as overflow. */
    void add(List<ItemStack> stacks) {
        for (ItemStack stack : stacks) {
            // A real insert. Whatever remains is kept as overflow, so nothing is lost.
            ItemStack rest = InventoryUtils.insertItem(slots, stack, Action.EXECUTE, AutomationType.INTERNAL);
            if (!rest.isEmpty()) {
                trackOverflow(rest);
            }
        }
    }

    /**
     * Gives a stack back to the miner: first into the given slot, then into the buffer, and
     * whatever that refuses joins the overflow so it is kept rather than dropped.
     */
    void giveBack(IInventorySlot slot, ItemStack stack) {
        // Order: the given slot first, then the whole buffer, then overflow.
        ItemStack rest = slot.insertItem(stack, Action.EXECUTE, AutomationType.INTERNAL);
        if (!rest.isEmpty()) {
            rest = InventoryUtils.insertItem(slots, rest, Action.EXECUTE, AutomationType.INTERNAL);
        }
        if (!rest.isEmpty()) {
            trackOverflow(rest);
        }
    }

    /**
     * Keeps whatever the buffer could not take.
     *
     * <p>True whenever a non-empty stack was given, since it is always kept.
     */
    private boolean trackOverflow(ItemStack stack) {
        if (!stack.isEmpty()) {
            // Equal items merge into one entry. The linked map keeps first-insertion order, so the
            // oldest items are retried first.
            overflow.mergeInt(HashedItem.create(stack), stack.getCount(), Integer::sum);
            hasOverflow = true;
            recheckOverflow = true;
            changed.run();
            return true;
        }
        return false;
    }

    /** Inserts as many items from the overflow as possible into the buffer. */
    void tryAddOverflow() {
        // With no overflow the loop is skipped, but the recheck flag below is still cleared.
        if (hasOverflow) {
            boolean recheck = false;
            ObjectIterator<Object2IntMap.Entry<HashedItem>> iter = Object2IntMaps.fastIterator(overflow);
            while (iter.hasNext()) {
                Object2IntMap.Entry<HashedItem> entry = iter.next();
                int amount = entry.getIntValue();
                ItemStack stack = InventoryUtils.insertItem(slots, entry.getKey().createStack(amount), Action.EXECUTE, AutomationType.INTERNAL);
                // A fully inserted entry is removed. A partly inserted one keeps only the
                // remainder.
                if (stack.isEmpty()) {
                    iter.remove();
                    recheck = true;
                } else if (stack.getCount() != amount) {
                    entry.setValue(stack.getCount());
                }
            }
            // Only a removal can empty the map, so hasOverflow is recomputed only then.
            if (recheck) {
                hasOverflow = !overflow.isEmpty();
            }
        }
        // Cleared even when nothing moved, so retryOverflow waits for the next slot change or
        // overflow addition.
        recheckOverflow = false;
    }

    void save(HolderLookup.Provider provider, CompoundTag tag, BlockPos pos) {
        // An empty overflow writes no key. read then leaves the current overflow untouched.
        if (overflow.isEmpty()) {
            return;
        }
        ListTag list = entries.write(provider, overflow, pos);
        if (!list.isEmpty()) {
            tag.put("overflow", list);
        }
    }

    /** Loading does not run {@link #changed}: nothing changed, the saved overflow is restored. */
    void read(HolderLookup.Provider provider, CompoundTag data) {
        NBTUtils.setListIfPresent(data, "overflow", net.minecraft.nbt.Tag.TAG_COMPOUND, overflowTag -> {
            overflow.clear();
            OverflowEntries.readInto(provider, overflowTag, overflow);
            hasOverflow = !overflow.isEmpty();
            // Restored overflow is retried on the next retryOverflow.
            recheckOverflow = hasOverflow;
        });
    }

    OverflowAware component() {
        // Copied so the component does not share the live map.
        return new OverflowAware(new Object2IntLinkedOpenHashMap<>(overflow));
    }

    void apply(OverflowAware component) {
        overflow.clear();
        // Replaces the overflow rather than merging into it.
        overflow.putAll(component.overflow());
        hasOverflow = !overflow.isEmpty();
        recheckOverflow = hasOverflow;
    }

    /** Tracks how many of one stack could potentially fit in one of the miner's slots. */
    private static final class ItemCount {

        private final ItemStack stack;

        private int count;

        ItemCount(ItemStack stack, int count) {
            this.stack = stack;
            this.count = count;
        }
    }
}
