package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

import io.github.obleria.mekanismengineering.common.overclocker.ZoneTargets;
import io.github.obleria.mekanismengineering.common.pump.ZoneHeight;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.ZoneLevels;

import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * The quantum digital time overclocker's work on its zone: finding targets, resting the ones that
 * fail, and handing out extra ticks within the stored energy and the server-wide budget.
 */
final class QuantumZone {

    /** Everything {@link #visit} can do with a target block. */
    private enum Outcome {
        /** Extra ticks were run and paid for. */
        DONE,
        /** Not served this pass: not ticking, resting, or it failed. */
        SKIPPED,
        /** Nothing to do right now; checked again later. */
        IDLE,
        /** The target no longer holds a tickable block and is dropped from the zone. */
        STALE,
        /** Already served this tick. */
        SERVED,
        /** Not enough stored energy; the pass stops here. */
        UNPAID,
        /** The server-wide extra tick budget ran out; the pass stops here. */
        CAPPED
    }

    /** One row in the screen's table: a block kind and its counts. */
    record Row(Block block, int count, int idle, int grown, int percent) {}

    /**
     * Size of the per-pass tally, which is indexed by ordinal. Adding an outcome grows it
     * automatically.
     */
    private static final int OUTCOMES = Outcome.values().length;

    /** How long an idle block is left before it is checked again. */
    static final int IDLE_RECHECK_TICKS = 20;

    static final int MAX_ROWS = 12;

    /** Until when each packed position rests after it failed. */
    private final Long2LongOpenHashMap rest = new Long2LongOpenHashMap();

    /** Until when each idle random-ticking position is left alone. */
    private final Long2LongOpenHashMap idle = new Long2LongOpenHashMap();

    /** The table shown on the screen. */
    private final ZoneRows shown = new ZoneRows();

    /** Targets served or done last pass; the pool is split between them. */
    private int lastActive;

    /** Stacks grown at once this pass. */
    private int stacksGrown;

    /** Ticks the current target wanted, and the ticks it was given. */
    private long wantedNow;
    private long givenNow;

    /** One target's share of this pass's pool. */
    private long quota = Long.MAX_VALUE;

    // Reused to spare a position allocation per block.
    private final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

    /** Rebuilt whenever the radius, height, cap, filter mode or filters change. */
    @Nullable
    private ZoneTargets targets;

    /**
     * What the current targets were built against. zoneFor rebuilds as soon as any of these
     * differs.
     */
    private int sweptRadius;
    private long sweptHeight; // see ZoneHeight.key
    private int sweptCap;
    private boolean sweptWhitelist;
    /** The filter set the targets were built against. */
    @Nullable
    private ZoneFilters sweptFilters;
    private int sweptChanges = -1;
    private Set<Block> sweptBlacklist = Set.of();

    private long lastRound;
    /** Where the next pass resumes after one ran out of energy or budget. */
    private int start;

    // Set at the start of each run, for the probe callbacks.
    private ServerLevel server;
    private int originX, originY, originZ;
    private long now;
    private boolean whitelist;
    private ZoneFilters filters = new ZoneFilters();
    private Set<Block> blacklist = Set.of();

    private final ZoneLevels levels = new ZoneLevels();
    private final ZoneBlocks blocks = new ZoneBlocks();

    // Lets ZoneTargets test positions against this zone.
    private final ZoneTargets.Probe probe = new ZoneTargets.Probe() {
        @Override
        public boolean isTarget(int dx, int dy, int dz) {
            return QuantumZone.this.isTarget(dx, dy, dz);
        }

        @Override
        public boolean mayHold(int minDx, int minDy, int minDz, int maxDx, int maxDy, int maxDz) {
            return QuantumZone.this.mayHold(minDx, minDy, minDz, maxDx, maxDy, maxDz);
        }
    };

    /** Targets found stale this pass, removed from the zone after it. */
    private final List<ZoneTargets.Target> stale = new ArrayList<>();

    /** Targets given extra ticks, and the energy that cost. */
    private int count;
    private long spent;

    /** How many targets the zone holds, told to the screen. */
    private int targetCount;

    /** How far the current round has scanned the zone, as a percentage, told to the screen. */
    private int scanPercent;

    /** Runs one pass over the zone and reports how it ended. */
    OverclockerRules.Status run(TileEntityQuantumDigitalTimeOverclocker tile, ServerLevel server,
                                boolean enabled, boolean started, int radius,
                                boolean whitelist, ZoneFilters filters) {
        // Cleared first, so a disabled or stopped machine reports zero targets and zero energy.
        count = 0;
        spent = 0L;
        if (!enabled) {
            return OverclockerRules.Status.DISABLED;
        }
        if (!started) {
            return OverclockerRules.Status.STOPPED;
        }

        // These fields must be set before blocks.read and zoneFor, because the probe callbacks
        // read the origin, now and the filters.
        this.server = server;
        BlockPos origin = tile.getBlockPos();
        originX = origin.getX();
        originY = origin.getY();
        originZ = origin.getZ();
        now = server.getGameTime();
        this.whitelist = whitelist;
        this.filters = filters;
        blacklist = OverclockerBlacklist.blocks();
        // Read before stepping, since isTarget and mayHold ask blocks about each position.
        blocks.read(server, now, whitelist, filters, blacklist, origin, tile.getOwnerUUID());

        ZoneTargets zone = zoneFor(radius,
                ServerConfig.get(ServerConfig.QDTO_TARGET_CAP),
                levels.height(), server);
        zone.step(ServerConfig.get(ServerConfig.QDTO_SCAN_BUDGET), probe);
        // Timers are pruned once per round, not every pass. Between rounds, expired entries are
        // harmless because every read compares them with now.
        if (zone.rounds() != lastRound) {
            lastRound = zone.rounds();
            // Each new round drops the expired timers.
            rest.long2LongEntrySet().removeIf(entry -> entry.getLongValue() <= now);
            idle.long2LongEntrySet().removeIf(entry -> entry.getLongValue() <= now);
        }

        // Kept for the screen.
        targetCount = zone.size();
        // For example, position 250 of 1000 gives 25. The max(1) keeps an empty zone from dividing
        // by zero.
        scanPercent = (int) (zone.position() * 100L / Math.max(1L, zone.total()));

        int speed = tile.effectiveSpeed();
        // A speed of 1 means no extra ticks. Speed 4 allows up to 3 extra ticks per target.
        if (speed <= 1 || targetCount == 0) {
            shown.clear();
            return OverclockerRules.Status.NO_TARGET;
        }
        return give(tile, zone, speed - 1L);
    }

    /**
     * The {@link ZoneTargets} to step, rebuilt as soon as any of the parts it was built against
     * change. A rebuild also clears the rest and idle timers.
     */
    private ZoneTargets zoneFor(int radius, int cap, ZoneHeight height, ServerLevel server) {
        ZoneTargets zone = targets;
        // Inclusive top, one below the build limit.
        int bottom = server.getMinBuildHeight();
        int top = server.getMaxBuildHeight() - 1;
        long heightKey = height.key(originY, radius, bottom, top);
        // Filters are checked by identity and by change counter, so an edit inside the same filter
        // set also rebuilds. The blacklist is compared by identity only.
        if (zone == null || radius != sweptRadius || heightKey != sweptHeight
                || cap != sweptCap || whitelist != sweptWhitelist || filters != sweptFilters
                || filters.changes() != sweptChanges || blacklist != sweptBlacklist) {
            zone = new ZoneTargets(radius,
                    height.minY(originY, radius, bottom) - originY,
                    height.maxY(originY, radius, top) - originY,
                    originX, originY, originZ, cap);
            targets = zone;
            sweptRadius = radius;
            sweptHeight = heightKey;
            sweptCap = cap;
            sweptWhitelist = whitelist;
            sweptFilters = filters;
            sweptChanges = filters.changes();
            sweptBlacklist = blacklist;
            // The old round count, resume index and timers belong to the old target list.
            lastRound = 0L;
            start = 0;
            rest.clear();
            idle.clear();
        }
        return zone;
    }

    // ---------------------------------------------------------------- the work

    /** Whether the block at this offset is a target that is not resting; the machine itself never is. */
    private boolean isTarget(int dx, int dy, int dz) {
        // The machine's own position is never a target.
        if (dx == 0 && dy == 0 && dz == 0) {
            return false;
        }
        cursor.set(originX + dx, originY + dy, originZ + dz);
        return blocks.kindAt(cursor) != ZoneBlocks.Kind.NONE
                && rest.get(cursor.asLong()) <= now;
    }

    /** Whether the box between these offsets may hold any target. */
    private boolean mayHold(int minDx, int minDy, int minDz, int maxDx, int maxDy, int maxDz) {
        return blocks.mayHold(originX + minDx, originY + minDy, originZ + minDz,
                originX + maxDx, originY + maxDy, originZ + maxDz);
    }

    // ---------------------------------------------------------------- the time

    /**
     * Walks the zone's targets round-robin from where the last pass stopped, giving each extra
     * ticks until the stored energy or the server-wide budget runs out.
     *
     * @param extra the most extra ticks one target may be given
     */
    private OverclockerRules.Status give(TileEntityQuantumDigitalTimeOverclocker tile,
                                         ZoneTargets zone, long extra) {
        List<ZoneTargets.Target> cached = zone.targets();
        int size = cached.size();
        int tick = server.getServer().getTickCount();
        long ceiling = ServerConfig.get(ServerConfig.OVERCLOCKER_MAX_EXTRA_TICKS_PER_SERVER_TICK);

        // What this pass can give: the smaller of what the stored energy pays for and what is left
        // of the server budget, split over the targets active last pass (or all of them).
        long pool = Math.min(tile.affordableTicks(Long.MAX_VALUE),
                TimeOverclockerDriver.BUDGET.left(tick, ceiling));
        // For example, a pool of 1000 over 8 active targets gives 125 each. The floor of 1 lets a
        // target still ask when the pool is smaller than the target count, and affordableTicks and
        // the budget still bound what it gets.
        quota = Math.max(1L, pool / Math.max(1, lastActive > 0 ? lastActive : size));

        stacksGrown = 0;

        // Tally of outcomes this pass.
        int[] seen = new int[OUTCOMES];

        // start may exceed size after targets were removed, and the modulo wraps it back into
        // range.
        int from = start % size;
        stale.clear();
        shown.begin();
        // A tile removed mid-pass ends the loop.
        for (int k = 0; k < size && !tile.isRemoved(); k++) {
            ZoneTargets.Target target = cached.get((from + k) % size);
            Outcome outcome = visit(tile, target, tick, ceiling, extra);
            seen[outcome.ordinal()]++;
            if (outcome == Outcome.STALE) {
                stale.add(target);
            }
            if (outcome == Outcome.UNPAID || outcome == Outcome.CAPPED) {
                // The unpaid or capped target is stored unwrapped and is tried first on the next
                // pass.
                start = from + k;
                break;
            }
        }
        // Removed only after the loop, so the indices into cached stay valid while walking.
        zone.removeAll(stale);
        stale.clear();
        // Served and done targets set next pass's quota divisor.
        lastActive = seen[Outcome.SERVED.ordinal()] + seen[Outcome.DONE.ordinal()];

        // Publish the table, then fold this pass into the shown totals.
        shown.publish(now);
        OverclockerRules.Status status = shown.settle(now, count, spent,
                seen[Outcome.UNPAID.ordinal()] > 0, seen[Outcome.CAPPED.ordinal()] > 0,
                seen[Outcome.SERVED.ordinal()]);
        // From here count and spent hold the shown totals, not just this pass.
        count = shown.count();
        spent = shown.spent();
        return status;
    }

    /** Visits one target and reports what came of it. */
    private Outcome visit(TileEntityQuantumDigitalTimeOverclocker tile, ZoneTargets.Target target,
                          int tick, long ceiling, long extra) {
        cursor.set(originX + target.dx(), originY + target.dy(), originZ + target.dz());

        long key = cursor.asLong();
        // Non-ticking and resting positions are skipped before the try, without reading the block.
        if (!blocks.ticksAt(cursor) || rest.get(key) > now) {
            return Outcome.SKIPPED;
        }

        // Stays null if the failure comes before the state is read, so the report falls back to
        // the world's block.
        Block block = null;
        wantedNow = 0L;
        givenNow = 0L;
        try {
            ZoneBlocks.Kind kind = blocks.kindAtTicked(cursor);
            block = blocks.state().getBlock();
            Outcome outcome = isIdle(kind, key) ? Outcome.IDLE : serve(tile, kind, cursor, key, tick, ceiling, extra);
            if (outcome != Outcome.STALE) {
                // Stale targets leave no row. Skipped targets are noted as idle.
                shown.note(block, outcome == Outcome.IDLE || outcome == Outcome.SKIPPED,
                        outcome == Outcome.IDLE && PlantGrowth.isGrown(server, cursor, blocks.state()),
                        wantedNow, givenNow);
            }
            return outcome;
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError error) {
            // A block that fails is reported and rested.
            TimeOverclockerDriver.warnStopped(BuiltInRegistries.BLOCK.getKey(
                    block != null ? block : server.getBlockState(cursor).getBlock()), cursor.immutable(), error);
            rest.put(key, now + TileEntityQuantumDigitalTimeOverclocker.FAULT_REST_TICKS);
            return Outcome.SKIPPED;
        }
    }

    /**
     * Whether a random-ticking block has nothing to do right now. An inert block is marked idle
     * until its recheck.
     */
    private boolean isIdle(ZoneBlocks.Kind kind, long key) {
        if (kind != ZoneBlocks.Kind.RANDOM) {
            return false; // only random-ticking blocks can be idle
        }
        if (idle.get(key) > now) {
            return true;
        }
        if (!PlantGrowth.isInert(server, cursor, blocks.state())) {
            return false;
        }
        // The recheck delay may depend on the block, with IDLE_RECHECK_TICKS passed as the
        // default.
        idle.put(key, now + StackGrowth.recheckTicks(blocks.state().getBlock(), IDLE_RECHECK_TICKS));
        return true;
    }

    private Outcome serve(TileEntityQuantumDigitalTimeOverclocker tile, ZoneBlocks.Kind kind, BlockPos pos, long key,
                          int tick, long ceiling, long extra) {
        return switch (kind) {
            case NONE -> Outcome.STALE;
            case TICKER -> serveTicker(tile, key, tick, ceiling, extra);
            case RANDOM -> serveRandom(tile, pos, key, tick, ceiling, extra);
        };
    }

    /**
     * Runs the block entity's ticker up to {@code extra} more times, paying only for the ticks
     * actually run.
     */
    private Outcome serveTicker(TileEntityQuantumDigitalTimeOverclocker tile,
                                long key, int tick, long ceiling, long extra) {
        // A ticker that is not working is skipped, not counted as unpaid, so the pass goes on.
        if (!blocks.tickerWorking()) {
            return Outcome.SKIPPED;
        }
        wantedNow = extra;
        // Limited by this target's share of the pool and by the stored energy.
        long affordable = tile.affordableTicks(Math.min(extra, quota));
        // Checked before firstThisTick, so the pass stops here and the next one resumes at this
        // target.
        if (affordable <= 0L) {
            return Outcome.UNPAID;
        }
        // This position was already served this tick.
        if (!TimeOverclockerDriver.firstThisTick(server, key)) {
            return Outcome.SERVED;
        }
        long granted = TimeOverclockerDriver.BUDGET.take(tick, affordable, ceiling);
        if (granted <= 0L) {
            return Outcome.CAPPED;
        }
        long done = TimeOverclockerDriver.runExtra(server, tile, blocks.target(), blocks.ticker(), granted);
        // A negative result marks a failure. The position is rested, but the granted ticks are
        // still paid.
        if (done < 0L) {
            rest.put(key, now + TileEntityQuantumDigitalTimeOverclocker.FAULT_REST_TICKS);
            done = granted;
        }
        givenNow = done;
        return paid(tile, done);
    }

    /** Gives a random-ticking block extra random ticks, or grows a stacking plant at once. */
    private Outcome serveRandom(TileEntityQuantumDigitalTimeOverclocker tile, BlockPos pos, long key,
                                int tick, long ceiling, long extra) {
        // With the random tick speed rule at 0 or less, random ticks do nothing, so the target is
        // skipped.
        if (PlantGrowth.randomTickSpeed(server) <= 0) {
            return Outcome.SKIPPED;
        }
        if (tile.affordableTicks(1L) <= 0L) {
            return Outcome.UNPAID;
        }

        // extra is at most speed - 1 and at least 0, so this gives back the machine speed, clamped
        // to int.
        int speed = (int) Math.min(Integer.MAX_VALUE, extra + 1L);
        // Stacks grown at once are capped per pass.
        boolean stackAtOnce = StackGrowth.canGrow(server, pos, blocks.state());
        // The per-pass stack limit is checked before firstThisTick, so a skipped stack can still
        // be served later in the same tick.
        if (stackAtOnce && stacksGrown >= OverclockerRules.MAX_STACK_GROWTHS_PER_TICK) {
            return Outcome.SKIPPED;
        }
        if (!TimeOverclockerDriver.firstThisTick(server, key)) {
            return Outcome.SERVED; // already served this tick
        }
        return stackAtOnce ? serveStack(tile, pos, key, tick, ceiling)
                : serveRandomTicks(tile, pos, key, tick, ceiling, speed);
    }

    /** Grows a stacking plant all floors at once, paid per floor. */
    private Outcome serveStack(TileEntityQuantumDigitalTimeOverclocker tile, BlockPos pos, long key,
                               int tick, long ceiling) {
        // Must afford the floors still left to grow.
        long owed = OverclockerRules.stackGrowthTicks(
                StackGrowth.floorsLeft(server, pos, blocks.state().getBlock()));
        wantedNow = owed;
        if (tile.affordableTicks(owed) < owed) {
            return Outcome.UNPAID;
        }
        // A stack takes one unit of the server budget however many floors grow, while energy is
        // paid per floor.
        if (TimeOverclockerDriver.BUDGET.take(tick, 1L, ceiling) < 1L) {
            return Outcome.CAPPED;
        }

        int floors = StackGrowth.growAtOnce(server, pos);
        if (floors == 0) {
            // The budget unit is handed back and the block is idled until its recheck.
            TimeOverclockerDriver.BUDGET.give(tick, 1L); // nothing grew: return the budget
            idle.put(key, now + IDLE_RECHECK_TICKS);
            return Outcome.IDLE;
        }
        stacksGrown++;
        // Pays for the floors actually grown.
        givenNow = OverclockerRules.stackGrowthTicks(floors);
        return paid(tile, givenNow);
    }

    /**
     * Runs extra random ticks for one block, limited by its share of the pool, the stored energy
     * and the server budget.
     */
    private Outcome serveRandomTicks(TileEntityQuantumDigitalTimeOverclocker tile, BlockPos pos, long key,
                                     int tick, long ceiling, int speed) {
        long full = PlantGrowth.randomTicksOwed(server, speed);
        wantedNow = full;
        long owed = tile.affordableTicks(Math.min(full, quota));
        // A block that owes nothing does not count as capped.
        long granted = TimeOverclockerDriver.BUDGET.take(tick, owed, ceiling);
        // With owed 0, granted is 0 too. That target still runs and counts as done with 0 ticks.
        if (owed > 0L && granted <= 0L) {
            return Outcome.CAPPED;
        }
        long given = PlantGrowth.runRandomExtra(server, tile, pos, granted);
        if (given < 0L) {
            rest.put(key, now + TileEntityQuantumDigitalTimeOverclocker.FAULT_REST_TICKS);
            given = granted;
        }
        givenNow = given;
        return paid(tile, given);
    }

    /** Pays for the extra ticks run and counts the target as done. */
    private Outcome paid(TileEntityQuantumDigitalTimeOverclocker tile, long extraTicks) {
        if (extraTicks > 0L) {
            tile.pay(extraTicks);
        }
        count++;
        // For example, 3 ticks at 50 energy each adds 150.
        spent += extraTicks * tile.energyPerExtraTick();
        return Outcome.DONE;
    }

    /** The zone's level settings. */
    ZoneLevels levels() {
        return levels;
    }

    /** Forgets the zone's targets, timers and shown state. */
    void reset() {
        targets = null;
        rest.clear();
        idle.clear();
        shown.clear();
        lastActive = 0;
        start = 0;
        lastRound = 0L;
        count = 0;
        spent = 0L;
        targetCount = 0;
        scanPercent = 0;
    }

    /** For the display: how many targets were given extra ticks. */
    int count() {
        return count;
    }

    /** For the display: the energy drawn for the extra ticks, capped at {@link Integer#MAX_VALUE}. */
    int energyPerTick() {
        return (int) Math.min(Integer.MAX_VALUE, spent);
    }

    /** For the display: the rows of the shown table. */
    List<Row> rows() {
        return shown.rows();
    }

    int share() {
        return shown.share();
    }

    /** Whether the zone has found no targets and has not finished its first round yet. */
    boolean sweeping() {
        // True only before any target is found in the first round, which lets the screen tell
        // sweeping apart from an empty zone.
        return targetCount == 0 && (targets == null || targets.rounds() == 0L);
    }

    /** For the screen: how many targets the zone holds. */
    int targetCount() {
        return targetCount;
    }

    /** For the screen: how far the current round has scanned, 0 to 100. */
    int scanPercent() {
        return scanPercent;
    }
}
