/*
 * Decides how a time overclocker feeds one plant position within a single server tick and charges
 * it. A call to grantRandom first checks that random ticks are on, that the tile can pay for at
 * least one tick and that the position has not already been claimed this tick. Tiers that grow
 * crops at once then try a jump to maturity or a stacked-plant growth. Every other case falls
 * through to extra random ticks. All paths draw from the shared per-tick BUDGET under the ceiling
 * and report what happened on the PassTally.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/** How one plant must be fed ticks, and how much budget it may take. */
final class OverclockerPlants {
    private final TileEntityTimeOverclocker tile;
    private final ServerLevel server;
    private final int tick;
    private final long now;
    private final long ceiling;
    private final PassTally tally;

    OverclockerPlants(TileEntityTimeOverclocker tile, ServerLevel server, int tick,
            long now, long ceiling, PassTally tally) {
        this.tile = tile;
        this.server = server;
        this.tick = tick;
        this.now = now;
        this.ceiling = ceiling;
        this.tally = tally;
    }

    /**
     * Returns false when nothing could run: not ready, unpaid or capped. It returns true once the
     * plant was handled, even if no growth resulted.
     */
    boolean grantRandom(int index, BlockPos pos, BlockState state, long wanted) {
        if (!readyForPlant(index, pos)) {
            return false;
        }
        if (tile.tier().growsCropsAtOnce()) {
            BlockState mature = PlantGrowth.matureStateOf(server, pos, state);
            if (mature != null) {
                return growAtOnce(wanted, () -> PlantGrowth.growAtOnce(server, pos, mature));
            }
            if (StackGrowth.canGrow(server, pos, state)) {
                return growAtOnce(wanted, () -> StackGrowth.growAtOnce(server, pos) > 0);
            }
        }
        return giveRandomTicks(index, pos, wanted);
    }

    private boolean readyForPlant(int index, BlockPos pos) {
        if (PlantGrowth.randomTickSpeed(server) <= 0) {
            return false;
        }
        if (tile.affordableTicks(1L) <= 0L) {
            tally.unpaid = true;
            return false;
        }
        if (TimeOverclockerDriver.firstThisTick(server, pos.asLong())) {
            return true;
        }
        // The position was already claimed this tick, so it is tallied as refused rather than fed
        // twice.
        tally.refused(index, pos.asLong());
        return false;
    }

    private boolean giveRandomTicks(int index, BlockPos pos, long wanted) {
        // The wanted extra ticks become a speed one higher, clamped to the int range. For example,
        // wanted 7 gives speed 8.
        int speed = (int) Math.min(Integer.MAX_VALUE, wanted + 1L);
        long owed = tile.affordableTicks(PlantGrowth.randomTicksOwed(server, speed));
        long granted = TimeOverclockerDriver.BUDGET.take(tick, owed, ceiling);
        // Only a nonzero debt that the budget refuses counts as capped. An owed amount of zero
        // still returns true, with zero tallied as run.
        if (owed > 0L && granted <= 0L) {
            tally.capped = true;
            return false;
        }
        long given = granted > 0L ? PlantGrowth.runRandomExtra(server, tile, pos, granted) : 0L;
        // A negative result from the run rests this slot until now plus FAULT_REST_TICKS, and the
        // full granted amount is still paid.
        if (given < 0L) {
            tile.restUntil[index] = now + TileEntityTimeOverclocker.FAULT_REST_TICKS;
            given = granted;
        }
        if (given > 0L) {
            tile.pay(given);
        }
        tally.ran(given);
        return true;
    }

    private boolean growAtOnce(long wanted, BooleanSupplier change) {
        // Full-growth paths need the whole wanted amount to be affordable, yet they take only one
        // unit from the per-tick budget.
        if (tile.affordableTicks(wanted) < wanted) {
            tally.unpaid = true;
            return false;
        }
        if (TimeOverclockerDriver.BUDGET.take(tick, 1L, ceiling) < 1L) {
            tally.capped = true;
            return false;
        }
        // A growth that changes nothing is neither paid nor tallied, but it still counts as
        // handled.
        if (!change.getAsBoolean()) {
            return true;
        }
        tile.pay(wanted);
        tally.ran(wanted);
        return true;
    }
}
