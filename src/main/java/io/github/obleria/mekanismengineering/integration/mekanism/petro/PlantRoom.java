package io.github.obleria.mekanismengineering.integration.mekanism.petro;

import io.github.obleria.mekanismengineering.common.StackOps;

import java.util.Arrays;
import java.util.List;

import mekanism.api.inventory.IInventorySlot;

import net.minecraft.world.item.ItemStack;

/**
 * The room's buffer, counted in memory so room for results can be reserved
 * without touching the slots themselves.
 */
final class PlantRoom {

    /**
     * counts and kinds shadow each slot. Reservations change only these copies, never the slot
     * stacks.
     */
    private final List<IInventorySlot> buffer;
    private final int[] counts;
    private final ItemStack[] kinds;
    private boolean loaded;

    PlantRoom(List<IInventorySlot> buffer) {
        this.buffer = buffer;
        counts = new int[buffer.size()];
        kinds = new ItemStack[buffer.size()];
    }

    /**
     * Marks the view stale but keeps the stack references. release also drops them.
     */
    void reset() {
        loaded = false;
    }

    /** Drop the cached view of the buffer. */
    void release() {
        if (loaded) {
            Arrays.fill(kinds, null);
            loaded = false;
        }
    }

    private void load() {
        for (int i = 0; i < counts.length; i++) {
            ItemStack held = buffer.get(i).getStack();
            counts[i] = held.isEmpty() ? 0 : held.getCount();
            kinds[i] = held;
        }
        loaded = true;
    }

    /** Take room for up to {@code blocks} results, in whole sets that all fit. */
    int claim(ItemStack result, int blocks) {
        if (result.isEmpty() || blocks <= 0) {
            return 0;
        }
        if (!loaded) {
            load();
        }
        // Only whole sets are claimed. With a result count of 4, 10 free and 5 blocks asked, 2 are
        // claimed and 8 reserved.
        int fits = (int) Math.min(blocks, free(result) / result.getCount());
        reserve(result, (long) fits * result.getCount());
        return fits;
    }

    /** What the room can still take of this product, after what is already in it. */
    private long free(ItemStack result) {
        long free = 0;
        // An empty slot only counts in pass 1, because pass 0 requires held > 0. So no slot is
        // counted twice.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < counts.length; i++) {
                free += space(i, result, pass);
            }
        }
        return free;
    }

    /** Mark room as taken by this product. */
    private void reserve(ItemStack result, long amount) {
        long left = amount;
        // Partial stacks are topped up before empty slots are taken, in the same order free
        // counts. So a claim never reserves more than free reported.
        for (int pass = 0; pass < 2 && left > 0; pass++) {
            for (int i = 0; i < counts.length && left > 0; i++) {
                int taken = (int) Math.min(left, space(i, result, pass));
                if (taken > 0) {
                    // Recording the kind lets a later claim of the same item top up this slot in
                    // pass 0.
                    kinds[i] = result;
                    counts[i] += taken;
                    left -= taken;
                }
            }
        }
    }

    /** Room in one slot: pass 0 tops up what is there, pass 1 claims an empty slot. */
    private int space(int slot, ItemStack result, int pass) {
        int held = counts[slot];
        int limit = buffer.get(slot).getLimit(result);
        if (pass == 0) {
            // max keeps a slot already over its limit from reporting negative room.
            return held > 0 && StackOps.sameItem(kinds[slot], result) ? Math.max(0, limit - held) : 0;
        }
        return held == 0 ? limit : 0;
    }
}
