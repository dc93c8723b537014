package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.github.obleria.mekanismengineering.config.ServerConfig;

import java.util.Locale;

import mekanism.common.content.miner.ThreadMinerSearch;
import mekanism.common.lib.frequency.Frequency;

import org.jetbrains.annotations.Nullable;

/**
 * The Quantum Digital Miner's state, written as JSON for the companion view.
 */
public final class QuantumCompanionView {
    private QuantumCompanionView() {
    }

    /** Writes the Miner's links, sources, state and layout into the snapshot body. */
    public static void write(JsonObject json, TileEntityQuantumDigitalMiner miner) {
        json.addProperty("zone", miner.getZoneNumber());
        json.addProperty("zonesDone", miner.getHistory().size());
        json.addProperty("energySource", miner.getEnergySource().name().toLowerCase(Locale.ROOT));
        json.addProperty("energyFrequency", name(miner.getEnergyFrequency()));
        json.addProperty("exportOn", miner.getDoEject());
        json.addProperty("exportSource", miner.getExportSource().name().toLowerCase(Locale.ROOT));
        // The switch must cover every export source. LOCAL has no frequency, so it is written as
        // an empty string, the same as a missing frequency.
        json.addProperty("exportFrequency", switch (miner.getExportSource()) {
            case LOCAL -> "";
            case QUANTUM -> name(miner.exportLink().selected());
            case QIO -> name(miner.getQioFrequency());
        });
        json.addProperty("relocation", relocation(miner));
        // Each neighbour's state, and how many of them are free.
        JsonArray grid = new JsonArray();
        // The free neighbours are counted in the same pass that builds the list.
        int free = 0;
        for (var neighbour : QuantumRelocation.neighbours(miner)) {
            grid.add(neighbour.name().toLowerCase(Locale.ROOT));
            if (neighbour == QuantumRelocation.Neighbour.FREE) {
                free++;
            }
        }
        json.add("neighbours", grid);
        json.addProperty("neighboursFree", free);
    }

    /** Writes the manual relocation preview into the snapshot body; see {@link ManualRelocation}. */
    public static void writeManual(JsonObject json, ManualRelocation.Preview preview) {
        var manual = new JsonObject();
        // A null problem is written as an empty string, so the key is always present.
        manual.addProperty("problem", preview.problem() == null ? "" : preview.problem());
        manual.addProperty("x", preview.machinePos().getX());
        manual.addProperty("y", preview.machinePos().getY());
        manual.addProperty("z", preview.machinePos().getZ());
        manual.addProperty("facing", preview.facing().getSerializedName());
        manual.addProperty("distance", preview.distance());
        manual.addProperty("overlapZone", preview.overlapZone());
        manual.addProperty("overlapPercent", preview.overlapPercent());
        manual.addProperty("inZone", preview.playerInZone());
        json.add("manual", manual);
    }

    /**
     * The relocation state - {@code disabled} when either relocation or the quantum system is
     * switched off.
     */
    private static String relocation(TileEntityQuantumDigitalMiner miner) {
        // This check comes first, so a disabled setting is reported even while a relocation is
        // running.
        if (!ServerConfig.get(ServerConfig.RELOCATION_ENABLED) || !ServerConfig.get(ServerConfig.QUANTUM_ENABLED)) {
            return "disabled";
        }
        if (QuantumRelocation.isRelocating(miner)) {
            return "relocating";
        }
        // A completed zone reads as ready before the incomplete test is made.
        if (miner.isZoneCompleted()) {
            return "ready";
        }
        // Incomplete means the search finished and left nothing to mine, yet the miner does not
        // count the search as complete.
        if (miner.getSearchState() == ThreadMinerSearch.State.FINISHED
              && miner.getToMine() == 0 && !miner.isSearchComplete()) {
            return "incomplete";
        }
        return "not_finished";
    }

    /** A frequency's name, or empty when there is none. */
    private static String name(@Nullable Frequency frequency) {
        return frequency == null ? "" : frequency.getName();
    }
}
