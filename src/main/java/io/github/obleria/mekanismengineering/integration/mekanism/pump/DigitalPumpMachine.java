package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import io.github.obleria.mekanismengineering.common.filter.FilterAdd;
import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringConfigurableTile;
import io.github.obleria.mekanismengineering.integration.mekanism.ZoneMachine;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumEnergyCard;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumEnergyLink;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumSource;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.ReceiverFrequencies;
import io.github.obleria.mekanismengineering.registry.EngineeringDataComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** The common part of the digital pump machine: cards and frequencies, component round trip, configuration guards,
 * filters and client display state — with the tank left to the subclass. */
abstract class DigitalPumpMachine extends EngineeringConfigurableTile implements ZoneMachine, DigitalPumpView {
    final DigitalPumpStock stock = new DigitalPumpStock();
    /**
     * This has to come after stock, because work is built from it.
     */
    final DigitalPumpWork work = stock.newWork();
    final PumpFilters filters = new PumpFilters();
    final DigitalPumpControl control = new DigitalPumpControl();

    /** What is shown to the client. */
    final DigitalPumpReadout readout = new DigitalPumpReadout();

    /** Not built in the constructor; {@code null} until it is. */
    @Nullable
    DigitalPumpEmit emitter;

    /** The energy card and its link. */
    final QuantumEnergyLink energyLink = QuantumEnergyLink.of(this);

    /** The fluid export card: the source, and the frequency behind a quantum one. */
    final DigitalPumpExport exportCard = new DigitalPumpExport();

    /** Copies this pump's fluid back out of its carrier, for the moment a save is about to read it. */
    abstract void pullTank();

    DigitalPumpMachine(Holder<Block> blockProvider, BlockPos position, BlockState state) {
        super(blockProvider, position, state);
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

    /**
     * Applies configuration data with any inventory frequency that does not exist taken out of the card.
     */
    @Override
    public void setConfigurationData(HolderLookup.Provider provider, Player player, CompoundTag data) {
        // Missing inventory frequencies are removed before the base class applies the data.
        super.setConfigurationData(provider, player,
            ReceiverFrequencies.cardWithoutMissingInventory(provider, data));
    }

    // --- filters ---

    /**
     * Applies a filter action, and says what happened to it.
     */
    public FilterAdd.Result addFilter(int action, String id) {
        if (!canConfigure()) {
            return FilterAdd.Result.REFUSED;
        }
        // Only ADDED restarts the work and saves. Other results leave both unchanged.
        return saved(filters.apply(action, id));
    }

    /**
     * Adds a filter for the fluid the held stack contains.
     */
    public FilterAdd.Result addFilterFromStack(ItemStack held, boolean first) {
        if (!canConfigure()) {
            return FilterAdd.Result.REFUSED;
        }
        return saved(filters.addContained(HeldFluid.tanks(held), first));
    }

    /** Takes one filter out of the list, by its position. */
    public boolean removeFilter(int index) {
        // When the pump cannot be configured, the filters are never touched, because of the
        // short-circuit.
        boolean removed = canConfigure() && filters.removeAt(index);
        if (removed) {
            filtersChanged();
        }
        return removed;
    }

    /** Moves one filter up or down the list. */
    public boolean moveFilter(int index, int delta) {
        boolean moved = canConfigure() && filters.move(index, delta);
        if (moved) {
            filtersChanged();
        }
        return moved;
    }

    public boolean clearFilters() {
        boolean cleared = canConfigure() && filters.clear();
        if (cleared) {
            filtersChanged();
        }
        return cleared;
    }

    /** Saves when a filter was added. */
    private FilterAdd.Result saved(FilterAdd.Result result) {
        if (result == FilterAdd.Result.ADDED) {
            filtersChanged();
        }
        return result;
    }

    /** A change to the filters restarts the work. */
    private void filtersChanged() {
        // Any change to the filters makes the work start over rather than carry on with an older
        // filter set.
        work.restart();
        markForSave();
    }

    // --- control ---

    @Override
    public boolean isRunning() {
        return control.running();
    }

    /** {@code false} when it was already running. */
    public boolean start() {
        if (!control.start()) {
            return false;
        }
        // This saves only when the running state actually changed.
        markForSave();
        return true;
    }

    /** {@code false} when it was already stopped. */
    public boolean stop() {
        if (!control.stop()) {
            return false;
        }
        markForSave();
        return true;
    }

    /**
     * Stops the pump and restarts its work. The chosen radius is kept.
     */
    public void reset() {
        // Unlike the configuration setters, this has no canConfigure guard. Only the running flag
        // is cleared, so the chosen radius and the zone stay as they were.
        control.reset();
        work.restart();
        markForSave();
    }

    /** Releases this pump's source guard when the block entity is removed on the server. */
    @Override
    public void setRemoved() {
        super.setRemoved();
        // The guard is released only on the server. A removal on the client leaves it alone.
        if (level != null && !level.isClientSide()) {
            PumpSourceGuard.release(level, worldPosition);
        }
    }

    @Override
    public boolean canConfigure() {
        return control.canConfigure();
    }

    /** The radius the pump is using. */
    public int radius() {
        return control.radius();
    }

    public int maxRadius() {
        return control.maxRadius();
    }

    /** The radius the readout shows — not {@link #radius}(). */
    public int shownRadius() {
        return readout.radius();
    }

    public int shownMaxRadius() {
        // This is never below 1, even when the readout's maximum is 0.
        return Math.max(1, readout.maxRadius());
    }

    public boolean setRadius(int asked) {
        if (!control.chooseRadius(asked)) {
            return false;
        }
        // The readout shows the radius in use after clamping, not the value that was asked for.
        readout.showRadius(control.radius());
        work.restart();
        markForSave();
        return true;
    }

    @Override
    public int zoneRadius() {
        // The zone is drawn from the readout's values, not from control's radius.
        return shownRadius();
    }

    @Override
    public int zoneMaxRadius() {
        return shownMaxRadius();
    }

    /**
     * Flips the filters' inverse mode and restarts the work.
     *
     * @return true if the mode was toggled, false when not configurable.
     */
    public boolean toggleInverse() {
        if (!canConfigure()) {
            return false;
        }
        filters.toggleInverse();
        filtersChanged();
        return true;
    }

    @Override
    public int shownMinY() {
        return control.levels().shownMinY();
    }

    @Override
    public int shownMaxY() {
        return control.levels().shownMaxY();
    }

    /** Moves the floor of the pumped region; the work restarts over the new volume. */
    public boolean setMinY(int asked) {
        // Both setters are refused while the pump cannot be configured, and they save only when
        // the zone actually changed.
        return canConfigure() && changedZone(control.levels().chooseMinY(level, worldPosition, radius(), asked));
    }

    /** Moves the ceiling of the pumped region; the work restarts over the new volume. */
    public boolean setMaxY(int asked) {
        return canConfigure() && changedZone(control.levels().chooseMaxY(level, worldPosition, radius(), asked));
    }

    private boolean changedZone(boolean changed) {
        if (changed) {
            work.restart();
            markForSave();
        }
        return changed;
    }

    // --- export ---

    @Override
    public boolean isExporting() {
        return control.exporting();
    }

    /**
     * Unlike the filters, radius and zone, the export switch has no canConfigure guard and does
     * not restart the work.
     */
    public void toggleExport() {
        control.toggleExport();
        markForSave();
    }

    // --- quantum fluid export ---

    /**
     * Chooses where the stored fluid is exported to; saves and updates the ports when the source changed.
     */
    public void setExportSource(QuantumSource source) {
        // Asking for the current source or for QIO neither saves nor touches the ports.
        if (exportCard.setSource(source)) {
            markForSave();
            portsChanged();
        }
    }

    /**
     * Called when the export source changed. Does nothing here.
     */
    void portsChanged() {
    }

    PumpFilters filters() {
        return filters;
    }

    public int rate() { return readout.rate(); }

    public int maxRate() { return readout.maxRate(); }

    public int queued() { return readout.queued(); }

    public int progress() { return readout.progress(); }

    @Override
    protected void writeUpdate(CompoundTag tag) { readout.write(tag); }

    @Override
    protected void readUpdate(CompoundTag tag) { readout.read(tag); }

    public long energyUsed() { return readout.energyUsed(); }

    @Override
    public DigitalPumpReadout readout() { return readout; }

    @Override
    public DigitalPumpStock stock() { return stock; }

    @Override
    public DigitalPumpExport exportCard() { return exportCard; }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        // The tank has to be current before its fluid is saved.
        pullTank();
        DigitalPumpSave.collect(control, filters, stock, energyLink, exportCard, builder);
    }

    /** Reads the saved pump state back from the item's data component. */
    final void applyItemState(BlockEntity.DataComponentInput input) {
        // The component may be absent from the input, in which case the value passed to apply is
        // null.
        DigitalPumpSave.apply(control, filters, stock, energyLink, exportCard,
            input.get(EngineeringDataComponents.DIGITAL_PUMP_STATE));
    }
}
