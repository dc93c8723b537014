package io.github.obleria.mekanismengineering.integration.mekanism.distributor;

import io.github.obleria.mekanismengineering.common.LogText;
import io.github.obleria.mekanismengineering.common.StackOps;
import io.github.obleria.mekanismengineering.common.distribution.DistributionCycle;
import io.github.obleria.mekanismengineering.common.distribution.DistributorStatus;
import io.github.obleria.mekanismengineering.config.ServerConfig;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.inventory.IInventorySlot;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Item routing: batch building, destination selection and running the fairness kernel
 * towards the item handlers of the output faces.
 */
public abstract class DistributorRouter extends DistributorDelivery {

    /** Result for cycles that do not run an operation. */
    private static final DistributionCycle.Result NOTHING =
          new DistributionCycle.Result(0L, 0L, new long[0], List.of(), false, false);

    /** Whether the "destination accepted a different amount" warning was already logged. */
    private boolean anomalyLogged;

    /** One consolidated batch: a representative item, the slots it spans, its total and the faces to exclude. */
    private record Batch(ItemStack sample, List<Integer> slots, long total, int excluded) {}

    protected DistributorRouter(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    @Override
    public DistributionCycle.Result runOperation() {
        // The routing flag blocks re-entry: a call that arrives while a cycle is still running
        // returns NOTHING rather than nesting a second cycle. Client levels and removed blocks
        // never route.
        if (routing || isRemoved() || !(level instanceof ServerLevel server)) {
            return NOTHING;
        }
        routing = true;
        try {
            return route(server);
        } finally {
            routing = false;
            // Clear stale inbound bits of slots that are empty after the cycle.
            for (int i = 0; i < SLOT_COUNT; i++) {
                if (bufferSlots.get(i).isEmpty()) {
                    setInboundMask(i, 0);
                }
            }
        }
    }

    /** Runs one routing cycle: availability checks, source and destination selection, move. */
    private DistributionCycle.Result route(ServerLevel server) {
        // Overflow goes back into the buffer first, so those items can be picked as this cycle's
        // source.
        reintegrateOverflow();
        int faces = routingFaces();
        if (faces < 0) {
            return NOTHING;
        }
        List<Destination> outputs = outputs(server, faces);
        if (outputs == null) {
            updateStatus(DistributorStatus.NO_OUTPUT);
            return NOTHING;
        }
        int firstSlot = nextSourceSlot();
        if (firstSlot < 0) {
            updateStatus(DistributorStatus.IDLE);
            return NOTHING;
        }
        // The cursor moves past the chosen slot before anything is delivered, so it advances even
        // when no face turns out to be eligible.
        sourceCursor = (firstSlot + 1) % SLOT_COUNT;
        Batch batch = batchOf(firstSlot);
        List<Destination> eligible = new ArrayList<>(outputs.size());
        for (Destination candidate : outputs) {
            // Skip every face that fed a slot of this batch.
            if ((batch.excluded() & (1 << candidate.direction().ordinal())) == 0) {
                eligible.add(candidate);
            }
        }
        if (eligible.isEmpty()) {
            updateStatus(isBufferFull() ? DistributorStatus.BUFFER_FULL : DistributorStatus.BLOCKED);
            return NOTHING;
        }
        return distribute(server, batch, eligible);
    }

    /** @return the configured face bits, or {@code -1} (status already set) when routing must not run. */
    private int routingFaces() {
        if (!ServerConfig.get(ServerConfig.DISTRIBUTOR_ENABLED)) {
            updateStatus(DistributorStatus.DISABLED);
            return -1;
        }
        if (!canFunction()) {
            updateStatus(DistributorStatus.REDSTONE);
            return -1;
        }
        return outputFaces();
    }

    /** Builds the batch of every buffered stack matching the representative item of {@code firstSlot}. */
    private Batch batchOf(int firstSlot) {
        // The sample has a count of 1 and only serves as the match key for the batch.
        ItemStack sample = bufferSlots.get(firstSlot).getStack().copyWithCount(1);
        List<Integer> sourceSlots = new ArrayList<>(SLOT_COUNT);
        int excluded = 0;
        long total = 0L;
        for (int i = 0; i < SLOT_COUNT; i++) {
            IInventorySlot slot = bufferSlots.get(i);
            if (!slot.isEmpty() && StackOps.sameItem(slot.getStack(), sample)) {
                sourceSlots.add(i);
                // The long total sums every matching slot, not just firstSlot; the excluded bits
                // are the union of those slots' inbound masks.
                total += slot.getCount();
                excluded |= inboundMask(i);
            }
        }
        return new Batch(sample, sourceSlots, total, excluded);
    }

    /** Runs the configured fairness kernel and persists its result. */
    private DistributionCycle.Result distribute(ServerLevel server, Batch batch, List<Destination> eligible) {
        DistributorItemType type = DistributorItemType.of(batch.sample(), server.registryAccess());
        long scale = creditScale();
        // The item credit is recomputed from creditScale() on every cycle.
        credits.setItem(1073741824L * scale);
        long[] faceCredits = credits.of(type);
        // These arrays follow the order of eligible, while faceCredits is indexed by side ordinal;
        // destination.side() maps one to the other.
        int[] batchWeights = new int[eligible.size()];
        long[] batchCredits = new long[eligible.size()];
        List<HandlerSink> sinks = new ArrayList<>(eligible.size());
        for (int i = 0; i < eligible.size(); i++) {
            Destination destination = eligible.get(i);
            batchWeights[i] = getEffectiveWeight(destination.side());
            batchCredits[i] = faceCredits[destination.side().ordinal()];
            sinks.add(new HandlerSink(destination, batch.sample(), batch.slots(), batch.excluded()));
        }
        DistributionCycle.Result result = DistributionCycle.run(batch.total(), sinks, batchWeights, batchCredits,
              atomic, scale);
        if (isRemoved()) {
            return result; // never write state after removal
        }
        if (result.moved() > 0L) {
            // Credits are only committed when something moved.
            for (int i = 0; i < eligible.size(); i++) {
                // result.credit(i) belongs to eligible entry i and goes back to that face's
                // ordinal; faces that were not eligible keep their credit.
                faceCredits[eligible.get(i).side().ordinal()] = result.credit(i);
            }
            credits.commit(type, faceCredits);
        }
        report(result);
        return result;
    }

    /** Maps the kernel result onto the status and saves after a move. */
    private void report(DistributionCycle.Result result) {
        // An atomic wait returns early, skipping the anomaly warning and the save.
        if (result.atomicWait()) {
            updateStatus(DistributorStatus.ATOMIC_WAIT);
            return;
        }
        // Warned once per object; later anomalies are silent.
        if (result.anomaly() && !anomalyLogged) {
            anomalyLogged = true;
            LOGGER.warn("A destination of the distributor at {} accepted a different amount than offered; values were clamped.",
                  LogText.line(worldPosition));
        }
        if (result.moved() > 0L) {
            updateStatus(DistributorStatus.ACTIVE);
            markForSave();
        } else {
            updateStatus(isBufferFull() ? DistributorStatus.BUFFER_FULL : DistributorStatus.BLOCKED);
        }
    }
}
