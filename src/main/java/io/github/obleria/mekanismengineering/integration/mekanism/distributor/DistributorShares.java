package io.github.obleria.mekanismengineering.integration.mekanism.distributor;

import io.github.obleria.mekanismengineering.common.distribution.CountEditor;
import io.github.obleria.mekanismengineering.common.distribution.DistributionMode;
import io.github.obleria.mekanismengineering.common.distribution.DistributionPlanner;
import io.github.obleria.mekanismengineering.common.distribution.RoutingCredits;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.RelativeSide;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Share computation layered onto {@link DistributorFaces}: animation credit scale, per-face share
 * percentages, the reference-batch share counts, and entry-count editing. Reads weights and face
 * modes only.
 */
public abstract class DistributorShares extends DistributorFaces {
    /** Enum values, captured once — {@code values()} clones a fresh array on every call. */
    private static final RelativeSide[] SIDES = RelativeSide.values();

    protected DistributorShares(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /** Deepest pending credit in milliitems, for the sending-animation scale. */
    public long largestCreditMilliItems() {
        // The scale grows with the total enabled output weight, so the same pending credit gives a
        // smaller milliitem figure when more weight is enabled.
        return RoutingCredits.milliItems(credits.largest(), 1073741824L * creditScale());
    }

    /** Sum of enabled output faces' weights, floored at 1 — the credit units per item. */
    long creditScale() {
        long scale = 0;
        for (RelativeSide side : SIDES) {
            if (isOutputSide(side)) {
                scale += getEffectiveWeight(side);
            }
        }
        // Floored at 1, so a machine with no enabled outputs or only zero weights still returns a
        // nonzero scale. Example: output weights 2, 1 and 1 give 4.
        return Math.max(1, scale);
    }

    /** A face's share in whole percent, for the GUI's read-only display. */
    public int sharePercent(RelativeSide side) {
        if (!isOutputSide(side)) {
            return 0;
        }
        long total = 0;
        for (RelativeSide other : SIDES) {
            if (isOutputSide(other)) {
                total += getEffectiveWeight(other);
            }
        }
        long mine = getEffectiveWeight(side);
        // Rounded per face, so the figures need not add to 100: three equal faces show 33 each, 99
        // in total. If every enabled face weighs 0, this returns 0 instead of dividing by zero.
        return total == 0 ? 0 : (int) Math.round(100.0 * mine / total);
    }

    /**
     * The per-face entry counts shaping {@code quantity} items at the effective weights' ratio,
     * indexed by side ordinal. Disabled faces read as zero.
     */
    public long[] referenceCounts(long quantity) {
        List<RelativeSide> sides = new ArrayList<>();
        for (RelativeSide side : SIDES) {
            if (isOutputSide(side)) {
                sides.add(side);
            }
        }
        long[] result = new long[SIDES.length];
        if (sides.isEmpty() || quantity <= 0) {
            return result;
        }
        int[] referenceWeights = new int[sides.size()];
        for (int i = 0; i < sides.size(); i++) {
            referenceWeights[i] = getEffectiveWeight(sides.get(i));
        }
        long[] shares = DistributionPlanner.reference(quantity, referenceWeights);
        for (int i = 0; i < sides.size(); i++) {
            // The shares follow the order of sides and are placed back at each side's ordinal.
            result[sides.get(i).ordinal()] = shares[i];
        }
        return result;
    }

    /** Full lock: Long.MAX_VALUE upward or 1 downward; otherwise the current count plus the step. */
    private static long requestedCount(long current, long step, boolean toLimit) {
        if (toLimit) {
            // Downward the limit is 1, not 0, so the face keeps an entry.
            return step > 0 ? Long.MAX_VALUE : 1;
        }
        return current + step;
    }

    /** Enabled faces in enum order — the index space of {@link #referenceCounts}. */
    private List<RelativeSide> outputSides() {
        List<RelativeSide> outputs = new ArrayList<>();
        for (RelativeSide other : SIDES) {
            if (isOutputSide(other)) {
                outputs.add(other);
            }
        }
        return outputs;
    }

    /**
     * Sets one face's entry count for a {@code batch}-item block, redistributing the rest through
     * {@link CountEditor#setCount}, and switches the machine to Weighted. {@code pinnedMask} holds the
     * faces exempt from automatic balancing.
     *
     * @param toLimit true to move the face to its limit in the step's direction, false to add the step.
     */
    public boolean adjustReferenceCount(RelativeSide side, long step, boolean toLimit, long batch, int pinnedMask) {
        List<RelativeSide> outputs = outputSides();
        int target = outputs.indexOf(side);
        // Rejects a side that is not an output, fewer than two outputs, a batch below the output
        // count or above MAX_REFERENCE_BATCH, and a zero step.
        if (target < 0 || outputs.size() < 2 || batch < outputs.size() || batch > MAX_REFERENCE_BATCH || step == 0) {
            return false;
        }
        long[] reference = referenceCounts(batch);
        long[] counts = new long[outputs.size()];
        boolean[] pinned = new boolean[outputs.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = reference[outputs.get(i).ordinal()];
            // pinnedMask is indexed by side ordinal, not by position in outputs. For example,
            // 0b101 pins the sides with ordinals 0 and 2.
            pinned[i] = (pinnedMask >> outputs.get(i).ordinal() & 1) != 0;
        }
        long[] updated = CountEditor.setCount(counts, target, requestedCount(counts[target], step, toLimit), pinned);
        for (int i = 0; i < updated.length; i++) {
            // The edited entry counts become the new weights directly, so afterwards the weights
            // read as counts for a batch-item block.
            setWeight(outputs.get(i), (int) updated[i]);
        }
        setMode(DistributionMode.WEIGHTED);
        // Remember the batch size the edit was made against.
        if (referenceBatch != batch) {
            // Saved only when the batch actually changes.
            referenceBatch = (int) batch;
            markForSave();
        }
        return true;
    }

}
