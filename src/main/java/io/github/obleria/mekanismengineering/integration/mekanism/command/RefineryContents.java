package io.github.obleria.mekanismengineering.integration.mekanism.command;

import io.github.obleria.mekanismengineering.common.command.ContentsSummary;
import io.github.obleria.mekanismengineering.common.refinery.RefineryFormat;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.TileEntityRefineryController;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.common.registries.MekanismChemicals;

import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Counts, clears and fills what a refinery holds. Counting and clearing share
 * the same groups, so a count always matches what a clear takes.
 */
final class RefineryContents {
    /** {@code fill}'s mask bits, one per tank. */
    static final int ACID = 1, WATER = 2, CHLORIDE = 4, OXYGEN = 8;

    /**
     * What a clear takes: one part, or every part at once.
     */
    enum Group {
        /**
         * ALL covers every part, so clearing or counting ALL touches each of the other four
         * groups.
         */
        ORE, PRODUCTS, BUFFER, TANKS, ALL;

        boolean covers(Group part) {
            return this == ALL || this == part;
        }

        /** {@code amount} only when this group covers {@code part} — for counting exactly what {@link #clear} takes. */
        long keep(Group part, long amount) {
            // For example, ALL.keep(TANKS, 500) is 500, but ORE.keep(TANKS, 500) is 0.
            return covers(part) ? amount : 0;
        }
    }

    private RefineryContents() {
    }

    /** Occupied slots, tank amounts and whether a job is running. */
    static ContentsSummary summary(TileEntityRefineryController controller) {
        // These count occupied slots, not items: a slot holding 64 items adds 1.
        int ore = 0;
        int products = 0;
        int buffer = 0;
        for (int slot = 0; slot < RefineryFormat.ORE_SLOTS; slot++) {
            ore += controller.oreSlot(slot).isEmpty() ? 0 : 1;
        }
        for (int slot = 0; slot < RefineryFormat.ALL_OUTPUT_SLOTS; slot++) {
            products += controller.outputSlot(slot).isEmpty() ? 0 : 1;
        }
        for (int slot = 0; slot < RefineryFormat.MODULE_BUFFER_SLOTS; slot++) {
            buffer += controller.bufferSlot(slot).isEmpty() ? 0 : 1;
        }
        // Water comes from the fluid tank's amount; the three chemical tanks report their stored
        // amounts.
        return new ContentsSummary(
            ore, products, buffer,
            controller.waterTank().getFluidAmount(),
            controller.acidTank().getStored(),
            controller.chlorideTank().getStored(),
            controller.oxygenTank().getStored(),
            controller.job() != null
        );
    }

    /**
     * What {@link #clear} actually takes — {@link #summary} narrowed to the
     * group, so the count matches the clear; a running job is never counted.
     */
    static ContentsSummary summary(TileEntityRefineryController controller, Group group) {
        ContentsSummary all = summary(controller);
        return new ContentsSummary(
            (int) group.keep(Group.ORE, all.ore()),
            (int) group.keep(Group.PRODUCTS, all.products()),
            (int) group.keep(Group.BUFFER, all.buffer()),
            group.keep(Group.TANKS, all.water()),
            group.keep(Group.TANKS, all.acid()),
            group.keep(Group.TANKS, all.chloride()),
            group.keep(Group.TANKS, all.oxygen()),
            false // a running job is not cleared
        );
    }

    /**
     * Clears only {@code group}'s parts.
     */
    static void clear(TileEntityRefineryController controller, Group group) {
        // Each part is tested on its own, so ALL passes every test and empties everything.
        if (group.covers(Group.ORE)) {
            for (int slot = 0; slot < RefineryFormat.ORE_SLOTS; slot++) {
                controller.oreSlot(slot).setEmpty();
            }
        }
        if (group.covers(Group.PRODUCTS)) {
            for (int slot = 0; slot < RefineryFormat.ALL_OUTPUT_SLOTS; slot++) {
                controller.outputSlot(slot).setEmpty();
            }
        }
        if (group.covers(Group.BUFFER)) {
            for (int slot = 0; slot < RefineryFormat.MODULE_BUFFER_SLOTS; slot++) {
                controller.bufferSlot(slot).setEmpty();
            }
        }
        if (group.covers(Group.TANKS)) {
            controller.waterTank().setEmpty();
            controller.acidTank().setEmpty();
            controller.chlorideTank().setEmpty();
            controller.oxygenTank().setEmpty();
        }
    }

    /** Fills the tanks picked by {@code resources} and, if asked, the energy. */
    static void fill(TileEntityRefineryController controller, int resources, boolean energy) {
        if ((resources & WATER) != 0) {
            // Water is replaced by a full-capacity stack, whatever the tank held before.
            controller.waterTank().setStack(
                new FluidStack(Fluids.WATER,
                    controller.waterTank().getCapacity()));
        }
        // Insert rather than set, so the tank's own checks decide what it takes.
        if ((resources & ACID) != 0) {
            // The stack is sized to the whole capacity, and whatever the tank does not take is not
            // kept anywhere.
            top(controller.acidTank(), MekanismChemicals.SULFURIC_ACID
                .asStack(controller.acidTank().getCapacity()));
        }
        if ((resources & CHLORIDE) != 0) {
            top(controller.chlorideTank(), MekanismChemicals.HYDROGEN_CHLORIDE
                .asStack(controller.chlorideTank().getCapacity()));
        }
        if ((resources & OXYGEN) != 0) {
            top(controller.oxygenTank(), MekanismChemicals.OXYGEN
                .asStack(controller.oxygenTank().getCapacity()));
        }
        if (energy) {
            controller.energy().setEnergy(controller.energy().getMaxEnergy());
        }
    }

    private static void top(IChemicalTank tank, ChemicalStack full) {
        tank.insert(full, Action.EXECUTE, AutomationType.INTERNAL);
    }
}
