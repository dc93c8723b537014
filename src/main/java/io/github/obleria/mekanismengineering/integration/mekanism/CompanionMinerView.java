/*
 * Fills a JSON object with the miner column of the companion view: progress and stall state, cost
 * for the draft, stored energy, the machine's own settings checked against the draft and the last
 * sync, installed upgrades, and quantum extras. write computes the pace once and passes both the
 * fractional ticks per block and the rounded delay to the stall check and the cost card, so the
 * two agree. The stall watcher keeps state between calls, so its answer depends on the game time
 * passed in on each refresh.
 */
package io.github.obleria.mekanismengineering.integration.mekanism;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.github.obleria.mekanismengineering.common.survey.MinerProgress;
import io.github.obleria.mekanismengineering.common.survey.SurveyCost;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumCompanionView;

import java.util.Locale;

import mekanism.api.Upgrade;
import mekanism.api.energy.IEnergyContainer;
import mekanism.common.tile.component.TileComponentUpgrade;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/** Serialises the miner column of the rig view - status, cost, energy, the
 * machine's own settings, upgrades and, for a quantum miner, its own section. */
final class CompanionMinerView {
    /**
     * Only static members; never instantiated.
     */
    private CompanionMinerView() {
    }

    /** @param matched blocks a finished scan counted, or -1 with no result. */
    static void write(
            JsonObject json, CompoundTag data, CompoundTag draft, MinerHandle miner, CompanionLink.Resolved resolved,
            HolderLookup.Provider registry, long matched, CompanionStall stall) {
        MinerProgress progress = CompanionActions.progress(miner);
        json.addProperty("status", progress.status().name().toLowerCase(Locale.ROOT));
        json.addProperty("searching", miner.search() == MinerProgress.Search.SEARCHING);
        json.addProperty("percent", progress.percent());
        json.addProperty("toMine", miner.toMine());
        // The fractional ticks per block, as SurveyCost computes it from the miner's own value.
        double ticksPerBlock = SurveyCost.pace(miner.ticksPerBlock());
        // Whole ticks per block, at least one.
        int delay = (int) Math.max(1.0, Math.ceil(ticksPerBlock));
        // The stall watcher may replace a null reason with "stalled"; null is written as an empty
        // string.
        String blocked = stall.watch(miner, progress, CompanionLink.levelOf(resolved).getGameTime(), delay, miner.blocked());
        json.addProperty("blocked", blocked == null ? "" : blocked);
        json.addProperty("remaining", progress.remainingTicks());
        json.addProperty("canStart", miner.canStart());
        json.addProperty("canStop", miner.canStop());
        json.addProperty("canReset", miner.canReset());
        json.addProperty("canConfigure", miner.canConfigure());
        // The cost card uses the scan's matched count, which is -1 while no result exists.
        writeCost(json, miner, draft, resolved, matched, ticksPerBlock, delay);
        IEnergyContainer energy = miner.energy();
        json.addProperty("stored", energy.getEnergy());
        json.addProperty("capacity", energy.getMaxEnergy());
        json.addProperty("minerRate", miner.energyPerTick());
        writeMachine(json, data, draft, miner, registry);
        writeUpgrades(json, miner);
        // Quantum miners add their own section to the same object.
        if (miner instanceof MinerHandle.Quantum quantum) {
            QuantumCompanionView.write(json, quantum.miner());
        }
    }

    private static void writeCost(
            JsonObject json, MinerHandle miner, CompoundTag draft, CompanionLink.Resolved resolved, long matched,
            double ticksPerBlock, int delay) {
        // The energy rate the draft would have on this level, not the machine's current one.
        long rate = miner.draftEnergyPerTick(CompanionLink.levelOf(resolved), draft);
        json.addProperty("delay", delay);
        json.addProperty("ticksPerBlock", ticksPerBlock);
        json.addProperty("rate", rate);
        // Without a scan count, only the pace and rate are written, and the ticks, energy and
        // saturated keys are absent.
        if (matched < 0) return;
        // The cost combines the matched count, the fractional pace and the draft's rate.
        SurveyCost cost = SurveyCost.estimate(matched, ticksPerBlock, rate);
        json.addProperty("ticks", cost.ticks());
        json.addProperty("energy", cost.energy());
        json.addProperty("saturated", cost.saturated());
    }

    private static void writeMachine(
            JsonObject json, CompoundTag data, CompoundTag draft, MinerHandle miner, HolderLookup.Provider registry) {
        // One serialisation serves the whole section and the staleness checks.
        CompoundTag raw = miner.configuration(registry);
        CompoundTag machineSettings = CompanionData.settings(raw);
        ListTag machineFilters = CompanionData.filterTags(raw);
        // The machine's own settings.
        json.addProperty("mRadius", machineSettings.getInt("radius"));
        json.addProperty("mMinY", machineSettings.getInt("min"));
        json.addProperty("mMaxY", machineSettings.getInt("max"));
        json.addProperty("mSilk", machineSettings.getBoolean("silk_touch"));
        json.addProperty("mEject", machineSettings.getBoolean("eject"));
        json.addProperty("mPull", machineSettings.getBoolean("pull"));
        json.addProperty("mInverse", machineSettings.getBoolean("inverse"));
        // The replace target is sent as an item id string.
        json.addProperty("mReplace", CompanionView.itemId(CompanionConfig.replaceTarget(machineSettings)));
        // The filter counts come from the live filter manager, not from the serialised
        // configuration.
        json.addProperty("mFilterTotal", miner.filters().getFilters().size());
        json.addProperty("mFilterOn", miner.filters().getEnabledFilters().size());
        // Staleness is the draft against the machine's own settings, resolved
        // here rather than shipping both trees to the client to compare.
        json.addProperty("dirtyConfig", !CompanionData.settings(draft).equals(machineSettings));
        // ListTag equality compares entries in order, so reordering the draft's filters also marks
        // them dirty.
        json.addProperty("dirtyFilters", !CompanionData.filterTags(draft).equals(machineFilters));
        // Changed since the last sync with the machine, each axis judged
        // independently of the other.
        json.addProperty("changedConfig", CompanionData.settingsChangedSinceSync(data, machineSettings));
        // Each check compares the machine's current state with what the item recorded at the last
        // sync.
        json.addProperty("changedFilters", CompanionData.filtersChangedSinceSync(data, machineFilters));
    }

    private static void writeUpgrades(JsonObject json, MinerHandle miner) {
        JsonArray upgrades = new JsonArray();
        TileComponentUpgrade component = miner.tile().getComponent();
        // One row per installed upgrade type with its count; the array is empty when none are
        // installed.
        for (Upgrade upgrade : component.getInstalledTypes()) {
            JsonObject row = new JsonObject();
            row.addProperty("id", upgrade.name());
            row.addProperty("count", component.getUpgrades(upgrade));
            upgrades.add(row);
        }
        json.add("upgrades", upgrades);
    }
}
