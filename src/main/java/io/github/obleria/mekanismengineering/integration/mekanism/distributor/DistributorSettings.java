package io.github.obleria.mekanismengineering.integration.mekanism.distributor;

import io.github.obleria.mekanismengineering.common.distribution.DistributionCycle;
import io.github.obleria.mekanismengineering.common.distribution.DistributionMode;
import io.github.obleria.mekanismengineering.common.distribution.DistributionPlanner;
import io.github.obleria.mekanismengineering.common.distribution.DistributorStatus;
import io.github.obleria.mekanismengineering.common.distribution.RoutingCredits;
import io.github.obleria.mekanismengineering.config.ServerConfig;

import java.util.Arrays;

import mekanism.api.RelativeSide;
import mekanism.api.Upgrade;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * User-facing configuration of the logistical distributor: distribution mode, weights,
 * batch size, atomic mode and the runtime state the UI displays (status, delay, counters).
 */
public abstract class DistributorSettings extends DistributorOverflow {

    /** Upper bound of the reference batch, in items. */
    public static final int MAX_REFERENCE_BATCH = 99_999;

    /** Default reference batch, in items. */
    public static final int DEFAULT_REFERENCE_BATCH = 64;

    /**
     * Cached because values() returns a new array on every call.
     */
    private static final RelativeSide[] SIDES = RelativeSide.values();

    /** Per-face distribution weight, 1..99999. */
    final int[] weights = new int[SIDES.length];

    /** Delivered count per face since the last reset — display only. */
    final long[] delivered = new long[SIDES.length];

    /** Active distribution mode (server-authoritative). */
    DistributionMode mode = DistributionMode.BALANCED;

    /** Whether atomic mode is enabled. */
    boolean atomic;

    /** Per-type fairness credits carried between cycles. */
    final RoutingCredits<DistributorItemType> credits = new RoutingCredits<>(SIDES.length);

    /** Reference batch size, in items. */
    int referenceBatch = DEFAULT_REFERENCE_BATCH;

    /** Cycle countdown: a cycle runs when it reaches zero. */
    int delay;

    /** Current cycle length, in ticks. */
    int ticksRequired;

    /** Speed upgrades as seen by the client. */
    int clientSpeedUpgrades;

    /** Last diagnostic. */
    DistributorStatus status = DistributorStatus.IDLE;

    protected DistributorSettings(BlockPos pos, BlockState state) {
        super(pos, state);
        // Every face starts at weight 1, the same default loadWeights uses for faces missing from
        // a save.
        Arrays.fill(weights, 1);
        ticksRequired = baseTicks();
    }

    /** The configured role of the face mapped to {@code side}. */
    abstract int sideRole(RelativeSide side);

    /** Effective cycle length: the base interval shortened by Speed upgrades. */
    abstract int cycleTicks();

    /** Runs one complete cycle — the server tick calls it every {@link #ticksRequired} ticks. */
    public abstract DistributionCycle.Result runOperation();

    /** The configured cycle length before upgrades. */
    static int baseTicks() {
        return ServerConfig.get(ServerConfig.DISTRIBUTOR_INTERVAL);
    }

    /** Whether the given face is configured as an output. */
    public boolean isOutputSide(RelativeSide side) {
        return sideRole(side) >= 2;
    }

    /** Distribution mode configured on the distributor. */
    public DistributionMode getMode() {
        return mode;
    }

    /** Sets the distribution mode, resetting fairness credit. */
    public void setMode(DistributionMode newMode) {
        // A null mode, or the mode already active, is ignored: credits are kept and no save is
        // scheduled.
        if (newMode != null && newMode != mode) {
            mode = newMode;
            credits.clear(); // a mode change starts fairness over
            markForSave();
        }
    }

    /** Whether atomic mode is enabled. */
    public boolean isAtomic() {
        return atomic;
    }

    /** Enables or disables atomic mode. */
    public void setAtomic(boolean enabled) {
        if (atomic != enabled) {
            atomic = enabled;
            markForSave();
        }
    }

    /** Stored distribution weight of a face. */
    public int getWeight(RelativeSide side) {
        return weights[side.ordinal()];
    }

    /** Weight the kernel actually uses: the stored one in weighted mode, 1 in other modes. */
    public int getEffectiveWeight(RelativeSide side) {
        return mode == DistributionMode.WEIGHTED ? getWeight(side) : 1;
    }

    /** Sets the weight of a face (clamped to 1..99999); resets credits. */
    public void setWeight(RelativeSide side, int weight) {
        int clamped = Math.max(DistributionPlanner.MIN_WEIGHT, Math.min(DistributionPlanner.MAX_WEIGHT, weight));
        // Credits are cleared and a save is scheduled only when the clamped weight differs from
        // the stored one.
        if (weights[side.ordinal()] != clamped) {
            weights[side.ordinal()] = clamped;
            credits.clear(); // a weight change voids the carried credits
            markForSave();
        }
    }

    /** Last diagnostic status. */
    public DistributorStatus getStatus() {
        return status;
    }

    /** Current cycle length, after Speed upgrades. Informational. */
    public int getTicksRequired() {
        return ticksRequired;
    }

    /** The reference batch size, at most {@link #MAX_REFERENCE_BATCH}. */
    public int getReferenceBatch() {
        return referenceBatch;
    }

    /** Speed upgrades installed in the distributor; on the client, the synced value. */
    public int getSpeedUpgrades() {
        // Upgrades are read on the server; the client only has the synced count.
        if (isRemote()) {
            return clientSpeedUpgrades;
        }
        // 0 when this block does not support upgrades.
        return supportsUpgrades() ? getComponent().getUpgrades(Upgrade.SPEED) : 0;
    }

    /** Items delivered through {@code side} since the last reset, for the UI counters — display only. */
    public long getDelivered(RelativeSide side) {
        return delivered[side.ordinal()];
    }

    /** Resets all the per-side delivery counters. */
    public void resetCounters() {
        Arrays.fill(delivered, 0L);
        markForSave(); // persist the reset
    }

    void updateStatus(DistributorStatus newStatus) {
        status = newStatus;
        if (!isRemoved()) { // no active-state change after removal
            setActive(newStatus == DistributorStatus.ACTIVE);
        }
    }

    @Override
    protected void notifyComparatorChange() {
        super.notifyComparatorChange();
        // Save so the comparator-relevant state persists across a reload.
        markForSave();
    }

    @Override
    public void recalculateUpgrades(Upgrade upgrade) {
        super.recalculateUpgrades(upgrade);
        if (upgrade == Upgrade.SPEED) {
            ticksRequired = cycleTicks();
            delay = Math.min(delay, ticksRequired); // a smaller interval must not strand the current countdown
        }
    }

    @Override
    protected boolean serverTick() {
        // The superclass tick always runs first, and its result is returned on every path.
        boolean sendUpdatePacket = superServerTick();
        // While a redstone signal blocks an enabled distributor, the countdown is held at 0, so a
        // cycle runs on the first tick it may act again. When the config disables the distributor
        // this branch is skipped and runOperation reports DISABLED.
        if (!canFunction() && ServerConfig.get(ServerConfig.DISTRIBUTOR_ENABLED)) {
            delay = 0;
            reintegrateOverflow(); // keep tidying while the redstone signal blocks distributing
            updateStatus(DistributorStatus.REDSTONE);
            return sendUpdatePacket;
        }
        if (delay > 0) {
            delay--;
        }
        // A cycle runs every ticksRequired ticks: with 5, the countdown goes 4, 3, 2, 1, 0 and the
        // cycle runs on the fifth tick. The countdown is reset before runOperation, so a cycle
        // that moves nothing still waits a full interval.
        if (delay <= 0) {
            // Re-read every cycle, so a changed config interval or Speed upgrade count applies
            // from the next countdown.
            ticksRequired = cycleTicks();
            delay = ticksRequired;
            runOperation();
        }
        return sendUpdatePacket;
    }
}
