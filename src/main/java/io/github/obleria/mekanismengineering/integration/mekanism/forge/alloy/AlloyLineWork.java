package io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy;

import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.FamilyCell;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.ForgeMax;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.ForgeStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.Line;

import java.util.List;
import java.util.function.ToIntFunction;

import mekanism.api.Action;
import mekanism.api.AutomationType;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The per-line work of one {@link AbstractAlloyForge} tick: which lines can
 * work this tick, how far their steps get, and which chemical should show as
 * the "missing" hint.
 */
final class AlloyLineWork {
    private final AbstractAlloyForge host;
    private final ForgeTierLimit size;
    private final ForgeMax max;
    private final Line[] lines;
    private final List<FamilyCell> cells;
    /**
     * Built once, so every line in every tick shares the same lookup function.
     */
    private final ToIntFunction<String> storedOf = this::stored;

    /** The energy drawn this tick, summed across the lines that worked. */
    private long paid;
    /** The chain index of the chemical the line being run lacks, or -1. */
    private int lineMissing = -1;
    /** The chain index of the chemical lacking on the line whose status is shown, or -1. */
    private int shownMissing = -1;

    AlloyLineWork(AbstractAlloyForge host, ForgeTierLimit size, ForgeMax max, Line[] lines) {
        this.host = host;
        this.size = size;
        this.max = max;
        this.lines = lines;
        this.cells = host.cells();
    }

    /** The energy the lines drew during the last {@link #run}. */
    long paid() {
        return paid;
    }

    /** The chain index of the chemical a line still needs, for the hint the screen shows. */
    int shownMissing() {
        return shownMissing;
    }

    /**
     * Every line gets its own work, run in order. A line with nothing to do
     * draws no energy. Returns the status that says most about the machine.
     */
    ForgeStatus run(List<AlloyForgingRecipe> recipes, double speed, boolean canFunction) {
        ForgeStatus shown = ForgeStatus.IDLE;
        shownMissing = -1;
        paid = 0L;
        for (int line = 0; line < lines.length; line++) {
            ForgeStatus worked = runLine(line, recipes, speed, canFunction);
            // A later line replaces the shown status only when it ranks strictly higher, so among
            // equal ranks the first line's status and missing hint stay.
            if (rank(worked) > rank(shown)) {
                shown = worked;
                shownMissing = lineMissing;
            }
        }
        return shown;
    }

    /** Spreads the inputs across the lines, planning each kind over the full chain. */
    void spread(List<AlloyForgingRecipe> recipes) {
        AlloySteps.spread(lines, kind -> fullPlan(kind, recipes));
    }

    private AlloyChain.Plan<ItemStack> fullPlan(ItemStack input, List<AlloyForgingRecipe> recipes) {
        return AlloyChain.plan(input.copyWithCount(1), max.get(),
                (item, above, limit) -> AlloySteps.next(recipes, item, above, limit, size));
    }

    private int stored(String chemical) {
        for (int i = 0; i < cells.size(); i++) {
            FamilyCell cell = cells.get(i);
            if (cell.chemical.equals(chemical)) {
                // The tank holds a long, so it is clamped before the cast; a larger amount reads
                // as Integer.MAX_VALUE instead of wrapping negative.
                return (int) Math.min(Integer.MAX_VALUE, cell.tank.getStored());
            }
        }
        return 0;
    }

    private static int rank(ForgeStatus status) {
        return switch (status) {
            case WORKING -> 4;
            // All stalled statuses rank alike, so the first stalled line is the one shown.
            case NO_ENERGY, MISSING_FAMILY, OUTPUT_FULL, DISABLED -> 3;
            case IDLE -> 0;
        };
    }

    private ForgeStatus runLine(int line, List<AlloyForgingRecipe> recipes, double speed, boolean canFunction) {
        Line row = lines[line];
        lineMissing = -1;
        AlloyChain.Plan<ItemStack> work = linePlan(row, recipes);
        if (work == null) {
            return ForgeStatus.IDLE;
        }
        String lacking = work.firstMissing(storedOf);
        boolean familyReady = lacking == null;
        if (!familyReady) {
            // A 0-based chain index; it is -1 if this chain does not list the lacking chemical.
            lineMissing = size.chain().indexOf(lacking);
        }
        ItemStack product = work.result();
        // A plan without a product has nothing to place, so it counts as fitting.
        boolean outputFits = product == null
                || row.output.insertItem(product, Action.SIMULATE, AutomationType.INTERNAL).isEmpty();
        boolean energy = host.canPay();
        boolean working = canFunction && familyReady && outputFits && energy;
        // Each work unit needs 10000 progress. A two-unit plan needs 20000, which at speed 1.0
        // (100 per tick) takes 200 ticks.
        double required = 100.0 * AlloySteps.stepUnits(work) * 100.0;
        if (working) {
            paid += host.pay();
            row.progress += speed * 100.0;
            if (row.progress >= required) {
                finish(row, work);
                // Progress past the step carries into the next item. The modulo keeps that carry
                // below one full step, since only one item finishes per tick.
                row.progress = Math.max(0.0, row.progress - required) % required;
            }
        }
        // The bar's scale is never below one unit. For example, progress 5000 against 20000 shows
        // 250 permille.
        double shownRequired = Math.max(10000.0, required);
        int shown = (int) Math.round(Math.min(1.0, row.progress / shownRequired) * 1000.0);
        row.permille = Math.max(0, Math.min(1000, shown));
        return ForgeStatus.of(true, energy, familyReady, outputFits, working);
    }

    /** The plan for a line's input, or null (with the bar reset) when there is nothing to make. */
    @Nullable
    private AlloyChain.Plan<ItemStack> linePlan(Line row, List<AlloyForgingRecipe> recipes) {
        if (row.input.isEmpty()) {
            row.progress = 0.0;
            row.permille = 0;
            return null;
        }
        ItemStack stack = row.input.getStack();
        if (row.workedOn != stack.getItem()) {
            // Progress carries over only when no item was recorded yet.
            row.progress = row.workedOn == null ? row.progress : 0.0;
            row.workedOn = stack.getItem();
        }
        int desired = max.get();
        // The cache is keyed by stack, desired count and recipes. A miss plans the full chain and
        // stores it under a one-item copy.
        AlloyChain.Plan<ItemStack> work = row.plan.get(stack, desired, recipes);
        if (work == null) {
            work = row.plan.put(stack.copyWithCount(1), desired, recipes, fullPlan(stack, recipes));
        }
        if (work.isEmpty()) {
            row.progress = 0.0;
            row.permille = 0;
            return null;
        }
        return work;
    }

    private void finish(Line row, AlloyChain.Plan<ItemStack> work) {
        ItemStack product = work.result();
        if (product == null) {
            return;
        }
        for (AlloyChain.Step<ItemStack> step : work.steps()) {
            for (FamilyCell cell : cells) {
                if (cell.chemical.equals(step.chemical())) {
                    // Every cell holding the step's chemical pays that step's amount.
                    cell.tank.shrinkStack(step.amount(), Action.EXECUTE);
                }
            }
        }
        // One input item per finish, matching fullPlan, which plans a single item.
        row.input.shrinkStack(1, Action.EXECUTE);
        // The fit was simulated earlier this tick in runLine, before the line was allowed to work.
        row.output.insertItem(product.copy(), Action.EXECUTE, AutomationType.INTERNAL);
    }
}
