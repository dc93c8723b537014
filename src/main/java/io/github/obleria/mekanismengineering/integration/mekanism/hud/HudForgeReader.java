/*
 * Turns three kinds of live tile into HUD snapshot records, reading each value once and keeping no
 * state between calls. Both forge readers apply the same tone rule and the same count of working
 * lanes, and each packs its progress as thousandths of the first lane. The circuit forge nests an
 * ordinary Forge snapshot inside a CircuitForge record and adds its three alloy cells beside it.
 * The tile overload for the overclocker only gathers values and hands them to the value overload,
 * which builds the record.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.hud;

import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;
import io.github.obleria.mekanismengineering.common.hud.HudTone;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.AbstractAlloyForge;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit.AbstractCircuitForge;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit.AlloyCell;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.FamilyCell;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.ForgeStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.TileEntityTimeOverclocker;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;

/**
 * HUD snapshots for the alloy forge, the circuit forge and the time overclocker.
 */
public final class HudForgeReader {

    private HudForgeReader() {
    }

    /** The progress shown is that of the first lane. */
    public static HudSnapshot forge(AbstractAlloyForge forge) {
        ForgeStatus status = forge.status();
        // An error status wins over everything else and gives WARN. Otherwise only WORKING gives
        // GOOD, and any other status is MUTED.
        HudTone tone = status.isError() ? HudTone.WARN
                : status == ForgeStatus.WORKING ? HudTone.GOOD : HudTone.MUTED;
        int lines = forge.tier().lines();
        // A lane counts as working only when the forge as a whole is WORKING and that lane has
        // progress above zero. For example, four lanes at 500, 0, 120 and 0 permille give 2. Under
        // any other status the count stays 0, even when lanes hold partial progress.
        int working = 0;
        for (int line = 0; line < lines; line++) {
            if (status == ForgeStatus.WORKING && forge.permille(line) > 0) {
                working++;
            }
        }
        // One reservoir per cell, shown whether it holds anything yet.
        List<HudSnapshot.Reservoir> reservoirs = new ArrayList<>();
        // Every cell is added, so an empty tank still appears as a zero stock against its
        // capacity.
        for (FamilyCell cell : forge.cells()) {
            reservoirs.add(new HudSnapshot.Reservoir(cell.chemical,
                    new HudSnapshot.Stock(cell.tank.getStored(), cell.tank.getCapacity())));
        }
        var energy = forge.getEnergyContainer();
        // The progress passed is forge.permille(0), so only lane 0 drives the bar, whatever the
        // other lanes are doing.
        return new HudSnapshot.Forge(status.text().getTranslationKey(), tone,
                forge.max().get(), forge.max().limit(),
                working, lines, forge.permille(0),
                new HudSnapshot.Stock(energy.getEnergy(), energy.getMaxEnergy()),
                reservoirs);
    }

    public static HudSnapshot circuit(AbstractCircuitForge forge) {
        ForgeStatus status = forge.status();
        HudTone tone = status.isError() ? HudTone.WARN
                : status == ForgeStatus.WORKING ? HudTone.GOOD : HudTone.MUTED;
        int lines = forge.lines();
        int working = 0;
        for (int line = 0; line < lines; line++) {
            // Here progress is a double, so any value above 0.0, however small, marks the lane as
            // working.
            if (status == ForgeStatus.WORKING && forge.progressOf(line) > 0.0) {
                working++;
            }
        }
        var energy = forge.getEnergyContainer();
        // Redstone is a chemical reservoir; the three alloy cells hold items.
        HudSnapshot.Reservoir redstone = new HudSnapshot.Reservoir(forge.redstoneCell().chemical,
                new HudSnapshot.Stock(forge.redstoneStored(), forge.redstoneCapacity()));
        List<HudSnapshot.Alloy> alloys = new ArrayList<>();
        // The circuit forge always shows exactly three alloy cells, indexed 0 to 2. Each uses the
        // shared AlloyCell.RESERVE_CAP as its capacity, not a capacity read from the cell.
        for (int index = 0; index < 3; index++) {
            AlloyCell cell = forge.alloyCell(index);
            alloys.add(new HudSnapshot.Alloy(BuiltInRegistries.ITEM.getKey(cell.item()).toString(), cell.stored(),
                    AlloyCell.RESERVE_CAP));
        }
        // Lane 0's fractional progress is scaled to the permille form the alloy forge uses:
        // multiplied by 1000 and rounded, so 0.4567 becomes 457. The redstone cell is the only
        // reservoir in the nested Forge snapshot.
        return new HudSnapshot.CircuitForge(
                new HudSnapshot.Forge(status.text().getTranslationKey(), tone,
                        forge.max().get(), forge.max().limit(),
                        working, lines, (int) Math.round(forge.progressOf(0) * 1000),
                        new HudSnapshot.Stock(energy.getEnergy(), energy.getMaxEnergy()),
                        java.util.List.of(redstone)),
                alloys);
    }

    /**
     * The overclocker's page, read from the live tile: the speeds, the accelerated count, the energy
     * cost, the bank and the status.
     */
    public static HudSnapshot overclocker(TileEntityTimeOverclocker overclocker) {
        var energy = overclocker.getEnergyContainer();
        // Energy is read through Joules into the stored and capacity longs the value overload
        // takes, and the status is passed as its enum constant's name.
        return overclocker(Joules.stored(energy), Joules.capacity(energy), overclocker.status().name(),
                overclocker.chosenSpeed(), overclocker.effectiveSpeed(), overclocker.acceleratedCount(),
                overclocker.energyPerTick());
    }

    /** The same page from the values alone. */
    public static HudSnapshot overclocker(long stored, long capacity, String status, int chosenSpeed,
            int effectiveSpeed, int accelerated, int energyPerTick) {
        // No tile is touched here, so the page can be built from values that did not come from a
        // live overclocker.
        return new HudSnapshot.Overclocker(status, chosenSpeed, effectiveSpeed, accelerated, energyPerTick,
                new HudSnapshot.Stock(stored, capacity));
    }
}
