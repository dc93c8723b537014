/*
 * A single processing lane that pairs an input slot with an output slot and holds that lane's
 * progress, plan, pending value and circuit payment. The constructor registers both slots with the
 * builder. An input change fires both the general listener and the replan listener. An output
 * change fires the listener every time but fires replan only when the output's fill level or item
 * kind changes. The static helpers read across all lanes to build save arrays and to compute the
 * comparator level.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.common;

import io.github.obleria.mekanismengineering.common.StackOps;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.AlloyChain;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit.CircuitPayment;

import java.util.function.Predicate;

import mekanism.api.IContentsListener;
import mekanism.common.capabilities.holder.slot.InventorySlotHelper;
import mekanism.common.inventory.slot.InputInventorySlot;
import mekanism.common.inventory.slot.OutputInventorySlot;
import mekanism.common.util.MekanismUtils;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Line {
    public final InputInventorySlot input;
    public final OutputInventorySlot output;
    public double progress;
    public Item workedOn;
    public int permille;
    public final AlloyChain.Kept<ItemStack> plan = new AlloyChain.Kept<>(StackOps::sameItem);
    public int pending = -1;
    public CircuitPayment paid;
    /**
     * Fill level last reported to replan: 0 for empty, 1 for partly filled, 2 for at the slot
     * limit. outputKind holds the matching one-count item.
     */
    private int outputFill;
    private ItemStack outputKind;
    private final IContentsListener replan;

    Line(InventorySlotHelper builder, Predicate<ItemStack> takes, IContentsListener listener, IContentsListener replan, int inputX, int inputY, int outputX, int outputY) {
        this.outputKind = ItemStack.EMPTY;
        this.replan = replan;
        this.input = InputInventorySlot.at(takes, () -> {
            listener.onContentsChanged();
            replan.onContentsChanged();
        }, inputX, inputY);
        this.output = OutputInventorySlot.at(() -> {
            listener.onContentsChanged();
            this.outputChanged();
        }, outputX, outputY);
        builder.addSlot(this.input);
        builder.addSlot(this.output);
    }

    private void outputChanged() {
        ItemStack stack = this.output.getStack();
        // With a limit of 64, a count of 64 gives 2 and a count of 10 gives 1.
        int fill = stack.isEmpty() ? 0 : (stack.getCount() >= this.output.getLimit(stack) ? 2 : 1);
        // Count changes that stay within the partly filled range do not replan. Replanning happens
        // when the level crosses between empty, partial and full, or when a non-empty output
        // switches item.
        if (fill != this.outputFill || fill > 0 && !StackOps.sameItem(this.outputKind, stack)) {
            this.outputFill = fill;
            this.outputKind = stack.copyWithCount(1);
            this.replan.onContentsChanged();
        }

    }

    public int syncedPermille(boolean factory) {
        return ForgeProgress.shown(this.permille, 1000, factory);
    }

    public int syncedProgress(int required, boolean factory) {
        return ForgeProgress.shown((int)this.progress, required, factory);
    }

    public static int[] savedProgress(Line[] lines) {
        int[] saved = new int[lines.length];

        for(int line = 0; line < saved.length; ++line) {
            // Rounds to the nearest whole number and caps at Integer.MAX_VALUE before the int
            // cast, so very large progress does not wrap. For example, 12.6 is saved as 13.
            saved[line] = (int)Math.min(Integer.MAX_VALUE, Math.round(lines[line].progress));
        }

        return saved;
    }

    public static int comparatorLevel(Line[] lines) {
        int count = 0;
        int limit = 0;

        // Counts and limits are summed over all lanes, so the level reflects total output fill
        // rather than any single lane.
        for (Line row : lines) {
            count += row.output.getCount();
            limit += row.output.getLimit(row.output.getStack());
        }

        return MekanismUtils.redstoneLevelFromContents(count, limit);
    }

    public static int[] savedPending(Line[] lines) {
        int[] saved = new int[lines.length];

        for(int line = 0; line < saved.length; ++line) {
            saved[line] = lines[line].pending;
        }

        return saved;
    }
}
