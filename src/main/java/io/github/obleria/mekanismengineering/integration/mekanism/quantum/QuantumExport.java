package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.ForeignCall;
import io.github.obleria.mekanismengineering.common.WarnOnce;
import io.github.obleria.mekanismengineering.integration.mekanism.NeighbourInsertion;

import mekanism.api.inventory.IInventorySlot;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.capabilities.item.CursedTransporterItemHandler;
import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.content.network.transmitter.LogisticalTransporterBase;
import mekanism.common.content.qio.QIOFrequency;
import mekanism.common.lib.inventory.TransitRequest;
import mekanism.common.util.InventoryUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The quantum digital miner's export card. It owns the eject timer and sends the buffer
 * outward to the local inventory behind the miner, the linked quantum entangloporter
 * frequency, or a QIO frequency.
 *
 * <p>For the local route, stacks are offered one at a time and the amount each insert took is
 * measured by diffing the stack count before and after, so only what was actually taken is
 * removed from the buffer.
 */
final class QuantumExport extends QuantumLinkCard {

    /** NBT key for the linked frequency. */
    static final String TAG_LINK = "EngineeringExportFrequency";

    /** NBT key for the source. */
    private static final String TAG_SOURCE = "EngineeringExportSource";

    private static final Logger LOGGER = LogUtils.getLogger();

    /** How many times a send throw is logged. */
    private static final int WARNINGS = 3; 

    /** Tag for this card's {@code WarnOnce} count, shared by every miner. */
    private static final String CAUSE = "quantum.export";

    /** The last send was rejected or threw, so the card holds red. */
    private boolean refused;

    /** The item the last rejected send could not place, shown in the status tooltip. */
    private ItemStack blocked = ItemStack.EMPTY;

    /** Ticks until the next send. Starts at 0 so it sends on the first tick. */
    private int delayTicks;

    /** Cached item handler of the block the miner ejects from. */
    @Nullable
    private BlockCapabilityCache<IItemHandler, @Nullable Direction> selfEjectInventory;
    /** Cached item handler of the target one block further behind. */
    @Nullable
    private BlockCapabilityCache<IItemHandler, @Nullable Direction> ejectInventory;

    /**
     * The tag keys keep this card's saved source and link apart from other cards on the same tile.
     */
    QuantumExport(final TileEntityQuantumDigitalMiner tile) {
        super(tile, TAG_SOURCE, TAG_LINK);
    }

    /**
     * Changing the source also clears the red status, since the previous failure no longer
     * applies to the new target.
     */
    @Override
    boolean setSource(final QuantumSource value) {
        final boolean changed = super.setSource(value);
        if (changed) {
            // Only a real change clears red; setting the same source keeps a standing failure
            // visible.
            this.refused = false;
        }
        return changed;
    }

    /** The item the last rejected send could not place, for the status tooltip. */
    ItemStack blocked() {
        return this.blocked;
    }

    /** Sets the tooltip item from a synced field. */
    void receiveBlocked(final ItemStack stack) {
        this.blocked = stack;
    }

    /** The status of the configured card. */
    QuantumLinkStatus status() {
        return status(this.tile.getDoEject(), this.refused);
    }

    /**
     * Drives the eject timer: while do-eject is on, sends the buffer every 10 ticks; with it
     * off, clears the status so a stale red does not linger.
     */
    void tick() {
        if (!this.tile.getDoEject()) {
            this.refused = false;
            this.blocked = ItemStack.EMPTY;
            // Still count down so re-enabling the toggle does not wait a fresh delay.
            if (this.delayTicks > 0) {
                this.delayTicks--;
            }
            return;
        }
        if (this.delayTicks > 0) {
            this.delayTicks--;
            return;
        }
        // After a send, the next 10 ticks only count down from 10 to 0, so sends fall 11 ticks
        // apart.
        this.delayTicks = 10;
        // Sending goes into inventories we do not own, any of which can throw; a throw is
        // handled by sendThrew instead of breaking the tick.
        ForeignCall.run(QuantumExport::send, this, QuantumExport::sendThrew, this);
    }

    /** A throw while sending: log it and mark the card refused. */
    private void sendThrew(final Throwable swallowed) {
        warn(this.tile.getBlockPos(), swallowed);
        // A throw gives no item to blame, so the tooltip item is cleared while the card stays red.
        this.refused = true;
        this.blocked = ItemStack.EMPTY;
    }

    /**
     * Offers each stack of {@code request} to {@code target} in order and returns a response
     * for the first one it takes any of. Null when it takes none.
     */
    @Nullable
    private TransitRequest.TransitResponse offered(final TransitRequest request, final IItemHandler target) {
        for (final TransitRequest.ItemData data : request) {
            final ItemStack offer = data.getStack();
            // Taken is the offered count minus the remainder's count: offering 64 with a remainder
            // of 40 takes 24.
            final int taken = offer.getCount()
                    - NeighbourInsertion.insertInOrder(target, offer, this.tile.getBlockPos()).getCount();
            if (taken > 0) {
                // The loop stops at the first stack that is taken in any part, so at most one
                // stack moves per send.
                return request.createResponse(offer.copyWithCount(taken), data);
            }
        }
        return null;
    }

    /** Sends from the buffer to the chosen source and records whether anything was left. */
    private void send() {
        switch (this.source()) {
            case LOCAL:
                // The local route never turns red: an eject that moves nothing still leaves the
                // card clear.
                this.refused = false;
                this.blocked = ItemStack.EMPTY;
                this.ejectBehind();
                break;
            case QUANTUM:
                // Into the linked frequency's inventory slots.
                final InventoryFrequency frequency = this.link().usable();
                // With no usable frequency, nothing is blocked and refused stays false.
                this.blocked = frequency == null
                        ? ItemStack.EMPTY
                        : QuantumDelivery.toSlots(this.buffer, frequency.getInventorySlots(null));
                this.refused = !this.blocked.isEmpty();
                break;
            case QIO:
                // Into the miner's usable QIO frequency.
                final QIOFrequency qio = this.tile.usableQio();
                this.blocked = qio == null ? ItemStack.EMPTY : QuantumDelivery.toQio(this.buffer, qio);
                this.refused = !this.blocked.isEmpty();
                break;
            default:
                break;
        }
    }

    /** Logs a send throw, at most {@link #WARNINGS} times across all miners via {@link WarnOnce}. */
    private static void warn(final BlockPos at, final Throwable swallowed) {
        if (WarnOnce.allow(CAUSE, WARNINGS)) {
            // Only the exception's class name is logged, not its message or stack trace.
            LOGGER.warn("The export of the Quantum Digital Miner at {}, {}, {} threw when it was sent the "
                    + "buffer ({})", at.getX(), at.getY(), at.getZ(), swallowed.getClass().getName());
        }
    }

    /**
     * Ejects from the buffer into the inventory behind the miner: through a logistical
     * transporter's own eject when the target is one, otherwise by offering stacks in order.
     */
    private void ejectBehind() {
        final Direction direction = this.tile.getDirection();
        final Direction opposite = direction.getOpposite();
        // Ejects from the block above the miner's position, on the side opposite its facing; the
        // target is one block further in that direction.
        final BlockPos ejectPos = this.tile.getBlockPos().above().relative(opposite);
        // The caches are built once, for the position and sides used at that moment. Call
        // forgetCaches whenever the facing or surroundings change, or sends keep using the old
        // target.
        if (this.selfEjectInventory == null) {
            this.selfEjectInventory = Capabilities.ITEM.createCache(this.tile.serverLevel(), ejectPos, opposite);
        }
        if (this.ejectInventory == null) {
            this.ejectInventory = Capabilities.ITEM.createCache(this.tile.serverLevel(), ejectPos.relative(opposite), direction);
        }
        final IItemHandler ejectHandler = this.selfEjectInventory.getCapability();
        final IItemHandler targetHandler = this.ejectInventory.getCapability();
        // If either handler is missing, nothing is sent this round and the status stays clear.
        if (ejectHandler == null || targetHandler == null) {
            return;
        }

        final TransitRequest ejectMap = InventoryUtils.getEjectItemMap(ejectHandler, this.tile.buffer().slots());
        if (ejectMap.isEmpty()) return;

        // A logistical transporter takes the request through its own eject. Any other handler gets
        // the stacks offered in order.
        final TransitRequest.TransitResponse response = targetHandler instanceof CursedTransporterItemHandler
                ? ejectMap.eject(this.tile, ejectPos, targetHandler, 0, LogisticalTransporterBase::getColor)
                : this.offered(ejectMap, targetHandler);
        if (response != null && !response.isEmpty()) {
            // Remove from the buffer what the response accounts for.
            response.useAll();
        }
    }

    /** Drops the cached handlers, so the next send looks the target up afresh. */
    void forgetCaches() {
        this.ejectInventory = null;
        this.selfEjectInventory = null;
    }

    /**
     * The buffer as a delivery source: skips replace targets, gives leftovers back to their
     * slot, and counts moved items on the device meter.
     */
    private final QuantumDelivery.Source buffer = new QuantumDelivery.Source() {

        @Override
        public Iterable<IInventorySlot> slots() {
            return QuantumExport.this.tile.buffer().slots();
        }

        @Override
        public boolean skips(final ItemStack stack) {
            // Replace targets stay in the buffer and are never delivered.
            return QuantumExport.this.tile.isReplaceTarget(stack.getItem());
        }

        @Override
        public void giveBack(final IInventorySlot slot, final ItemStack left) {
            QuantumExport.this.tile.buffer().giveBack(slot, left);
        }

        @Override
        public void moved(final int count) {
            QuantumDeviceMeter.count(QuantumExport.this.tile, QuantumDeviceMeter.Kind.ITEM, true, count);
        }
    };
}
