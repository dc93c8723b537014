package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.ForeignCall;
import io.github.obleria.mekanismengineering.common.LogText;
import io.github.obleria.mekanismengineering.common.WarnOnce;
import io.github.obleria.mekanismengineering.common.refinery.ModuleDestination;
import io.github.obleria.mekanismengineering.common.refinery.RefineryFormat;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumDelivery;

import java.util.AbstractList;
import java.util.List;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.content.qio.QIOFrequency;

import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;

/**
 * The refinery module's routing: products go into the controller's 64-slot buffer and are sent from there
 * to the selected Quantum or QIO destination, or released to the output port when the module does not route.
 */
final class RefineryModule {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** How many times a throwing destination is logged. */
    private static final int WARNINGS = 3;

    /** The key the limited warning is counted under. */
    private static final String CAUSE = "refinery.module";

    private RefineryModule() {}

    /**
     * Whether the module intercepts the output: it is formed, it is switched on, and a destination is
     * selected.
     */
    static boolean routes(TileEntityRefineryController controller) {
        // All three must hold. A switched-off module, or one with no destination selected, lets
        // products pass straight to the output.
        return controller.moduleFormed()
                && RefineryLinks.module(controller).enabled()
                && RefineryLinks.selected(controller) != null;
    }

    /**
     * Offers a product to the buffer when the module routes, otherwise to the output. What the buffer
     * would not take goes on to the output port if there is one; the remainder is returned.
     */
    static ItemStack offerProduct(TileEntityRefineryController controller, ItemStack stack, Action action) {
        if (!routes(controller)) {
            return RefineryWork.offerToOutput(controller, stack, action);
        }
        // The buffer gets first pick. Only the overflow tries the output port, and without a port
        // the overflow goes back to the caller.
        ItemStack left = offer(controller, stack, action);
        return !left.isEmpty() && controller.hasOutputPort()
                ? RefineryWork.offerToOutput(controller, left, action)
                : left;
    }

    /** Whether products have anywhere to go: an output port, or a routing module. */
    static boolean takesProducts(TileEntityRefineryController controller) {
        return controller.hasOutputPort() || routes(controller);
    }

    /** Inserts as much of the stack as fits into the buffer slots and returns what did not fit. */
    static ItemStack offer(TileEntityRefineryController controller, ItemStack stack, Action action) {
        // Works on a copy because reclaim passes an output slot's live stack even when simulating.
        ItemStack left = stack.copy();
        // Slots fill in index order, and the loop stops as soon as nothing is left.
        for (int i = 0; i < RefineryFormat.MODULE_BUFFER_SLOTS && !left.isEmpty(); i++) {
            left = controller.bufferSlot(i).insertItem(left, action, AutomationType.INTERNAL);
        }
        return left;
    }

    /** Buffer slots holding anything: what the menu's gauge counts. */
    static int used(TileEntityRefineryController controller) {
        // Counts occupied slots, not items: a slot holding one item counts the same as a full one.
        int used = 0;
        for (int i = 0; i < RefineryFormat.MODULE_BUFFER_SLOTS; i++) {
            if (!controller.bufferSlot(i).isEmpty()) {
                used++;
            }
        }
        return used;
    }

    /** One step of the module: moves the buffer towards the destination or the output port. */
    static void run(TileEntityRefineryController controller) {
        // Output port present and an empty buffer: nothing to do.
        if (controller.hasOutputPort() && used(controller) == 0) {
            RefineryLinks.module(controller).setWaiting(false);
            return;
        }
        // Computed once, so reclaim and the branch below agree within this step.
        boolean routes = routes(controller);
        // Routing without an output port: pull what sits in the output slots into the buffer so it is sent.
        if (routes && !controller.hasOutputPort()) {
            // With no port, products stay in the output slots. Pulling them into the buffer is the
            // only way they reach the destination.
            reclaim(controller);
        }
        // Checked again because reclaim may have filled an empty buffer.
        if (used(controller) == 0) {
            RefineryLinks.module(controller).setWaiting(false);
            return;
        }
        if (routes) {
            send(controller);
        } else {
            // A module that does not route is never waiting.
            RefineryLinks.module(controller).setWaiting(false);
            // Not routing: hand the buffer over to the output port.
            if (controller.hasOutputPort()) {
                // Neither routing nor a port: the buffer keeps its contents until one of them
                // appears.
                release(controller);
            }
        }
    }

    /** Moves what fits from the controller's output slots into the buffer. */
    private static void reclaim(TileEntityRefineryController controller) {
        for (int i = 0; i < RefineryFormat.ALL_OUTPUT_SLOTS; i++) {
            IInventorySlot slot = controller.outputSlot(i);
            ItemStack stack = slot.getStack();
            if (stack.isEmpty()) {
                continue;
            }
            // Simulates first so the slot gives up exactly what the buffer takes. For example, 40
            // items with room for 25 means 25 are extracted and 15 stay.
            int accepted = stack.getCount() - offer(controller, stack, Action.SIMULATE).getCount();
            if (accepted > 0) {
                // The extraction was sized by the simulation just above, so the executed offer is
                // expected to take all of it.
                offer(controller, slot.extractItem(accepted, Action.EXECUTE, AutomationType.INTERNAL), Action.EXECUTE);
            }
        }
    }

    private static void send(TileEntityRefineryController controller) {
        // Exposes the buffer to QuantumDelivery: it reads the slots and hands back what a
        // destination refused.
        QuantumDelivery.Source buffer = new QuantumDelivery.Source() {
            @Override
            public Iterable<IInventorySlot> slots() {
                return slotList(controller);
            }

            @Override
            public void giveBack(IInventorySlot slot, ItemStack left) {
                // What the destination would not take goes back into its slot, and any rest elsewhere in
                // the buffer.
                ItemStack rest = slot.insertItem(left, Action.EXECUTE, AutomationType.INTERNAL);
                if (!rest.isEmpty()) {
                    offer(controller, rest, Action.EXECUTE);
                }
            }
        };
        // deliveryFailed is the handler passed for a delivery that throws.
        ForeignCall.run(RefineryModule::deliver, controller, buffer, RefineryModule::deliveryFailed, controller);
    }

    /**
     * Sends the buffer to the chosen destination. The module waits when the destination is unusable or did
     * not take everything.
     */
    private static void deliver(TileEntityRefineryController controller, QuantumDelivery.Source buffer) {
        if (RefineryLinks.module(controller).destination() == ModuleDestination.QIO) {
            QIOFrequency qio = RefineryLinks.usableQio(controller);
            // The module waits when there is no usable QIO frequency or when anything came back
            // unsent.
            RefineryLinks.module(controller).setWaiting(qio == null || !QuantumDelivery.toQio(buffer, qio).isEmpty());
        } else {
            InventoryFrequency frequency = RefineryLinks.usableQuantum(controller);
            RefineryLinks.module(controller)
                    .setWaiting(frequency == null
                            || !QuantumDelivery.toSlots(buffer, frequency.getInventorySlots(null))
                                    .isEmpty());
        }
    }

    /** Handles a destination that threw during delivery: logs a limited warning and marks the module waiting. */
    private static void deliveryFailed(TileEntityRefineryController controller, Throwable failure) {
        // Logging is capped at WARNINGS (3) for the CAUSE key, but the module is still marked
        // waiting on every failure.
        if (WarnOnce.allow(CAUSE, WARNINGS)) {
            LOGGER.warn(
                    "The destination of the Quantum Ore Refinery module at {} threw when it was sent the buffer: {}",
                    controller.getBlockPos(),
                    LogText.line(failure));
        }
        RefineryLinks.module(controller).setWaiting(true);
    }

    /** Moves what fits from the buffer into the controller's output. */
    private static void release(TileEntityRefineryController controller) {
        for (int i = 0; i < RefineryFormat.MODULE_BUFFER_SLOTS; i++) {
            IInventorySlot slot = controller.bufferSlot(i);
            ItemStack stack = slot.getStack();
            if (stack.isEmpty()) {
                continue;
            }
            // Same simulate-then-extract sizing as reclaim, aimed at the output port.
            int accepted = stack.getCount()
                    - RefineryWork.offerToOutput(controller, stack, Action.SIMULATE).getCount();
            if (accepted > 0) {
                RefineryWork.offerToOutput(
                        controller, slot.extractItem(accepted, Action.EXECUTE, AutomationType.INTERNAL),
                        Action.EXECUTE);
            }
        }
    }

    /** The buffer slots as a list view over the controller. */
    private static List<IInventorySlot> slotList(TileEntityRefineryController controller) {
        // Calls bufferSlot on every get, so the list always shows the controller's current slots.
        return new AbstractList<>() {
            @Override
            public IInventorySlot get(int index) {
                return controller.bufferSlot(index);
            }

            @Override
            public int size() {
                return RefineryFormat.MODULE_BUFFER_SLOTS;
            }
        };
    }
}
