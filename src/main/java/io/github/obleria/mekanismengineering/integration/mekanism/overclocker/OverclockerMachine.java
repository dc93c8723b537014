package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

import io.github.obleria.mekanismengineering.common.filter.FilterAdd;
import io.github.obleria.mekanismengineering.common.overclocker.OverclockerScreenReadout;
import io.github.obleria.mekanismengineering.common.overclocker.ZoneControls;
import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTile;
import io.github.obleria.mekanismengineering.integration.mekanism.ZoneMachine;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumEnergyCard;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumEnergyLink;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumSource;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.ReceiverFrequencies;

import java.util.function.BiConsumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Common base of every time overclocker tile. Holds the controls ({@link ZoneControls}), the
 * filters ({@link ZoneFilters}), the energy link ({@link QuantumEnergyLink}) and the scan zone
 * ({@link QuantumZone}).
 */
abstract class OverclockerMachine extends EngineeringTile implements ZoneMachine {

    /**
     * These four parts hold all of the tile's configuration and run state; the read-outs below are
     * copied from them after each scan.
     */
    final ZoneControls controls = new ZoneControls();
    final ZoneFilters filters = new ZoneFilters();
    final QuantumZone zone = new QuantumZone();
    /** The energy source this overclocker draws. */
    final QuantumEnergyLink energyLink = QuantumEnergyLink.of(this);
    /** The screen fields synced to the open GUI. */
    private final OverclockerReadout readout = new OverclockerReadout();
    /**
     * NO_TARGET is also what Status.byIndex falls back to, so an unsynced or out-of-range status
     * shows the same as a fresh tile.
     */
    private OverclockerRules.Status status = OverclockerRules.Status.NO_TARGET;
    private int accelerated;
    private int energyPerTick;
    private int plannedPerTick;
    private int targets;
    private int scanPercent;
    /** Maximum radius, synced so the GUI clamps before the server does. */
    private int maxRadiusSynced;
    /** Effective speed, synced so the GUI previews the real multiplier. */
    private int speedSynced;

    OverclockerMachine(Holder<Block> block, BlockPos pos, BlockState state) {
        super(block, pos, state);
        // Runs in the constructor so the inventory is tracked before any configuration data or
        // save is applied.
        ReceiverFrequencies.trackInventory(this);
    }

    @Override
    public QuantumEnergyCard energyLink() {
        return energyLink.card();
    }

    @Override
    public void setEnergySource(QuantumSource source) {
        energyLink.setSource(source);
    }

    @Override
    public void setConfigurationData(HolderLookup.Provider provider, Player player, CompoundTag data) {
        // The incoming configuration tag goes through
        // ReceiverFrequencies.cardWithoutMissingInventory before the base class applies it.
        super.setConfigurationData(provider, player, ReceiverFrequencies.cardWithoutMissingInventory(provider, data));
    }

    /** The configured zone radius. */
    public int chosenRadius() {
        return controls.radius();
    }

    /** The zone radius that governs. */
    public int effectiveRadius() {
        // The radius is clamped to [1, maxRadius()] with the lower bound applied last, so it is at
        // least 1 even if maxRadius() is below 1. For example, with a maximum of 32, radius 0
        // gives 1 and radius 40 gives 32.
        return Math.max(1, Math.min(controls.radius(), maxRadius()));
    }

    /** The absolute maximum radius, from {@link OverclockerLimits#maxRadius()}. */
    public int maxRadius() {
        return OverclockerLimits.maxRadius();
    }

    /** Nudges the radius by {@code delta}, clamped. */
    public void stepRadius(int delta) {
        if (controls.stepRadius(delta, maxRadius())) {
            markForSave();
        }
    }

    @Override
    public boolean canConfigure() {
        // Configuration is locked while running. The filter and Y-range setters check this.
        return !controls.running();
    }

    /** Sets the radius, clamped to the maximum. */
    public boolean setRadius(int asked) {
        return savedIf(controls.chooseRadius(asked, maxRadius()));
    }

    /** Sets the filter mode. */
    public boolean setWhitelist(boolean whitelist) {
        return savedIf(controls.chooseWhitelist(whitelist));
    }

    /** Sets the Y lower bound, only while stopped. */
    public boolean setMinY(int asked) {
        // canConfigure() is tested first, so chooseMinY is never reached while running. The bound
        // is checked against the effective radius, not the chosen one.
        return canConfigure() && savedIf(zone.levels().chooseMinY(level, worldPosition, effectiveRadius(), asked));
    }

    /** Sets the Y upper bound, only while stopped. */
    public boolean setMaxY(int asked) {
        return canConfigure() && savedIf(zone.levels().chooseMaxY(level, worldPosition, effectiveRadius(), asked));
    }

    /** Marks the block for save only when {@code changed}, returning that. */
    private boolean savedIf(boolean changed) {
        if (changed) {
            markForSave();
        }
        return changed;
    }

    /** The effective Y lower bound shown by the GUI. */
    @Override
    public int shownMinY() {
        return zone.levels().shownMinY();
    }

    /** The effective Y upper bound shown by the GUI. */
    @Override
    public int shownMaxY() {
        return zone.levels().shownMaxY();
    }

    public boolean isWhitelist() {
        return controls.whitelist();
    }

    /** Toggles the filter mode (Whitelist ↔ Blacklist). */
    public void toggleWhitelist() {
        // Saves unconditionally, unlike setWhitelist, which saves only on a real change.
        controls.toggleWhitelist();
        markForSave();
    }

    @Override
    public boolean isRunning() {
        return controls.running();
    }

    /** Starts the overclocker, saving when it started. */
    public boolean start() {
        if (!controls.start()) {
            return false;
        }
        markForSave();
        return true;
    }

    /** Stops the overclocker and re-enables configuration. */
    public void stop() {
        if (controls.stop()) {
            markForSave();
        }
    }

    /** Resets the scan zone. */
    public void reset() {
        zone.reset();
    }

    /**
     * Applies a target filter action from the GUI. Refused while running; a successful add marks
     * the block for save.
     */
    public FilterAdd.Result addFilter(int action, String id) {
        // Refuses before touching the filters. Only an ADDED result is saved; any other result
        // leaves the block unmarked.
        if (!canConfigure()) {
            return FilterAdd.Result.REFUSED;
        }
        FilterAdd.Result result = filters.apply(action, id);
        if (result == FilterAdd.Result.ADDED) {
            markForSave();
        }
        return result;
    }

    /** Removes one filter; no-op while running. */
    public boolean removeFilter(int index) {
        // The && short-circuits, so removeAt is never called while running.
        boolean removed = canConfigure() && filters.removeAt(index);
        if (removed) {
            markForSave();
        }
        return removed;
    }

    /** Moves one filter by {@code delta} while stopped. */
    public boolean moveFilter(int index, int delta) {
        boolean moved = canConfigure() && filters.move(index, delta);
        if (moved) {
            markForSave();
        }
        return moved;
    }

    ZoneFilters filters() {
        return filters;
    }

    /** The effective speed, from {@link OverclockerLimits#speed()}. */
    public int effectiveSpeed() {
        return OverclockerLimits.speed();
    }

    /** Joules per accelerated extra tick, from {@link OverclockerLimits#energyPerExtraTick()}. */
    public long energyPerExtraTick() {
        return OverclockerLimits.energyPerExtraTick();
    }

    /** Publishes a scan's findings for the screen and the info display. */
    final void report(OverclockerRules.Status result) {
        status = result;
        // Reads the zone's figures at report time, so call this only after the scan has updated
        // the zone.
        accelerated = zone.count();
        energyPerTick = zone.energyPerTick();
        targets = zone.targetCount();
        // The planned demand the screen shows while no drain can be measured.
        plannedPerTick = OverclockerRules.plannedEnergy(targets, effectiveSpeed(), energyPerExtraTick());
        scanPercent = zone.scanPercent();
    }

    /**
     * Reports a run's result; a started machine that stopped because it cannot function is reported
     * as held by redstone.
     */
    final void reportRun(OverclockerRules.Status result, boolean started) {
        // Only a STOPPED result from a started machine that cannot function becomes REDSTONE.
        // Every other result passes through unchanged.
        report(result == OverclockerRules.Status.STOPPED && started && !canFunction()
                ? OverclockerRules.Status.REDSTONE
                : result);
    }

    public OverclockerRules.Status status() {
        return status;
    }

    /** Recomputes the screen readout, throttled; {@code true} when it changed. */
    final boolean refreshScreen(boolean started, long now) {
        // The share is passed as a method reference, so it is computed only when the readout
        // actually rebuilds in the RUNNING phase.
        return readout.refresh(started, status, zone.sweeping(), effectiveSpeed(), zone::share, targets, now);
    }

    /** The current screen readout. */
    public OverclockerScreenReadout screen() {
        return readout.screen();
    }

    @Override
    protected void writeUpdate(CompoundTag tag) {
        readout.write(tag);
    }

    @Override
    protected void readUpdate(CompoundTag tag) {
        readout.read(tag);
    }

    /** The number of accelerated tickers. */
    public int acceleratedCount() {
        return accelerated;
    }

    /** The measured energy drain per tick. */
    public int energyPerTick() {
        return energyPerTick;
    }

    /**
     * The energy the overclocker needs per tick: the measured drain once a transfer has happened,
     * otherwise the planned cost a scan reports.
     */
    public int energyNeededPerTick() {
        // A measured drain of 0 means nothing has transferred yet. For example, with energyPerTick
        // 0 and plannedPerTick 3000, this returns 3000.
        return energyPerTick > 0 ? energyPerTick : plannedPerTick;
    }

    /** The number of targets found. */
    public int targetCount() {
        return targets;
    }

    /** The scan coverage, 0-100. */
    public int scanPercent() {
        return scanPercent;
    }

    /**
     * Registers the synced readout values: effective speed, status, accelerated count, energy,
     * planned energy, targets and scan progress.
     */
    final void trackReadout(BiConsumer<IntSupplier, IntConsumer> ints) {
        // The status is synced as its ordinal and decoded by Status.byIndex. Reordering the Status
        // constants therefore changes what a synced value means.
        ints.accept(this::effectiveSpeed, value -> speedSynced = value);
        ints.accept(() -> status.ordinal(), value -> status = OverclockerRules.Status.byIndex(value));
        ints.accept(() -> accelerated, value -> accelerated = value);
        ints.accept(() -> energyPerTick, value -> energyPerTick = value);
        ints.accept(() -> plannedPerTick, value -> plannedPerTick = value);
        ints.accept(() -> targets, value -> targets = value);
        ints.accept(() -> scanPercent, value -> scanPercent = value);
    }

    /** Registers the maximum-radius readout, so the GUI clamps before the server does. */
    final void trackMaxRadius(BiConsumer<IntSupplier, IntConsumer> ints) {
        // Until this value first arrives, maxRadiusSynced stays 0 and syncedMaxRadius() reports 1.
        ints.accept(this::maxRadius, value -> maxRadiusSynced = value);
    }

    @Override
    public int zoneRadius() {
        // Mirrors effectiveRadius() but uses the synced maximum, so the GUI side clamps without
        // knowing the server's limits.
        return Math.max(1, Math.min(controls.radius(), syncedMaxRadius()));
    }

    @Override
    public int zoneMaxRadius() {
        return syncedMaxRadius();
    }

    public int syncedMaxRadius() {
        return Math.max(1, maxRadiusSynced);
    }

    public int syncedSpeed() {
        return speedSynced;
    }
}
