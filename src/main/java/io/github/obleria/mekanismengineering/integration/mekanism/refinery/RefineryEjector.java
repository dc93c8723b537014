package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.ForeignCall;
import io.github.obleria.mekanismengineering.common.LogText;
import io.github.obleria.mekanismengineering.common.StackOps;
import io.github.obleria.mekanismengineering.common.WarnOnce;
import io.github.obleria.mekanismengineering.common.refinery.RefineryFormat;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.inventory.IInventorySlot;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.slf4j.Logger;

/**
 * Pushes the refinery's products from its output slots into the item handlers next to the output port.
 * Calls into a neighbour's handler go through ForeignCall, and their failures are logged at most
 * [WARNINGS] times.
 */
final class RefineryEjector {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * The warning budget is keyed by the single CAUSE string, so every refinery ejector shares
     * these three warnings.
     */
    private static final int WARNINGS = 3;
    private static final String CAUSE = "refinery.ejector";

    private RefineryEjector() {}

    static void eject(TileEntityRefineryController controller, ServerLevel level, BlockPos port) {
        // When there is nothing to push, no neighbour is asked for its handler.
        if (!hasProducts(controller) || !level.hasChunkAt(port)) {
            return;
        }
        for (var side : Direction.values()) {
            if (controller.isRemoved()) {
                // For a neighbour that places or breaks blocks when given an item, and would otherwise
                // ask for the next face's handler in the middle of this loop.
                return;
            }
            BlockPos next = port.relative(side);
            // Faces whose chunk is unloaded are skipped so ejecting never loads a chunk. Faces
            // that lead into the multiblock are skipped so products never go back into the
            // refinery's own blocks.
            if (!level.hasChunkAt(next) || RefineryFormation.contains(controller.getBlockPos(), controller.getDirection(), next)) {
                continue;
            }
            // The neighbour is asked for the face that touches the port.
            var handler = handlerAt(level, port, next, side.getOpposite());
            if (handler != null) {
                offer(controller, level, port, next, handler);
            }
        }
    }

    // How many faces of the port lead to an item handler outside the multiblock.
    static int outlets(TileEntityRefineryController controller, Level level, BlockPos port) {
        if (level == null || !level.hasChunkAt(port)) {
            return 0;
        }
        int outlets = 0;
        for (var side : Direction.values()) {
            BlockPos next = port.relative(side);
            if (!level.hasChunkAt(next) || RefineryFormation.contains(controller.getBlockPos(), controller.getDirection(), next)) {
                continue;
            }
            if (handlerAt(level, port, next, side.getOpposite()) != null) {
                outlets++;
            }
        }
        return outlets;
    }

    private static IItemHandler handlerAt(Level level, BlockPos port, BlockPos next, Direction face) {
        // A lookup that throws gives null, which counts as no handler, and the failure is reported
        // against the port.
        return ForeignCall.get(RefineryEjector::capabilityAt, level, next, face, null, RefineryEjector::askedItems, port);
    }

    private static IItemHandler capabilityAt(Level level, BlockPos next, Direction face) {
        return level.getCapability(Capabilities.ItemHandler.BLOCK, next, face);
    }

    private static void askedItems(BlockPos port, Throwable failure) {
        warn(port, "asked for its items", failure);
    }

    private static void takingItems(BlockPos port, Throwable failure) {
        warn(port, "taking items", failure);
    }

    private static void warn(BlockPos port, String what, Throwable failure) {
        if (WarnOnce.allow(CAUSE, WARNINGS)) {
            LOGGER.warn("A neighbour of the refinery output port at {} threw when {}: {}",
                    LogText.line(port), LogText.line(what), LogText.line(failure));
        }
    }

    private static void lostWarning(BlockPos next, int items) {
        LOGGER.warn("A neighbour of the refinery output port at {}, {}, {} threw while taking {} items and its slot cannot be read: the offered stack is counted as taken, not given back",
                next.getX(), next.getY(), next.getZ(), items);
    }

    private static boolean hasProducts(TileEntityRefineryController controller) {
        for (int i = 0; i < RefineryFormat.ALL_OUTPUT_SLOTS; i++) {
            if (!controller.outputSlot(i).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    // Wraps a neighbour's handler to record what is left of the offered stack after a real insert. When
    // the insert throws, the slot is read again to work out how much it took before the throw; if that
    // read fails too, the stack is marked unknown and counted as taken.
    private static final class Taken implements IItemHandler {
        private final IItemHandler handler;
        private ItemStack rest;
        private boolean unknown;

        Taken(IItemHandler handler, ItemStack offered) {
            this.handler = handler;
            this.rest = offered;
        }

        @Override public int getSlots() { return handler.getSlots(); }
        @Override public ItemStack getStackInSlot(int slot) { return handler.getStackInSlot(slot); }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // A simulated insert passes straight through and leaves rest untouched.
            if (simulate) {
                return handler.insertItem(slot, stack, true);
            }
            // The slot is read before the real insert so that what was taken can be worked out if
            // the insert throws.
            var before = handler.getStackInSlot(slot);
            // If the slot holds another item, it counts as starting from 0 of this one.
            int had = StackOps.sameItem(before, stack) ? before.getCount() : 0;
            ItemStack left;
            try {
                left = handler.insertItem(slot, stack, false);
            } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError failure) {
                // Work out from the slot how much was taken before the throw.
                rest = remainderAfterThrow(slot, stack, had);
                // The remainder is recorded before rethrowing, so the caller still sees the
                // failure.
                throw failure;
            }
            // insertItemStacked may call this once per slot, each time with the remainder so far.
            // The last call therefore leaves the overall remainder here. If it is never called,
            // rest stays the whole offered stack.
            rest = left;
            return left;
        }

        // What the slot gained since before the insert counts as taken, clamped to the offered count. If the
        // slot cannot be read, nothing is returned and the stack is marked unknown.
        private ItemStack remainderAfterThrow(int slot, ItemStack stack, int had) {
            return ForeignCall.late(() -> {
                var now = handler.getStackInSlot(slot);
                // For example, if the slot had 10, now holds 25 and 20 were offered, the gain is
                // 15 and 5 remain. A gain above the offered count is clamped, which leaves an
                // empty remainder.
                int gained = StackOps.sameItem(now, stack) ? Math.min(stack.getCount(), Math.max(0, now.getCount() - had)) : 0;
                return gained == 0 ? stack : stack.copyWithCount(stack.getCount() - gained);
            }, ItemStack.EMPTY, (self, failure) -> self.unknown = true, this);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return handler.extractItem(slot, amount, simulate);
        }

        @Override public int getSlotLimit(int slot) { return handler.getSlotLimit(slot); }
        @Override public boolean isItemValid(int slot, ItemStack stack) { return handler.isItemValid(slot, stack); }
    }

    // Simulates the insert on a copy of the stack. One that leaves the count intact counts as full, and the
    // slot waits for the next cycle. A handler that throws is treated as taking some.
    private static boolean takesSome(IItemHandler handler, ItemStack stack) {
        // QUIET keeps a throwing probe from being logged. The TRUE fallback still lets the real
        // insert run.
        return ForeignCall.get(RefineryEjector::wouldTake, handler, stack, Boolean.TRUE, ForeignCall.QUIET, null);
    }

    private static Boolean wouldTake(IItemHandler handler, ItemStack stack) {
        // The probe is a copy, so the simulation cannot change the slot's own stack.
        var probe = stack.copy();
        return ItemHandlerHelper.insertItemStacked(handler, probe, true).getCount() < probe.getCount();
    }

    private static void offer(TileEntityRefineryController controller, ServerLevel level, BlockPos port, BlockPos next,
            IItemHandler handler) {
        // The controller is checked again before each slot, since a neighbour's insert may remove
        // it.
        for (int i = 0; i < RefineryFormat.ALL_OUTPUT_SLOTS && !controller.isRemoved(); i++) {
            offerSlot(controller, level, port, next, handler, controller.outputSlot(i));
        }
    }

    private static void offerSlot(TileEntityRefineryController controller, ServerLevel level, BlockPos port, BlockPos next, IItemHandler handler, IInventorySlot slot) {
        // Checking first keeps a full neighbour from having the slot emptied and refilled every
        // cycle.
        if (slot.isEmpty() || !takesSome(handler, slot.getStack())) {
            return;
        }
        var left = slot.extractItem(slot.getCount(), Action.EXECUTE, AutomationType.INTERNAL);
        if (left.isEmpty()) {
            return;
        }
        var taken = new Taken(handler, left);
        // Boolean.FALSE is the simulate argument, so this is the real insert. A throw is reported
        // against the port.
        ForeignCall.run(ItemHandlerHelper::insertItemStacked, taken, left, Boolean.FALSE,
                RefineryEjector::takingItems, port);
        if (taken.unknown) {
            // The count logged is the stack that was offered, which is now lost.
            lostWarning(next, left.getCount());
        }
        left = taken.rest;
        // Whatever the neighbour did not take goes back to the slot.
        if (!left.isEmpty() && !controller.isRemoved()) {
            // A removed controller gets nothing back, and its leftover is dropped instead.
            left = slot.insertItem(left, Action.EXECUTE, AutomationType.INTERNAL);
        }
        if (!left.isEmpty()) {
            // What the slot cannot hold again is dropped at the port.
            Containers.dropItemStack(level, port.getX() + 0.5, port.getY() + 0.5, port.getZ() + 0.5, left.copy());
        }
    }
}
