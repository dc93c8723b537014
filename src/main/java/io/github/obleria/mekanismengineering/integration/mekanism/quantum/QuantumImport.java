/*
 * Supplies a miner with single replacement items and reports how many are available, from the
 * source chosen by source(). take dispatches to one of three paths. LOCAL pulls through a
 * capability cache for the block two above the miner, QUANTUM scans the linked inventory
 * frequency's slots, and QIO mass-extracts from the miner's QIO frequency. Each path returns at
 * most one item, or EMPTY. stock returns the synced clientStock on the client. On the server it
 * returns 0 while DoPull is off and always for LOCAL.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import java.util.function.Predicate;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.content.qio.QIOFrequency;
import mekanism.common.lib.inventory.Finder;
import mekanism.common.lib.inventory.TransitRequest;

import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Where a miner's replacement items come from: the inventory above it, a linked quantum frequency
 * or its QIO frequency.
 */
final class QuantumImport extends QuantumLinkCard {
    static final String TAG_LINK = "EngineeringImportFrequency";

    private static final String TAG_SOURCE = "EngineeringImportSource";

    /**
     * Built on first use and then reused; it targets the block two above the miner, queried from
     * its DOWN side.
     */
    private @Nullable BlockCapabilityCache<IItemHandler, @Nullable Direction> pullInventory;

    /** Item count the client shows; the server reads the source instead. */
    long clientStock;

    QuantumImport(TileEntityQuantumDigitalMiner tile) {
        super(tile, TAG_SOURCE, TAG_LINK);
    }

    /**
     * Takes one replacement item from the configured source, or returns {@link ItemStack#EMPTY}.
     */
    ItemStack take(Item replaceTarget, Predicate<Item> replaceStackMatches) {
        return switch (source()) {
            case LOCAL -> fromInventoryAbove(replaceTarget);
            case QUANTUM -> fromLink(replaceStackMatches);
            case QIO -> fromQio(replaceTarget);
        };
    }

    private @Nullable IItemHandler inventoryAbove() {
        if (pullInventory == null) {
            pullInventory = Capabilities.ITEM.createCache(tile.serverLevel(), tile.getBlockPos().above(2), Direction.DOWN);
        }
        return pullInventory.getCapability();
    }

    private ItemStack fromInventoryAbove(Item replaceTarget) {
        IItemHandler inventory = inventoryAbove();
        if (inventory == null) {
            return ItemStack.EMPTY;
        }
        // Requests exactly one item matching replaceTarget from the inventory.
        TransitRequest request = TransitRequest.definedItem(inventory, 1, Finder.item(replaceTarget));
        if (request.isEmpty()) {
            return ItemStack.EMPTY;
        }
        TransitRequest.TransitResponse response = request.createSimpleResponse();
        // A single-item copy is returned only when useAll comes back empty; otherwise nothing is
        // handed out.
        return response.useAll().isEmpty() ? response.getStack().copyWithCount(1) : ItemStack.EMPTY;
    }

    private ItemStack fromLink(Predicate<Item> replaceStackMatches) {
        InventoryFrequency frequency = link().usable();
        if (frequency == null) {
            return ItemStack.EMPTY;
        }
        // Slots are scanned in order, and the first matching slot that yields an item wins.
        for (IInventorySlot slot : frequency.getInventorySlots(null)) {
            if (!replaceStackMatches.test(slot.getStack().getItem())) {
                continue;
            }
            // Simulating first skips slots that cannot give an item; the executed result is still
            // checked before use.
            if (!slot.extractItem(1, Action.SIMULATE, AutomationType.INTERNAL).isEmpty()) {
                ItemStack taken = slot.extractItem(1, Action.EXECUTE, AutomationType.INTERNAL);
                if (!taken.isEmpty()) {
                    // Only this path records the item with the device meter, as 1.0 of the ITEM
                    // kind.
                    QuantumDeviceMeter.count(tile, QuantumDeviceMeter.Kind.ITEM, false, 1.0);
                    return taken.copyWithCount(1);
                }
            }
        }
        return ItemStack.EMPTY;
    }

    private ItemStack fromQio(Item replaceTarget) {
        QIOFrequency qio = tile.usableQio();
        if (qio == null) {
            return ItemStack.EMPTY;
        }
        ItemStack wanted = new ItemStack(replaceTarget);
        // The simulation must report exactly one extractable item before anything is executed.
        if (qio.massExtract(wanted, 1, Action.SIMULATE) != 1) {
            return ItemStack.EMPTY;
        }
        // wanted already has a count of 1, so it is returned as-is when execution also extracts
        // one.
        return qio.massExtract(wanted, 1, Action.EXECUTE) == 1 ? wanted : ItemStack.EMPTY;
    }

    /** Link status, given whether the miner's {@code DoPull} is on. */
    QuantumLinkStatus status() {
        // The second argument is always false for imports.
        return status(tile.getDoPull(), false);
    }

    /** Replacement items available from the source; the client returns the synced count. */
    long stock() {
        if (tile.isRemote()) {
            return clientStock;
        }
        if (!tile.getDoPull()) {
            return 0;
        }
        return switch (source()) {
            // LOCAL always reports 0, even when the inventory above holds matching items.
            case LOCAL -> 0;
            case QUANTUM -> linkStock();
            case QIO -> qioStock();
        };
    }

    private long linkStock() {
        ItemStack stack = stack();
        // Counts only the single stack returned by stack(), and only when its item is a replace
        // target; otherwise the result is 0.
        return !stack.isEmpty() && tile.isReplaceTarget(stack.getItem()) ? stack.getCount() : 0;
    }

    private long qioStock() {
        QIOFrequency qio = tile.usableQio();
        long stock = 0;
        if (qio != null) {
            // Sums the QIO stored count of each replace target.
            for (Item target : tile.replaceTargets()) {
                stock += qio.getStored(new ItemStack(target));
            }
        }
        return stock;
    }
}
