/*
 * Redistributes items across the input slots of a set of Line lanes according to a plan computed
 * by ForgeSpread. kindsOf gives each lane's input an index into a shared list of distinct item
 * kinds. spread asks ForgeSpread for a plan and applies it only when ForgeSpread.changes reports a
 * difference from the current layout. apply first checks every slot against its planned stack and
 * only then rewrites the slots. save and load store an on/off flag in the block's NBT.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.common;

import io.github.obleria.mekanismengineering.common.StackOps;

import java.util.List;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.inventory.IInventorySlot;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public final class ForgeSpreadSlots {

    public static final int BUTTON = 41500;
    public static final int PERIOD = 10;

    private static final String TAG = "EngineeringSpread";

    private ForgeSpreadSlots() {
    }

    static void save(CompoundTag tag, boolean on) {
        tag.putBoolean(TAG, on);
    }

    static boolean load(CompoundTag tag, boolean canSpread) {
        // Reads as off when spreading is not allowed here, when the tag has no byte entry under
        // the key, or when the stored value is false.
        return canSpread && tag.contains(TAG, Tag.TAG_BYTE) && tag.getBoolean(TAG);
    }

    private static boolean same(ItemStack a, ItemStack b) {
        return StackOps.sameItem(a, b);
    }

    /**
     * Linear search by StackOps.sameItem that returns the first matching index; an unseen item is
     * appended as a one-count copy. For example, with kinds [A] and a stack of B, kinds becomes
     * [A, B] and 1 is returned.
     */
    public static int kindOf(List<ItemStack> kinds, ItemStack stack) {
        for (int k = 0; k < kinds.size(); k++) {
            if (same(kinds.get(k), stack)) {
                return k;
            }
        }
        kinds.add(stack.copyWithCount(1));
        return kinds.size() - 1;
    }

    public static int[] kindsOf(Line[] lines, List<ItemStack> kinds) {
        int[] kindOf = new int[lines.length];
        for (int i = 0; i < lines.length; i++) {
            ItemStack stack = lines[i].input.getStack();
            // Empty inputs get -1, so they belong to no kind and never add an entry to kinds.
            kindOf[i] = stack.isEmpty() ? -1 : kindOf(kinds, stack);
        }
        return kindOf;
    }

    public static boolean[] accepting(Line[] lines, ItemStack product) {
        boolean[] takes = new boolean[lines.length];
        for (int i = 0; i < lines.length; i++) {
            // An empty product counts as accepted. Otherwise a simulated internal insert of a copy
            // must leave nothing over, so an output that could take only part of the product reads
            // as false.
            takes[i] = product.isEmpty()
                    || lines[i].output.insertItem(product.copy(), Action.SIMULATE, AutomationType.INTERNAL).isEmpty();
        }
        return takes;
    }

    public static void spread(
            Line[] lines,
            List<ItemStack> kinds,
            List<ForgeSpread.Line> planned,
            List<ForgeSpread.Group> groups
    ) {
        ForgeSpread.Plan plan = ForgeSpread.plan(planned, groups);
        if (ForgeSpread.changes(planned, plan)) {
            apply(lines, kinds, plan);
        }
    }

    public static void apply(Line[] lines, List<ItemStack> kinds, ForgeSpread.Plan plan) {
        int[] counts = plan.count();
        int[] groups = plan.group();
        // Every slot is validated before any write, so a single rejected count leaves all slots as
        // they were instead of half applied.
        for (int i = 0; i < lines.length; i++) {
            if (counts[i] > 0 && !lines[i].input.isItemValid(kinds.get(groups[i]).copyWithCount(counts[i]))) {
                return;
            }
        }
        for (int i = 0; i < lines.length; i++) {
            write(lines[i].input, counts[i] > 0 ? kinds.get(groups[i]) : ItemStack.EMPTY, counts[i]);
        }
    }

    private static void write(IInventorySlot slot, ItemStack kind, int count) {
        ItemStack now = slot.getStack();
        if (count <= 0) {
            if (!now.isEmpty()) {
                slot.setEmpty();
            }
            return;
        }
        // Writes only when the count or the item differs, which avoids a needless setStack when
        // the slot already holds the planned stack.
        if (now.getCount() != count || !same(now, kind)) {
            slot.setStack(kind.copyWithCount(count));
        }
    }
}
