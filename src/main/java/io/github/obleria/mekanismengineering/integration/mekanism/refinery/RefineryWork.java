package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.LogText;
import io.github.obleria.mekanismengineering.common.refinery.FormationClock;
import io.github.obleria.mekanismengineering.common.refinery.MultiplierChoice;
import io.github.obleria.mekanismengineering.common.refinery.RefineryFormat;
import io.github.obleria.mekanismengineering.common.refinery.RefineryJob;
import io.github.obleria.mekanismengineering.common.refinery.RefineryStats;
import io.github.obleria.mekanismengineering.common.refinery.RefineryStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;

import java.util.function.BiFunction;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.capabilities.energy.MachineEnergyContainer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.VisibleForTesting;
import org.slf4j.Logger;

/**
 * Runs the refinery's work: picks an ore slot, starts a job under the chosen
 * multiplier, pays energy for it each tick, and finishes it by taking the ore
 * and putting the product out. Recipe reads that throw cancel the job instead
 * of breaking the tick.
 */
public final class RefineryWork {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** The refinery block entity this scheduler works for. */
    private final TileEntityRefineryController controller;

    /** Paces the search for a new job. */
    private final FormationClock scan;

    /** Reads the product of an ore stack. */
    private BiFunction<Level, ItemStack, RefineryRecipes.Product> recipes = RefineryRecipes::product;

    /** Reads the product of an ore stack at a given level. */
    private LevelReader levelRecipes = RefineryChain::atLevel;

    /** Keeps the last multiplier choice for a few ticks. */
    private final ChoiceMemory memory = new ChoiceMemory();

    /** Earliest game tick the finish may run again after it was held back. */
    private long nextFinishTry;

    private boolean warned;

    /** Status flags for the display, set as the work runs. */
    private boolean hasOre;
    private boolean waitsForX5;
    private boolean noRecipeAtCap;
    private final RefineryJobGuard guard = new RefineryJobGuard();
    private boolean lackedEnergy;
    private boolean outputFull;
    private boolean noOutput;
    private boolean lackedResources;
    private long energyUsed;

    private final RefineryStats stats = new RefineryStats();

    /**
     * @param controller the refinery this scheduler works for.
     */
    RefineryWork(TileEntityRefineryController controller) {
        this.controller = controller;
        // The seed is offset by 7 from the controller position, so it differs from the seed the
        // watch gives its clock for the same controller.
        this.scan = new FormationClock(controller.getBlockPos().asLong() + 7L);
    }

    /**
     * Points the work scheduler at an alternate recipe reader (test injection).
     *
     * @param reader a reader that ignores the level.
     */
    @VisibleForTesting
    public void readRecipesWith(final BiFunction<Level, ItemStack, RefineryRecipes.Product> reader) {
        recipes = reader;
        // This adapter ignores the requested level, so every level reads the same product.
        levelRecipes = (world, stack, level) -> reader.apply(world, stack);
    }

    /**
     * Points the work scheduler at a level-aware recipe reader (test injection).
     *
     * @param reader a level-aware reader.
     */
    @VisibleForTesting
    public void readLevelsWith(final LevelReader reader) {
        levelRecipes = reader;
        // The kept choice came from the old reader, so it is dropped.
        memory.forget();
    }

    /**
     * Offers a stack to the output slots in turn.
     *
     * @param controller the refinery whose output slots these are.
     * @param stack      the stack to offer; it is copied, not changed.
     * @param action     SIMULATE to ask, EXECUTE to put it in.
     * @return the part no slot would hold; empty when all of it fit.
     */
    static ItemStack offerToOutput(final TileEntityRefineryController controller,
                                   final ItemStack stack, final Action action) {
        // The caller's stack is copied and never changed. The loop stops once a slot has taken the
        // rest.
        ItemStack left = stack.copy();
        for (int i = 0; i < RefineryFormat.ALL_OUTPUT_SLOTS && !left.isEmpty(); i++) {
            left = controller.outputSlot(i).insertItem(left, action, AutomationType.INTERNAL);
        }
        return left;
    }

    /**
     * Whether there is nothing to do this turn: the structure is not formed,
     * the controller cannot function, or the products have nowhere to go.
     */
    private boolean idle() {
        // This is assigned before the short-circuit, so the display flag refreshes every turn,
        // even when not formed.
        noOutput = !RefineryModule.takesProducts(controller);
        return controller.formation() != RefineryWatch.Formation.FORMED
                || !controller.canFunction()
                || noOutput;
    }

    /**
     * One turn: find or start a job, cancel it if its ore was lost, pay for
     * it, and finish it once done.
     *
     * @param level the server level.
     */
    void run(final ServerLevel level) {
        // This is reset first, so idle or held turns report zero energy used.
        energyUsed = 0L;
        if (idle()) {
            return;
        }
        long now = level.getGameTime();
        RefineryJob job = jobToWork(level, now);
        if (job == null) {
            return;
        }
        // sane may hand back a different job than the one stored, and the rest of the turn works
        // that one.
        job = guard.sane(controller, job);
        if (lost(job)) {
            // The paid energy goes back before the job is dropped, since cancel does not return
            // it.
            giveBack(job);
            cancel();
            return;
        }
        // A done job is not paid again. pay returns null when it cancelled or lacked energy.
        RefineryJob current = job.done() ? job : pay(job);
        if (current != null && current.done()) {
            finish(level, now, current);
        }
    }

    /**
     * The job to work this turn — the running one, or one just started when
     * the scan is due.
     */
    @Nullable
    private RefineryJob jobToWork(final ServerLevel level, final long now) {
        RefineryJob job = controller.job();
        // A new job is searched for only while none runs and the scan clock is due.
        if (job == null && scan.due(now)) {
            startJob(level);
            job = controller.job();
        }
        return job;
    }

    /**
     * Whether the ore this job started from was swapped out, or is gone from a
     * finished job's slot.
     */
    private boolean lost(final RefineryJob job) {
        // && binds tighter than ||, so this reads as "swapped, or done with an empty slot".
        return guard.swapped(controller, job) || job.done() && controller.oreSlot(job.slot()).isEmpty();
    }

    private void giveBack(final RefineryJob job) {
        Joules.insert(controller.energy(), job.energyPaid(), Action.EXECUTE, AutomationType.INTERNAL);
    }

    /**
     * Pays this tick's energy for the job. Gives the paid energy back and
     * cancels when the ore is gone or the multiplier is not delivered.
     *
     * @return the advanced job, or {@code null} when it was not advanced.
     */
    @Nullable
    private RefineryJob pay(final RefineryJob job) {
        // This is checked before any energy moves, so a cancel only returns what earlier ticks
        // paid.
        if (controller.oreSlot(job.slot()).isEmpty()
                || !MultiplierChoice.isDelivered(MultiplierChoice.DELIVERED, job.multiplier())) {
            giveBack(job);
            cancel();
            return null;
        }
        MachineEnergyContainer<?> energy = controller.energy();
        long due = job.nextPayment(Joules.perTickFloor(energy));
        // A zero payment skips the energy test. On a shortfall nothing is taken and the job stays
        // as it was.
        if (due > 0 && !Joules.atLeast(energy, due)) {
            lackedEnergy = true;
            return null;
        }
        lackedEnergy = false;
        energyUsed = Joules.extract(energy, due, Action.EXECUTE, AutomationType.INTERNAL);
        // The job advances by what extract returned, not by the amount due.
        RefineryJob advanced = job.advanced(energyUsed);
        controller.setJob(advanced);
        return advanced;
    }

    /**
     * The multiplier choice for the ore in play. A recipe read that throws
     * falls back to the choice from the present levels alone.
     *
     * @return the multiplier chosen.
     */
    public MultiplierChoice.Choice choice() {
        // Without a level the time is 0, so the memory is keyed on tick 0.
        long now = controller.getLevel() == null ? 0L : controller.getLevel().getGameTime();
        MultiplierChoice.Choice kept = memory.recall(now, controller.alwaysRun(), controller.levelCap());
        if (kept != null) {
            return kept;
        }
        try {
            ItemStack ore = RefineryLevels.oreInPlay(controller, recipes);
            return remember(now, RefineryLevels.choiceFor(controller, ore, recipes, levelRecipes));
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError failure) {
            warnOnce(failure);
            return remember(now, MultiplierChoice.choose(
                    controller.alwaysRun(), RefineryLevels.present(controller), MultiplierChoice.DELIVERED, controller.levelCap()));
        }
    }

    private MultiplierChoice.Choice remember(final long now, final MultiplierChoice.Choice choice) {
        memory.keep(now, controller.alwaysRun(), controller.levelCap(), choice);
        return choice;
    }

    /** Energy taken during the last turn. */
    public long energyUsed() {
        return energyUsed;
    }

    /** The production totals. */
    public RefineryStats stats() {
        return stats;
    }

    /** The machine's status for the display. */
    public RefineryStatus status() {
        RefineryWatch.Formation formation = controller.formation();
        return RefineryStatus.of(
                formation == RefineryWatch.Formation.FORMED,
                formation == RefineryWatch.Formation.WAITING,
                controller.canFunction(),
                controller.job() != null,
                hasOre, waitsForX5, lackedEnergy, outputFull,
                lackedResources, noOutput, noRecipeAtCap
        );
    }

    /** Picks a slot and, unless the choice waits, starts a job on it. */
    private void startJob(final ServerLevel level) {
        Pick pick = pick(level);
        // Ore counts as present when a slot was picked or skipped.
        hasOre = pick.slot() >= 0 || pick.skipped() >= 0;
        // With no workable slot, the choice is read for an empty stack.
        MultiplierChoice.Choice choice = pick.choice() == null ? readChoice(ItemStack.EMPTY) : pick.choice();
        // Kept so that choice() in the next 10 ticks reuses it instead of reading the recipes
        // again.
        remember(level.getGameTime(), choice);
        waitsForX5 = choice.waits();
        // This is true only when every workable slot was skipped for lacking a recipe at its cap.
        noRecipeAtCap = pick.slot() < 0 && pick.skipped() >= 0;
        // A picked slot whose choice waits gets no job. Only the flags change.
        if (pick.slot() >= 0 && !waitsForX5) {
            lackedEnergy = false;
            outputFull = false;
            lackedResources = false;
            guard.forget();
            controller.setJob(newJob(level, pick.slot(), choice.level()));
        }
    }

    /** Reads the product of an ore stack at a given level. */
    @FunctionalInterface
    public interface LevelReader {
        /**
         * @param level the world.
         * @param ore   the ore stack.
         * @param cap   the level to read at.
         * @return the product; {@code null} when there is no recipe at that level.
         */
        @org.jetbrains.annotations.Nullable
        RefineryRecipes.Product read(Level level, ItemStack ore, int cap);
    }

    /** The slot picked to work, the first slot skipped, and the choice read for the pick. */
    private record Pick(int slot, int skipped, MultiplierChoice.Choice choice) {
    }

    /**
     * Scans the 9 ore slots and picks the first workable one whose choice does
     * not wait, or that waits but has a recipe at its cap.
     *
     * @return the picked slot (or {@code -1}), the first skipped slot (or
     *         {@code -1}), and the choice read for the picked or skipped slot.
     */
    private Pick pick(ServerLevel level) {
        int skipped = -1;
        MultiplierChoice.Choice skippedChoice = null;
        for (int i = 0; i < RefineryFormat.ORE_SLOTS; i++) {
            if (!workable(level, i)) {
                continue;
            }
            MultiplierChoice.Choice read = readChoice(stackOf(i));
            // A slot is skipped only when its choice waits and there is no recipe at its cap. A
            // throwing read counts as having one, so the slot is picked.
            if (!read.waits() || !lacksARecipeAt(level, stackOf(i), read)) {
                return new Pick(i, skipped, read);
            }
            // Only the first skipped slot and its choice are kept.
            if (skipped < 0) {
                skipped = i;
                skippedChoice = read;
            }
        }
        return new Pick(-1, skipped, skippedChoice);
    }

    /**
     * Whether nothing is missing for the cap and yet there is no recipe at it.
     * A read that throws answers {@code false}.
     */
    private boolean lacksARecipeAt(final ServerLevel level, final ItemStack ore, final MultiplierChoice.Choice choice) {
        try {
            return choice.missingForCap() == 0 && levelRecipes.read(level, ore, choice.cap()) == null;
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError failure) {
            warnOnce(failure);
            return false;
        }
    }

    /** A copy of the ore a slot holds, at most 64 items. */
    private ItemStack stackOf(final int idx) {
        ItemStack stack = controller.oreSlot(idx).getStack();
        return stack.copyWithCount(Math.min(stack.getCount(), RefineryFormat.JOB_STACK));
    }

    /**
     * Starts a job for the picked slot under the chosen multiplier. A read
     * that throws starts a plain job instead.
     */
    private RefineryJob newJob(final ServerLevel level, final int slot, final int mult) {
        try {
            ItemStack lot = stackOf(slot);
            long perTick = Joules.perTickFloor(controller.energy());
            return RefineryJobStart.of(controller, level, lot, slot, mult, perTick, recipes, levelRecipes);
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError failure) {
            warnOnce(failure);
            // The plain job is built without reading a recipe, so a failing read still leaves a
            // job in place.
            return RefineryJob.start(slot, mult);
        }
    }

    /** Guarded choice read; a read that throws falls back to the present levels alone. */
    private MultiplierChoice.Choice readChoice(final ItemStack ore) {
        try {
            return RefineryLevels.choiceFor(controller, ore, recipes, levelRecipes);
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError failure) {
            warnOnce(failure);
            return MultiplierChoice.choose(
                    controller.alwaysRun(), RefineryLevels.present(controller), MultiplierChoice.DELIVERED, controller.levelCap());
        }
    }

    /** Whether a slot holds ore with a recipe; a read that throws answers {@code false}. */
    private boolean workable(final ServerLevel level, final int slot) {
        try {
            ItemStack stack = controller.oreSlot(slot).getStack();
            return !stack.isEmpty() && recipes.apply(level, stack) != null;
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError failure) {
            warnOnce(failure);
            return false;
        }
    }

    /**
     * Finishes a done job: reads the product fresh, falls back to a lower
     * level when resources lack and the controller always runs, and executes
     * only when the product fits the output. Otherwise holds the job and
     * retries after 10 ticks, or cancels when there is no product.
     */
    private void finish(final ServerLevel level, final long now, final RefineryJob job) {
        // A held-back finish waits here, while payment still runs each turn.
        if (now < nextFinishTry) {
            return;
        }
        final IInventorySlot ore = controller.oreSlot(job.slot());
        RefineryRecipes.Product product;
        boolean fellBack;
        boolean fits;
        try {
            final ItemStack worked = worked(level, job, ore.getStack());
            int once = RefineryPartial.once(level, worked, recipes);
            final RefineryPartial.Reading reading = RefineryPartial.affordable(
                    controller, level, worked, once, job.multiplier(), levelRecipes);
            // The fallback applies when nothing is affordable at the job's multiplier but a single
            // reading exists.
            fellBack = reading.use() == null && reading.single() != null;
            product = fellBack
                    ? fallback(level, job, worked, once)
                    : reading.use();
            // With no affordable fallback, the job is held and retried 10 ticks later instead of
            // being cancelled.
            if (fellBack && product == null) {
                lackedResources = true;
                nextFinishTry = now + 10L;
                return;
            }
            // The fit is simulated before any ore is taken, so a full output never costs ore.
            fits = product != null
                    && RefineryModule.offerProduct(controller, product.output(), Action.SIMULATE).isEmpty();
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError failure) {
            warnOnce(failure);
            cancel();
            return;
        }
        if (product == null) {
            // No product for the ore in the slot: the job can never finish.
            cancel();
            return;
        }
        lackedResources = false;
        if (fits) {
            // A fallback records tier 2. Otherwise the multiplier is recorded, floored at 1, so a
            // multiplier of 0 records 1.
            execute(now, ore, product, fellBack ? 2 : Math.max(1, job.multiplier()));
        } else {
            outputFull = true;
            // The job is held and retried later. For example, at tick 500 the next try is at 510.
            nextFinishTry = now + 10L;
        }
    }

    /**
     * The lower-level product to craft when resources lack, if the controller
     * always runs; {@code null} otherwise.
     */
    @Nullable
    private RefineryRecipes.Product fallback(
            final ServerLevel level, final RefineryJob job, final ItemStack worked,
            final int once
    ) {
        return controller.alwaysRun()
                ? RefineryLevels.lowerCovered(controller, level, worked, once, job.multiplier(), levelRecipes)
                : null;
    }

    /**
     * Takes the ore, consumes the needs, puts out the product, records it and
     * ends the job. Cancels when the ore slot gives fewer items than needed.
     *
     * @param tier the level this finish crafted.
     */
    private void execute(
            final long now, final IInventorySlot ore, final RefineryRecipes.Product product,
            final int tier
    ) {
        // The ore is taken first, so the needs are consumed and the product is put out only after
        // the full count was taken.
        if (!takeOre(ore, product.needed())) {
            warnOnce(new IllegalStateException("the ore slot gave fewer than the "
                    + product.needed() + " items its recipe takes"));
            cancel();
            return;
        }
        RefineryLevels.consume(controller, product.needs());
        RefineryModule.offerProduct(controller, product.output(), Action.EXECUTE);
        stats.record(now, product.needed(), product.output().getCount());
        controller.recordProduction(tier);
        controller.setJob(null);
        guard.forget();
        outputFull = false;
        lackedEnergy = false;
        // The scan is requested so the next job is searched for at once, without waiting for the
        // clock.
        scan.request();
    }

    /**
     * The ore this job works: the job's item count for a current job, or one
     * recipe's need for a legacy job (the whole slot when there is no recipe).
     */
    private ItemStack worked(final ServerLevel level, final RefineryJob job, final ItemStack inSlot) {
        if (!job.legacy()) {
            // For example, a slot of 40 for a job of 64 items works 40.
            return inSlot.copyWithCount(Math.min(inSlot.getCount(), job.items()));
        }
        RefineryRecipes.Product once = recipes.apply(level, inSlot);
        // A legacy job works one recipe's need, capped at what the slot holds.
        return inSlot.copyWithCount(once == null ? inSlot.getCount() : Math.min(inSlot.getCount(), once.needed()));
    }

    /**
     * Takes exactly {@code needed} items from the slot: simulates first, then
     * takes them and checks the count. On a shortfall the taken items are put
     * back and {@code false} is returned.
     */
    @VisibleForTesting
    public static boolean takeOre(final IInventorySlot ore, final int needed) {
        // A simulated shortfall returns before any item moves.
        if (ore.extractItem(needed, Action.SIMULATE, AutomationType.INTERNAL).getCount() != needed) {
            return false;
        }
        ItemStack taken = ore.extractItem(needed, Action.EXECUTE, AutomationType.INTERNAL);
        if (taken.getCount() == needed) {
            return true;
        }
        // The execute may still give fewer than the simulation did. Those items are put back, so
        // the slot loses nothing on failure.
        if (!taken.isEmpty()) {
            ore.insertItem(taken, Action.EXECUTE, AutomationType.INTERNAL);
        }
        return false;
    }

    /**
     * This does not return paid energy. Callers that must return it call giveBack first.
     */
    private void cancel() {
        controller.setJob(null);
        guard.forget();
        lackedEnergy = false;
        outputFull = false;
        lackedResources = false;
    }

    /** Logs the first recipe failure with the controller's position, and no later one. */
    private void warnOnce(final Throwable failure) {
        // warned is never reset, so each controller logs at most one warning in its lifetime.
        if (!warned) {
            warned = true;
            LOGGER.warn(
                    "A recipe threw while the Quantum Ore Refinery at {} was working; the job is cancelled and no item was touched: {}",
                    LogText.line(controller.getBlockPos()), LogText.line(failure)
            );
        }
    }

    /**
     * Keeps the last multiplier choice for {@link #KEPT_TICKS} ticks, keyed on
     * the always-run mode and the level cap so changing either drops it.
     */
    private static final class ChoiceMemory {
        private static final int KEPT_TICKS = 10;

        private MultiplierChoice.Choice kept;
        private long keptAt = Long.MIN_VALUE;
        private boolean keptAlwaysRun;
        private int keptCap;

        /** The kept choice, if still fresh and kept under the same mode and cap. */
        @Nullable
        MultiplierChoice.Choice recall(final long now, final boolean alwaysRun, final int cap) {
            // Fresh means under 10 ticks. A choice kept at tick 100 is reused through tick 109 and
            // dropped at 110.
            return kept != null
                    && now - keptAt < KEPT_TICKS && keptAlwaysRun == alwaysRun
                    && keptCap == cap ? kept : null;
        }

        void keep(final long now, final boolean alwaysRun, final int cap, final MultiplierChoice.Choice choice) {
            kept = choice;
            keptAt = now;
            keptAlwaysRun = alwaysRun;
            keptCap = cap;
        }

        void forget() {
            // Only the choice is cleared. A null choice is never recalled, whatever the other
            // fields hold.
            kept = null;
        }
    }
}
