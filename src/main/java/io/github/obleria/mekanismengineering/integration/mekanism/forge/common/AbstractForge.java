/*
 * Abstract base for forge block entities that each server tick tops up energy from the energy
 * slot, then either parks itself as disabled or feeds slot contents into tanks and runs the
 * subclass's work step. The status, missing count, energy-used figure, max setting, spread toggle
 * and laser are shared with open menus through container trackers. The max setting, spread toggle,
 * per-line data and laser are persisted through writeData and readData. Subclasses supply the
 * family check, cell conversion, work step and per-line saving, loading and tracking. Button
 * presses from the menu land in handleButton, which changes either the max setting or the spread
 * toggle.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.common;

import io.github.obleria.mekanismengineering.integration.mekanism.SideConfigItems;

import java.util.Map;

import mekanism.api.Upgrade;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableBoolean;
import mekanism.common.inventory.container.sync.SyncableInt;
import mekanism.common.inventory.container.sync.SyncableLong;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.tile.component.config.DataType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractForge<T extends AbstractForge<T>> extends ForgeFrame<T> {

    private final ForgeLaser laser = new ForgeLaser(this);
    private final ForgeMax max;
    /**
     * recalculateUpgrades calls invalidate on this after every upgrade change, so
     * upgrade-dependent values are refreshed.
     */
    protected final UpgradedValue<AbstractForge<T>> upgraded = new UpgradedValue<>(this);
    /**
     * Spread toggle, flipped only by the spread button and only while the forge has more than one
     * line.
     */
    private boolean spread;
    /**
     * Game time of the last spread pass that spreadDue allowed.
     */
    private long spreadAt;

    protected ForgeStatus status = ForgeStatus.IDLE;
    /**
     * Reset to -1 whenever the family is disabled.
     */
    protected int missing = -1;
    protected long energyUsed;

    protected AbstractForge(Holder<Block> block, BlockPos pos, BlockState state, int desiredLevels) {
        super(block, pos, state);
        this.max = new ForgeMax(desiredLevels);
    }

    public abstract int inventoryXOffset();

    public abstract int inventoryYOffset();

    /** Feeds each family's slot into its tank. */
    protected abstract void convertCells();

    protected abstract void work(boolean hasEnergy);

    protected abstract void saveLines(CompoundTag nbt, HolderLookup.Provider registries);

    protected abstract void loadLines(CompoundTag nbt, HolderLookup.Provider registries);

    protected abstract void addLineTrackers(MekanismContainer container);

    /**
     * Clamps the synced ordinal into range, so -2 maps to the first constant and any value past
     * the end maps to the last, instead of throwing.
     */
    protected ForgeStatus statusOf(int ordinal) {
        ForgeStatus[] all = ForgeStatus.values();
        return all[Math.max(0, Math.min(all.length - 1, ordinal))];
    }

    protected abstract boolean familyEnabled();

    @Override
    protected boolean serverTick() {
        boolean sendUpdatePacket = superServerTick();
        // Charging runs before the family check, so a disabled forge still pulls energy from its
        // slot.
        this.energySlot.fillContainer();
        // A disabled family clears status, missing and energy figures and turns the machine off
        // without converting or working.
        if (!familyEnabled()) {
            this.status = ForgeStatus.DISABLED;
            this.missing = -1;
            this.energyUsed = 0L;
            this.setActive(false);
            return sendUpdatePacket;
        }
        // Conversion runs before work so the work step sees tanks already filled this tick.
        convertCells();
        work(this.canFunction());
        return sendUpdatePacket;
    }

    @Override
    public void recalculateUpgrades(Upgrade upgrade) {
        super.recalculateUpgrades(upgrade);
        this.upgraded.invalidate();
    }

    public int getRedstoneLevel() {
        return Line.comparatorLevel(this.perLine);
    }

    @Override
    protected void notifyComparatorChange() {
        super.notifyComparatorChange();
        // Saving on comparator changes keeps the stored state in step with the redstone output.
        this.markForSave();
    }

    protected final void tickLaser() {
        // The laser reports a change through its return value, and only then is the tile marked
        // for saving.
        if (this.laser.tick(this.level.getGameTime(), ForgeLaser.perLaser())) {
            this.markForSave();
        }
    }

    /**
     * Allows at most one spread pass per PERIOD ticks: with spreadAt 100 and a period P, calls
     * before tick 100+P return false, and the first call at or after it returns true and moves
     * spreadAt to that tick. Without a level, now equals spreadAt, so the gap is zero.
     */
    protected final boolean spreadDue() {
        long now = this.level == null ? this.spreadAt : this.level.getGameTime();
        if (now - this.spreadAt < ForgeSpreadSlots.PERIOD) {
            return false;
        }
        this.spreadAt = now;
        return true;
    }

    public MachineEnergyContainer<T> getEnergyContainer() {
        return this.energyContainer;
    }

    public ForgeStatus status() {
        return this.status;
    }

    public final ForgeMax max() {
        return this.max;
    }

    public boolean canSpread() {
        return this.lines() > 1;
    }

    public boolean spreading() {
        return this.spread;
    }

    public long energyUsed() {
        return this.energyUsed;
    }

    public ForgeLaser laser() {
        return this.laser;
    }

    /**
     * The max setting gets the first chance at the button. Otherwise only the spread button on a
     * multi-line forge is handled, by toggling spread. Any handled button clears spreadDone and
     * marks for saving, and unhandled ones return false with no save.
     */
    public boolean handleButton(int button) {
        if (!this.max.handleButton(button)) {
            if (button != ForgeSpreadSlots.BUTTON || !this.canSpread()) {
                return false;
            }
            this.spread = !this.spread;
        }
        this.spreadDone = false;
        this.markForSave();
        return true;
    }

    @Override
    public void addContainerTrackers(MekanismContainer container) {
        super.addContainerTrackers(container);
        // Status travels as its ordinal and comes back through statusOf, so an out-of-range value
        // is clamped rather than failing.
        container.track(SyncableInt.create(() -> this.status.ordinal(), value -> this.status = this.statusOf(value)));
        container.track(SyncableInt.create(() -> this.missing, value -> this.missing = value));
        container.track(SyncableInt.create(this.max::get, this.max::set));
        container.track(SyncableBoolean.create(() -> this.spread, value -> this.spread = value));
        container.track(SyncableLong.create(() -> this.energyUsed, value -> this.energyUsed = value));
        this.laser.track(container);
        this.addLineTrackers(container);
    }

    @Override
    public void setFacing(@NotNull Direction facing, boolean triggerUpdate) {
        // Only horizontal facings are applied; up and down are silently ignored.
        if (Direction.Plane.HORIZONTAL.test(facing)) {
            super.setFacing(facing, triggerUpdate);
        }
    }

    @Override
    protected void applyImplicitComponents(@NotNull BlockEntity.DataComponentInput input) {
        // Face data is captured before super applies the side config component and handed back
        // afterwards, so the calls must stay in this order.
        Map<TransmissionType, DataType[]> faces =
              SideConfigItems.closeFacesBeforeApplying(this.configComponent,
                    input.get(MekanismDataComponents.SIDE_CONFIG.get()));
        super.applyImplicitComponents(input);
        SideConfigItems.afterApplying(this, this.configComponent, faces);
    }

    @Override
    protected void writeData(CompoundTag data) {
        // Max, spread, lines, then laser; readData reads the same keys in its own order.
        this.max.save(data);
        ForgeSpreadSlots.save(data, this.spread);
        this.saveLines(data, this.registries());
        this.laser.save(data);
    }

    @Override
    protected void readData(CompoundTag data) {
        // Unsupported side config is dropped before any saved data is read.
        SideConfigItems.dropUnsupported(this.configComponent);
        this.max.load(data);
        this.laser.load(data);
        // The stored toggle is read together with whether this forge currently has more than one
        // line.
        this.spread = ForgeSpreadSlots.load(data, this.canSpread());
        // Cleared so a spread pass can run again after loading.
        this.spreadDone = false;
        this.loadLines(data, this.registries());
    }
}
