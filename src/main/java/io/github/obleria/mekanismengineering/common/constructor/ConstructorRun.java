package io.github.obleria.mekanismengineering.common.constructor;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BooleanSupplier;

/**
 * The run: checks the plan against the world cell by cell and plants what is
 * missing, a budget of positions per tick.
 */
public final class ConstructorRun {

    /** Conflicts listed before stopping, to keep the log readable. */
    public static final int MAX_CONFLICTS = 64;
    /**
     * Wait before re-reading a chunk that could not be loaded, in ticks: the
     * retry cadence for {@link ConstructorStatus#ZONE_UNLOADED}.
     */
    public static final int RETRY_TICKS = 20;
    /**
     * Wait for protected blocks, in ticks.
     */
    public static final int PROTECTED_TICKS = 200;
    /**
     * Positions a single check may read per tick. Unrelated to {@link #MAX_CONFLICTS}.
     */
    public static final int CHECK_BUDGET = 1024;

    private final RunState s;

    public ConstructorRun(StructurePlan plan) {
        this.s = new RunState(plan);
    }

    /** Restores from a save, normalized against the plan they came with. */
    public ConstructorRun(StructurePlan plan, RunSnapshot saved) {
        this.s = new RunState(plan);
        // Normalizing against the cell count keeps saved indexes within this plan.
        RunSnapshot clean = saved.normalized(s.plan.cells().size());
        this.s.status = clean.status();
        this.s.active = clean.active();
        this.s.cursor = clean.cursor();
        this.s.placed = clean.placed();
        this.s.found = clean.found();
        this.s.conflicts.addAll(clean.conflicts());
        this.s.conflictTotal = clean.conflictTotal();
        this.s.missingRole = clean.missingRole();
        // The wait is not saved, so a run reloaded in ZONE_UNLOADED waits a full retry period
        // before reading again.
        if (this.s.status == ConstructorStatus.ZONE_UNLOADED) {
            this.s.wait = RETRY_TICKS;
        }
    }

    public RunSnapshot snapshot() {
        // A verification saves the status it returns to. A protected run saves its active phase,
        // so the protected wait is not carried over a reload.
        ConstructorStatus now = s.status == ConstructorStatus.VERIFYING ? s.verifyBack : s.status;
        return new RunSnapshot(
                now == ConstructorStatus.PROTECTED ? s.active : now,
                s.active, s.cursor, s.placed, s.found,
                List.copyOf(s.conflicts), s.conflictTotal, s.missingRole);
    }

    public StructurePlan plan() {
        return s.plan;
    }

    public ConstructorStatus status() {
        return s.status;
    }

    public int cursor() {
        return s.cursor;
    }

    public int placed() {
        return s.placed;
    }

    public int found() {
        return s.found;
    }

    /** The listed conflicts, as cells: the sample for the screen and the log. */
    public List<PlanCell> conflicts() {
        List<PlanCell> cells = new ArrayList<>(s.conflicts.size());
        for (int index : s.conflicts) {
            // Conflict entries are indexes into the plan's cells, kept in range by the
            // normalization on load.
            cells.add(s.plan.cells().get(index));
        }
        return cells;
    }

    /** The real number of intruders, even when only a sample was kept. */
    public int conflictTotal() {
        return s.conflictTotal;
    }

    public String missingRole() {
        return s.missingRole;
    }

    /** First pending position of the plan. */
    public int firstMissing() {
        return s.firstMissing;
    }

    /* commands */

    /**
     * Press start: from IDLE, or from CONFLICT once the player has cleared the
     * area. An emptied area means a fresh list of intruders.
     */
    public void start() {
        if (s.status == ConstructorStatus.IDLE || s.status == ConstructorStatus.CONFLICT) {
            // The conflict list is cleared only when the run actually starts.
            s.conflicts.clear();
            s.conflictTotal = 0;
            s.enter(ConstructorStatus.CONSTRUCTING);
        }
    }

    /** Press pause. */
    public void pause() {
        if (s.status == ConstructorStatus.VERIFYING) {
            // Leaves the verification: a working or waiting phase under it pauses,
            // any other is restored as it was.
            s.status = s.verifyBack.working() || s.verifyBack.waiting()
                    ? ConstructorStatus.PLAYER_PAUSED : s.verifyBack;
            s.reading.reset();
        } else if (s.status.working() || s.status.waiting()) {
            s.status = ConstructorStatus.PLAYER_PAUSED;
            s.reading.reset();
        }
    }

    /** Resume from PLAYER_PAUSED into the active phase. */
    public void resume() {
        if (s.status == ConstructorStatus.PLAYER_PAUSED) {
            s.enter(s.active);
        }
    }

    /** Press verify: switches to verification, remembering the status to return to. */
    public void verify() {
        if (s.status != ConstructorStatus.VERIFYING) {
            // A second verify leaves verifyBack alone, so it never becomes VERIFYING itself.
            s.verifyBack = s.status;
            s.status = ConstructorStatus.VERIFYING;
            s.reading.reset();
        }
    }

    /* the tick */

    /**
     * Runs one tick of work, paying energy up front. Convenience over the
     * option-aware {@link PlanPower}.
     */
    public int tick(PlanWorld world, PlanStock stock, int budget, BooleanSupplier power) {
        return tick(world, stock, budget, PlanPower.upFront(power));
    }

    /**
     * Runs one tick of work; returns the positions used (0 if not working).
     */
    public int tick(PlanWorld world, PlanStock stock, int budget, PlanPower power) {
        // A waiting run holds still until its wait runs out.
        ConstructorStatus phase = phaseToRun();
        if (phase == null) {
            return 0;
        }
        return switch (phase) {
            // A negative budget places nothing.
            case CONSTRUCTING -> construct(world, stock, Math.max(0, budget), power);
            case VERIFYING -> RunEnding.verifying(s, world, stock);
            case PLACING_MASTER -> RunEnding.placeMaster(s, world, stock, power);
            case FINAL_CHECK -> RunEnding.finalCheck(s, world, stock);
            // Any other phase: nothing to do this tick.
            default -> 0;
        };
    }

    /**
     * The phase this tick runs: a run missing stock or energy retries its active
     * phase; an unloaded or protected one counts down its wait first and yields
     * null while still waiting.
     */
    private ConstructorStatus phaseToRun() {
        // Missing stock or energy has no wait: the active phase is retried every tick.
        if (s.status == ConstructorStatus.MISSING || s.status == ConstructorStatus.NO_ENERGY) {
            return s.active;
        }
        if (s.status != ConstructorStatus.ZONE_UNLOADED && s.status != ConstructorStatus.PROTECTED) {
            return s.status;
        }
        // The wait is decremented before the test. With RETRY_TICKS at 20, 19 ticks yield null and
        // the 20th runs the active phase.
        s.wait--;
        return s.wait > 0 ? null : s.active;
    }

    /** Scan phase: up to budget positions. */
    private int construct(PlanWorld world, PlanStock stock, int budget, PlanPower power) {
        // After a resume, the active phase reverts to CONSTRUCTING.
        s.enter(ConstructorStatus.CONSTRUCTING);
        int used = 0;
        int last = s.plan.orderSize();
        // The loop also ends when a step changes the status (conflict, unloaded zone, missing
        // stock, no energy), even with budget left.
        while (used < budget && s.cursor < last && s.status == ConstructorStatus.CONSTRUCTING) {
            used += step(world, stock, power, s.plan.cells().get(s.cursor));
        }
        // Only a scan that passed the last position while still constructing moves on to the final
        // check.
        if (s.status == ConstructorStatus.CONSTRUCTING && s.cursor >= last) {
            s.enter(ConstructorStatus.FINAL_CHECK);
            s.reading.reset();
        }
        return used;
    }

    /** One position. Returns the budget used (0 while waiting). */
    private int step(PlanWorld world, PlanStock stock, PlanPower power, PlanCell cell) {
        switch (Verdict.read(world, cell)) {
            case UNLOADED -> s.waitForZone();
            case CONFLICT -> s.stopAtConflict(s.cursor);
            case PRESENT -> {
                return present(world, stock, cell);
            }
            default -> {
                return plant(world, stock, power, cell);
            }
        }
        return 0;
    }

    /** A cell already in place: add a missing blade, or count it and move on. */
    private int present(PlanWorld world, PlanStock stock, PlanCell cell) {
        // A placed wall still short of blades: hold the cursor here and add one per pass.
        if (world.blades(cell.dx(), cell.dy(), cell.dz()) < cell.role().blades()) {
            return addBlade(world, stock, cell);
        }
        // A cell this run just placed was already counted in placed; this keeps it from also
        // counting as found.
        if (s.justPlaced != s.cursor) {
            s.found++;
        }
        RunState.setMode(world, cell);  // existing blocks get their port mode too
        s.cursor++;
        return 1;
    }

    /** Adds one blade to a placed wall, or stops the run at an empty stock. */
    private int addBlade(PlanWorld world, PlanStock stock, PlanCell cell) {
        if (!stock.has("turbine_blade")) {
            s.missing(stock, "turbine_blade");
            return 0;
        }
        // If no blade could be added, move past the cell.
        if (world.addBlade(cell.dx(), cell.dy(), cell.dz())) {
            stock.take("turbine_blade");
        } else {
            s.cursor++;
        }
        return 1;
    }

    /** Plant one position: air is demolition (free), anything else comes from the role's stock. */
    private int plant(PlanWorld world, PlanStock stock, PlanPower power, PlanCell cell) {
        PlanRole role = cell.role();
        if (role.isAir()) {
            // Air cells clear the position; no stock or energy needed.
            if (!s.write(world, cell, "minecraft:air", s.cursor)) {
                return 0;
            }
            s.placed++;
            s.cursor++;
            return 1;
        }
        Optional<String> item = stock.peek(role.id());
        if (item.isEmpty()) {
            s.missing(stock, role.id());
            return 0;
        }
        // Energy is checked before the write but paid only after it succeeds, so a failed write
        // costs nothing.
        if (!power.canPay().getAsBoolean()) {
            s.status = ConstructorStatus.NO_ENERGY;
            return 0;
        }
        if (!s.write(world, cell, item.get(), s.cursor)) {
            return 0;
        }
        power.pay().run();
        // The stock item is taken only once the block is written.
        stock.take(role.id());
        RunState.setMode(world, cell);
        s.placed++;
        // A wall with blades keeps the cursor so the next passes add them.
        if (role.blades() > 0) {
            s.justPlaced = s.cursor;
        } else {
            s.cursor++;
        }
        return 1;
    }
}
