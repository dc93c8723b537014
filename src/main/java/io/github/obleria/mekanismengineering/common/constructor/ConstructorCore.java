package io.github.obleria.mekanismengineering.common.constructor;

import java.util.Map;
import java.util.Optional;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Workflow for a builder: plan, scan, a budget of work per tick, pause, then
 * check at the end. The world is reached only through {@link PlanWorld}.
 */
public final class ConstructorCore {

    /** The plan drives everything: cursor, roles, total. */
    private StructurePlan plan;
    private ConstructorRun run;
    private PlanStock stock;
    /** The options last adopted, compared in {@link #adopt}. */
    private PlanOptions adopted;
    /** Set by {@link #setOptions} on a mode-only change; {@link #applyModes} writes the modes. */
    private boolean modesPending;
    /** Next cell index of the teardown, or -1 when not removing. */
    private int removing = -1;
    /** Ticks to wait before retrying a protected cell, or 0. Not saved. */
    private int removalWait;

    /**
     * The default is an empty induction matrix. Options start as "adopted", so the first adopt
     * with the same box and the kind's defaults changes nothing.
     */
    public ConstructorCore() {
        this.plan = StructurePlan.of(StructureKind.INDUCTION_MATRIX, 0, 0, 0);
        this.run = new ConstructorRun(plan);
        this.stock = new PlanStock(plan.roles());
        this.adopted = plan.options();
    }

    public StructurePlan plan() {
        return plan;
    }

    public ConstructorRun run() {
        return run;
    }

    public StockReading stock() {
        return StockReading.of(stock);
    }

    /** The one mutable handle to the stock, for the block's server-side insertion. */
    PlanStock stockToChange() {
        return stock;
    }

    /** Gives back items the player takes out of the stock. */
    public int giveBack(String item, int count) {
        return stock.giveBack(item, count);
    }

    public ConstructorStatus status() {
        return run.status();
    }

    /** Whether the plan may be edited: not while removing, and only in an editable status. */
    public boolean canEdit() {
        return !removing() && run.status().editable();
    }

    /** Replans with the current gap. Refused while editing is off. */
    public boolean setPlan(StructureKind kind, int w, int h, int d) {
        return setPlan(kind, w, h, d, plan.gap());
    }

    /** Changes the spacing only, keeping kind and size. */
    public boolean setGap(int gap) {
        return setPlan(plan.kind(), plan.width(), plan.height(), plan.depth(), gap);
    }

    /** Nudges the spacing by delta. */
    public boolean shiftGap(int delta) {
        return setGap(plan.gap() + delta);
    }

    public boolean setPlan(StructureKind kind, int w, int h, int d, int gap) {
        StructureKind.Dims dims = kind.clamp(w, h, d);
        int clamped = StructurePlan.clampGap(gap);
        // The comparison uses the clamped values, so a request that clamps back to the current box
        // is a no-op. That check comes first, so it returns false even when editing is allowed.
        if (plan.sameBox(kind, dims, clamped) || !canEdit()) {
            return false;
        }
        // Only a change of kind resets the options to that kind's defaults, because the kind owns
        // their bounds; a resize keeps them.
        PlanOptions options = kind == plan.kind() ? plan.options() : PlanOptions.defaults(kind);
        StructurePlan next = StructurePlan.of(kind, dims.w(), dims.h(), dims.d(), clamped, options);
        // A new plan means a fresh run. Modes are no longer pending because the run writes each
        // port's mode as it places or passes that cell.
        this.stock.replan(next.roles());
        this.plan = next;
        this.run = new ConstructorRun(next);
        this.modesPending = false;
        return true;
    }

    /** Picks the next kind the host allows, going forward. */
    public boolean cycleKind(Predicate<StructureKind> available) {
        return cycleKind(available, true);
    }

    /**
     * Picks the next kind the host allows, forward or back.
     */
    public boolean cycleKind(Predicate<StructureKind> available, boolean forward) {
        return plan.kind().next(forward, available)
                .map(kind -> setPlan(kind, plan.width(), plan.height(), plan.depth()))
                .orElse(false);
    }

    /** Steps one axis by delta, within the kind's own limits. */
    public boolean resize(int axis, int delta) {
        StructureKind.Dims now = new StructureKind.Dims(plan.width(), plan.height(), plan.depth());
        return plan.kind().resized(now, axis, delta)
                .map(dims -> setPlan(plan.kind(), dims.w(), dims.h(), dims.d()))
                .orElse(false);
    }

    /** The options currently in force. */
    public PlanOptions options() {
        return plan.options();
    }

    /**
     * Applies the requested options, fitted to the current box. Refused while
     * removing. A change that keeps the box only retargets the run; any other
     * replans the stock as well.
     */
    public boolean setOptions(PlanOptions requested) {
        if (removing()) {
            return false;
        }
        PlanOptions now = plan.options();
        // The kind owns the bounds of its options.
        PlanOptions next = requested.fit(plan.kind(), new StructureKind.Dims(plan.width(), plan.height(), plan.depth()));
        // fit can bring a request back to the options already in force; that counts as no change.
        if (next.equals(now)) {
            return false;
        }
        StructurePlan drawn = StructurePlan.of(plan.kind(), plan.width(), plan.height(), plan.depth(), plan.gap(), next);
        if (next.sameBox(now)) {
            // The outlines cannot move: keep the walls, keep the stock.
            this.plan = drawn;
            // Unlike setPlan, this keeps the run's progress instead of starting a fresh run.
            this.run = RunRetarget.keep(run, drawn);
            // Modes are written to the world later, by applyModes.
            this.modesPending = true;
        } else {
            // The box changed: the stock is replanned and the run retargeted.
            this.stock.replan(drawn.roles(), true);
            this.plan = drawn;
            this.run = RunRetarget.reconfigured(run, drawn);
        }
        return true;
    }

    /** Asks for a port count, fitted to the box. */
    public boolean setPorts(int count) {
        return setOptions(plan.options().withPorts(count));
    }

    /** Nudges the port count by delta. */
    public boolean shiftPorts(int delta) {
        return setPorts(plan.options().ports() + delta);
    }

    /** Whether the plan has a port at this index. */
    public boolean hasPort(int port) {
        return port >= 0 && port < plan.portCount();
    }

    /** Asks for a port's mode. */
    public boolean setPortMode(int port, int mode) {
        return hasPort(port) && setOptions(plan.options().withMode(port, mode));
    }

    /** Steps the port's mode by one, wrapping around. */
    public boolean cyclePortMode(int port) {
        int modes = plan.kind().portModes();
        // The mode wraps: with 3 modes, mode 2 steps to 0.
        return hasPort(port) && setPortMode(port, (plan.options().mode(port) + 1) % modes);
    }

    /** Asks for an optional module, by the kind's own position. */
    public boolean setModule(int index, boolean on) {
        return hasModule(index) && setOptions(plan.options().withModule(index, on));
    }

    /** Flips a module. */
    public boolean toggleModule(int index) {
        return hasModule(index) && setModule(index, !plan.options().module(index));
    }

    /** Whether the kind carries a module at this position. */
    private boolean hasModule(int index) {
        return index >= 0 && index < plan.kind().modules().size();
    }

    /** Asks for the matrix's inside value; only for the induction matrix. */
    public boolean setInside(int value) {
        // The inside value is checked here, before any options are fitted or drawn.
        return plan.kind() == StructureKind.INDUCTION_MATRIX
                && PlanOptions.validInside(value)
                && setOptions(plan.options().withInside(value));
    }

    /** Whether port modes are due and not yet written to the world. */
    public boolean modesPending() {
        return modesPending;
    }

    /**
     * Writes every present port's mode to the world; stays pending while any
     * port's chunk is unloaded.
     */
    public void applyModes(PlanWorld world) {
        // Only an unloaded port keeps the modes pending. Foreign or empty cells are skipped for
        // good.
        boolean all = true;
        for (int port = 0; port < plan.portCount(); port++) {
            PlanCell cell = plan.portCell(port);
            switch (Verdict.read(world, cell)) {
                case PRESENT -> setMode(world, cell);
                case UNLOADED -> all = false;
                default -> { }  // foreign or empty: not ours to set a mode on
            }
        }
        this.modesPending = !all;
    }

    private static void setMode(PlanWorld world, PlanCell cell) {
        if (cell.hasMode()) {
            world.setPortMode(cell.dx(), cell.dy(), cell.dz(), cell.mode());
        }
    }

    /** Adopts a box with the kind's default options. */
    public void adopt(StructureKind kind, int w, int h, int d, int gap) {
        adopt(kind, w, h, d, gap, PlanOptions.defaults(kind));
    }

    /** Adopts a box and options at once; rebuilds plan, run and stock only when they differ. */
    public void adopt(StructureKind kind, int w, int h, int d, int gap, PlanOptions options) {
        StructureKind.Dims dims = kind.clamp(w, h, d);
        // This compares against the options last adopted, not the ones in force. Re-adopting the
        // same options therefore leaves local setOptions changes alone.
        if (plan.sameBox(kind, dims, gap) && options.equals(adopted)) {
            return;
        }
        this.plan = StructurePlan.of(kind, dims.w(), dims.h(), dims.d(), gap, options);
        this.adopted = options;
        this.run = new ConstructorRun(plan);
        // The stock is rebuilt empty for the new roles; nothing held in the old stock carries
        // over.
        this.stock = new PlanStock(plan.roles());
    }

    public boolean stockComplete() {
        return stock.missing().isEmpty();
    }

    /** Press start. From DONE this starts a fresh run. True when the status changed. */
    public boolean start() {
        if (removing()) {
            return false;
        }
        // A finished run is replaced first. "before" is read after that, so the result reflects
        // only run.start().
        if (run.status() == ConstructorStatus.DONE) {
            this.run = new ConstructorRun(plan);
        }
        ConstructorStatus before = run.status();
        run.start();
        return run.status() != before;
    }

    /**
     * Press remove: starts the teardown, which then runs in the background.
     */
    public StructureRemoval.Result remove(PlanWorld world) {
        if (removing()) {
            return StructureRemoval.Result.REMOVING;
        }
        StructureRemoval.Result result = StructureRemoval.begin(plan, run.status(), world);
        if (result == StructureRemoval.Result.REMOVING) {
            // Only a teardown that actually begins sets the position; any other result leaves the
            // run as it was.
            this.removing = StructureRemoval.first(plan);
        }
        return result;
    }

    /** Whether a teardown is in progress. */
    public boolean removing() {
        return removing >= 0;
    }

    /** Stops the teardown and starts a fresh run. */
    public void cancelRemoval() {
        if (removing()) {
            this.removing = -1;
            this.removalWait = 0;
            this.run = new ConstructorRun(plan);
        }
    }

    /** Whether the teardown is waiting on a protected cell. */
    public boolean removalProtected() {
        return removing() && removalWait > 0;
    }

    /**
     * One slice of the teardown: waits out a protected cell, else steps the
     * removal. Returns the budget used, like {@link #tick}.
     */
    private int removeSome(PlanWorld world, int budget) {
        // The wait counts down one per tick and spends no budget. With 200 ticks set, 199 ticks
        // return 0 and the 200th retries the cell.
        if (removalWait > 0 && --removalWait > 0) {
            return 0;
        }
        StructureRemoval.Step step = StructureRemoval.step(plan, stock, world,
                removing, Math.max(1, budget));
        if (step.result() == StructureRemoval.Result.PROTECTED) {
            // The position stays on the protected cell so it is retried once the wait ends.
            this.removing = step.next();
            this.removalWait = ConstructorRun.PROTECTED_TICKS;  // hold still for the protected time
            return step.used();
        }
        if (step.result() == StructureRemoval.Result.REMOVING) {
            this.removing = step.next();
        } else {
            // Done: back to a fresh run.
            this.removing = -1;
            this.removalWait = 0;
            this.run = new ConstructorRun(plan);
        }
        return step.used();
    }

    public void pause() {
        if (run.status().pausable()) {
            run.pause();
        }
    }

    /** Resume from PLAYER_PAUSED. True when it actually resumed. */
    public boolean resume() {
        if (run.status() != ConstructorStatus.PLAYER_PAUSED) {
            return false;
        }
        run.resume();
        return true;
    }

    public void verify() {
        // No verification while removing.
        if (!removing()) {
            run.verify();
        }
    }

    /** Mirror query: the item a role asks for, if its stock is supplied. */
    public Optional<String> heldItem(String roleId) {
        return stock.peek(roleId);
    }

    /** How many of an item are held in stock. */
    public int heldOf(String item) {
        return stock.heldItems().getOrDefault(item, 0);
    }

    public int withdraw(String item, int count) {
        return stock.withdraw(item, count);
    }

    public void restoreHeld(String item, int count) {
        stock.restoreHeld(item, count);
    }

    /** Offers items to the stock. */
    public int offer(String item, int count) {
        return stock.offer(item, count);
    }

    /** Runs one tick of work: the teardown while removing, else the run. */
    public int tick(PlanWorld world, int budget, BooleanSupplier power) {
        if (removing()) {
            return removeSome(world, budget);
        }
        return run.tick(world, stock, budget, power);
    }

    /** Same, with an option-aware energy charge. */
    public int tick(PlanWorld world, int budget, PlanPower power) {
        if (removing()) {
            return removeSome(world, budget);
        }
        return run.tick(world, stock, budget, power);
    }

    /** The whole restart state, plan included, as raw data. */
    public Map<String, Object> save() {
        // The teardown position is written only while one is in progress; load reads it back.
        Map<String, Object> out = ConstructorSave.write(
                new ConstructorSave.Loaded(Optional.of(plan), Optional.of(run), stock));
        if (removing()) {
            out.put(ConstructorSave.REMOVING, removing);
        }
        return out;
    }

    /**
     * Restores from saved data; without a plan, falls back to an empty default plan.
     */
    public void load(Map<String, Object> data) {
        ConstructorSave.Loaded loaded = ConstructorSave.read(data);
        this.stock = loaded.stock();
        // Pending modes and any teardown are cleared before the plan is known. A removal comes
        // back only from the saved key below.
        this.modesPending = false;
        this.removing = -1;
        this.removalWait = 0;
        if (loaded.plan().isPresent()) {
            this.plan = loaded.plan().get();
            this.run = loaded.run().orElseGet(() -> new ConstructorRun(plan));
            // A saved removal resumes only over a finished run.
            this.removing = run.status() == ConstructorStatus.DONE
                    ? ConstructorSave.readRemoving(data, plan.cells().size())
                    : -1;
        } else {
            this.plan = StructurePlan.of(StructureKind.INDUCTION_MATRIX, 0, 0, 0);
            this.run = new ConstructorRun(plan);
            // A save without a known kind has its items marked for removal; this fits the
            // remaining stock to the empty default plan.
            this.stock.replan(plan.roles());
        }
        // This resets the adopt baseline, so the next adopt compares against the loaded options.
        this.adopted = plan.options();
    }
}
