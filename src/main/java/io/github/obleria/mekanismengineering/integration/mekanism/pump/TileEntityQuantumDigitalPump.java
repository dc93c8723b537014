/*
 * Runs a horizontal-facing pump block entity that owns one output fluid tank, one input energy
 * container and one energy-charging slot, and drives inherited pump state (control, stock, work,
 * filters, readout, export card, energy link) from the server tick. Each tick charges from the
 * slot and the zone link, runs the pump work, syncs the tank with the stock, emits fluid and
 * refreshes the readout, in that fixed order. Port exposure is judged by DigitalPumpFaces from the
 * side config, and every face or output change invalidates the exposed capabilities. Saving, item
 * placement and menu sync each call these helpers in a set sequence that the matching read side
 * repeats.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;
import io.github.obleria.mekanismengineering.common.pump.PumpStatus;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.FrequencyGuard;
import io.github.obleria.mekanismengineering.integration.mekanism.NativePacketAccess;
import io.github.obleria.mekanismengineering.integration.mekanism.SideConfigItems;
import io.github.obleria.mekanismengineering.integration.mekanism.TickSizedEnergyContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.UpgradeCurves;
import io.github.obleria.mekanismengineering.integration.mekanism.ZoneEnergy;
import io.github.obleria.mekanismengineering.integration.mekanism.ZoneLevels;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudQuantumReader;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudSource;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumLinkStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumSource;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.RadioactiveQuantumNetwork;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.ReceiverFrequencies;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import java.util.Map;
import java.util.UUID;

import mekanism.api.IContentsListener;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.api.security.IBlockSecurityUtils;
import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeGui;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.capabilities.fluid.BasicFluidTank;
import mekanism.common.capabilities.holder.energy.EnergyContainerHelper;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.capabilities.holder.fluid.FluidTankHelper;
import mekanism.common.capabilities.holder.fluid.IFluidTankHolder;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.capabilities.holder.slot.InventorySlotHelper;
import mekanism.common.integration.energy.EnergyCompatUtils;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableBoolean;
import mekanism.common.inventory.container.sync.SyncableByteArray;
import mekanism.common.inventory.container.sync.SyncableInt;
import mekanism.common.inventory.container.sync.SyncableLong;
import mekanism.common.inventory.slot.EnergyInventorySlot;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registries.MekanismBlocks;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.tile.component.TileComponentEjector;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.interfaces.IBoundingBlock;
import mekanism.common.tile.interfaces.IHasVisualization;
import mekanism.common.util.FluidUtils;
import mekanism.common.util.MekanismUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The quantum digital pump: a fluid tank, an energy container with a charging
 * slot, and fluid output through configurable ports and an export card.
 * Only horizontal facings are accepted.
 */
public final class TileEntityQuantumDigitalPump extends DigitalPumpMachine implements IBoundingBlock, IHasVisualization,
        HudSource {
    /** Position of the energy slot in the GUI. */
    public static final int ENERGY_X = 152;
    public static final int ENERGY_Y = 20;

    /**
     * Assigned only in getInitialFluidTanks and getInitialEnergyContainers, never in the
     * constructor body, yet the constructor already reads both.
     */
    private IExtendedFluidTank fluidTank;
    private TickSizedEnergyContainer<TileEntityQuantumDigitalPump> energyContainer;

    /** Whether the area outline is drawn on the client. */
    private boolean clientRendering;

    @Override
    public boolean isClientRendering() {
        return clientRendering;
    }

    /**
     * Flips only this local flag; nothing here saves it or sends it to the server.
     */
    public void toggleClientRendering() {
        clientRendering = !clientRendering;
    }

    /**
     * Has no initializer, so if getInitialInventory assigns it while the superclass constructor
     * runs, Java field initialization does not reset it to null afterwards; serverTick still
     * checks for null.
     */
    private Runnable fillFromSlot;

    public TileEntityQuantumDigitalPump(BlockPos pos, BlockState state) {
        super(EngineeringBlocks.QUANTUM_DIGITAL_PUMP, pos, state);
        // Sets the default face layout with a callback that ignores its argument.
        PumpWorld.configureDigitalFaces(configComponent, fluidTank, energyContainer, info -> {});
        // Face changes alter which ports are exposed.
        configComponent.addConfigChangeListener(TransmissionType.FLUID, direction -> invalidatePorts());
        configComponent.addConfigChangeListener(TransmissionType.ENERGY, direction -> invalidatePorts());
        ejectorComponent = new TileComponentEjector(this);
    }

    protected @NotNull IFluidTankHolder getInitialFluidTanks(IContentsListener listener) {
        FluidTankHelper builder = FluidTankHelper.forSideWithConfig(this);
        // Capacity is read from the server config each time this holder is built.
        fluidTank = BasicFluidTank.output(ServerConfig.get(ServerConfig.PUMP_DIGITAL_CAPACITY), listener);
        builder.addTank(fluidTank);
        return builder.build();
    }

    protected @NotNull IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
        EnergyContainerHelper builder = EnergyContainerHelper.forSideWithConfig(this);
        energyContainer = TickSizedEnergyContainer.input(this, listener);
        builder.addContainer(energyContainer);
        return builder.build();
    }

    /** Energy slot only. */
    protected @NotNull IInventorySlotHolder getInitialInventory(IContentsListener listener) {
        // Slot sides follow the current facing, read on demand through the method reference.
        InventorySlotHelper builder = InventorySlotHelper.forSide(this::getDirection);
        EnergyInventorySlot energySlot = EnergyInventorySlot.fill(energyContainer, listener, ENERGY_X, ENERGY_Y);
        builder.addSlot(energySlot);
        // Kept so serverTick can charge the container from this slot without holding the slot
        // itself.
        fillFromSlot = energySlot::fillContainer;
        return builder.build();
    }

    @Override
    protected boolean serverTick() {
        // The update flag from the base tick is kept and later combined with the readout's own
        // flag.
        boolean sendUpdatePacket = superServerTick();
        if (fillFromSlot != null) {
            fillFromSlot.run();
        }
        ZoneEnergy.pull(energyLink, energyContainer);
        // The export link is updated only on ticks that DigitalPumpExport.due accepts for this
        // game time and packed position, not on every tick.
        if (DigitalPumpExport.due(level.getGameTime(), worldPosition.asLong())) {
            exportCard.link().update(this);
        }

        // The radius is read once so the level refresh, source guard, work and readout all use the
        // same value this tick.
        int radius = control.radius();
        control.levels().refresh(level, worldPosition, radius);
        // The tank is pulled from the stock before pumping and again after push and emit, so the
        // tank ends the tick matching the stock after fluid has left.
        stock.pull(fluidTank);
        PumpSourceGuard.hold(
                level, worldPosition, radius, control.levels().height(), control.running(), filters);
        work.rights.at((ServerLevel) level, worldPosition, getOwnerUUID());
        // The tank's capacity, not its free space, is passed to the work step.
        PumpStatus status = work.run(
                (ServerLevel) level,
                worldPosition,
                getFluidTank().getCapacity(),
                energyContainer,
                UpgradeCurves.speedFactor(this),
                control.running(),
                canFunction(),
                radius,
                filters,
                control.levels().height());
        // Push runs before emit so fluid taken this tick reaches the stock before the tank is
        // emptied outward.
        push();
        emit();
        stock.pull(fluidTank);
        readout.refresh(status, work, radius, control.maxRadius());
        // The compound OR keeps an update requested by either the base tick or the screen refresh.
        sendUpdatePacket |= readout.refreshScreen(control.running(), level.getGameTime());
        setActive(status.pumping());
        return sendUpdatePacket;
    }

    /** Pushes the tank into the stock; on a change, refreshes the ports and marks for save. */
    private void push() {
        // Only a reported change triggers port invalidation and a save, so a tick with no stock
        // change costs neither.
        if (stock.push(fluidTank)) {
            invalidatePorts();
            markForSave();
        }
    }

    /** Server side of choosing which stored fluid is the output. */
    public boolean setOutput(int index) {
        // An index the stock refuses leaves everything untouched and saves nothing.
        if (!stock.choose(index, fluidTank)) {
            return false;
        }
        // On success the save mark is set even when push reports no change.
        push();
        markForSave();
        return true;
    }

    /** A stored fluid and its amount; {@code output} marks the chosen output. */
    public record Stored(Fluid fluid, int amount, boolean output) {}

    /** The emitter is built on first use. */
    private void emit() {
        // Built once and cached; the tank is captured in a local so the lambda refers to the tank
        // present at that moment.
        DigitalPumpEmit out = emitter;
        if (out == null) {
            IExtendedFluidTank tank = fluidTank;
            // Each emit offers the tank's whole current amount to the given outputs.
            out = new DigitalPumpEmit(tank, outputs -> FluidUtils.emit(outputs, tank, tank.getFluidAmount()));
            emitter = out;
        }
        // The output mask is passed as a supplier, so the side config is read only when send asks
        // for it.
        out.send(
                exportCard,
                control.exporting(),
                (ServerLevel) level,
                worldPosition,
                getDirection(),
                () -> DigitalPumpFaces.outputMask(PumpWorld.fluidOutputs(configComponent)));
    }

    /** Invalidates the capabilities this tile exposes through its ports. */
    private void invalidatePorts() {
        DigitalPumpFaces.invalidate(level, worldPosition, getDirection());
    }

    /** Whether a capability is closed at a bounding-block offset, judged by the configured ports. */
    public boolean isOffsetCapabilityDisabled(
            @NotNull BlockCapability<?, @Nullable Direction> capability, Direction side, @NotNull Vec3i offset) {
        // Fluid access is matched only against the block fluid capability, while energy is judged
        // through EnergyCompatUtils, so other capabilities reach DigitalPumpFaces with both flags
        // false.
        boolean fluid = capability == Capabilities.FLUID.block();
        return DigitalPumpFaces.disabled(
                PumpWorld.portOutputs(configComponent, exportCard.toQuantum()),
                fluid,
                EnergyCompatUtils.isEnergyCapability(capability), side, offset, getDirection());
    }

    /** Whether fluid is exposed at this side and offset. */
    public boolean lendsFluid(Direction side, Vec3i offset) {
        // Same query as isOffsetCapabilityDisabled, fixed to fluid and not energy, and inverted to
        // answer whether it is open.
        return !DigitalPumpFaces.disabled(
                PumpWorld.portOutputs(configComponent, exportCard.toQuantum()),
                true,
                false,
                side,
                offset,
                getDirection());
    }

    @Override
    void portsChanged() {
        invalidatePorts();
    }

    public boolean isPowered() {
        return control.powered(redstone);
    }

    public void onBoundingBlockPowerChange(BlockPos boundingPos, int oldLevel, int newLevel) {
        // Only the old and new levels are forwarded; the bounding position is not used.
        control.boundingPowerChange(oldLevel, newLevel);
    }

    public int getBoundingComparatorSignal(Vec3i offset) {
        // The signal is worked out from the fluid output faces, the offset, the facing and the
        // current redstone level.
        return DigitalPumpFaces.comparatorSignal(PumpWorld.fluidOutputs(configComponent), offset, getDirection(), getCurrentRedstoneLevel());
    }

    /** Only horizontal facings are accepted. */
    @Override
    public void setFacing(@NotNull Direction direction, boolean notifyCaps) {
        // Vertical directions are ignored without any signal to the caller, leaving the facing
        // unchanged.
        if (direction.getAxis().isHorizontal()) {
            super.setFacing(direction, notifyCaps);
        }
    }

    @Override
    protected void applyImplicitComponents(@NotNull BlockEntity.DataComponentInput input) {
        // Close the faces before the item's side config is applied, then restore and read them after.
        Map<TransmissionType, DataType[]> faces =
                SideConfigItems.closeFacesBeforeApplying(
                        configComponent,
                        input.get(MekanismDataComponents.SIDE_CONFIG.get())
                );
        // The inventory frequency component is stripped from the input before the base class
        // applies it, so that frequency is not applied from the item.
        super.applyImplicitComponents(ReceiverFrequencies.ItemView.itemWithout(
                input, MekanismDataComponents.INVENTORY_FREQUENCY.value()));
        SideConfigItems.afterApplying(this, configComponent, faces);
        // Faces are read from the item's side config again after the restore, so the item's layout
        // is what remains.
        PumpWorld.readItemFaces(configComponent, input.get(MekanismDataComponents.SIDE_CONFIG.get()));
        applyItemState(input);
    }

    @Override
    void pullTank() {
        stock.pull(fluidTank);
    }

    @Override
    protected void writeData(@NotNull CompoundTag tag) {
        // Both flags are written as true on every save, so readData's contains check tells tags
        // written here from tags lacking the key, which readFaces treats differently.
        tag.putBoolean("energyFacesOpen", true);
        tag.putBoolean("EngineeringPumpFacesNewPorts", true);
        tag.putInt("num_powering", control.signalledBlocks());
        // The tank is pulled from the stock first so the saved stock and the tank agree.
        stock.pull(fluidTank);
        DigitalPumpSave.write(tag, work, control, filters, stock);
        energyLink.write(tag);
        exportCard.write(tag);
    }

    @Override
    protected void readData(@NotNull CompoundTag tag) {
        // Unsupported face settings are dropped and the old energy default opened before faces and
        // pump data are read from the tag.
        SideConfigItems.dropUnsupported(configComponent);
        SideConfigItems.openOldEnergyDefault(configComponent, tag);
        PumpWorld.readFaces(configComponent, tag.contains("EngineeringPumpFacesNewPorts"));
        // CompoundTag.getInt yields 0 for a missing key, so older tags restore zero signalled
        // blocks.
        control.restoreSignalledBlocks(tag.getInt("num_powering"));
        DigitalPumpSave.read(tag, work, control, filters, stock);
        energyLink.read(tag);
        exportCard.read(tag);
    }

    public void setExportFrequency(Frequency.FrequencyIdentity identity, UUID player) {
        exportCard.link().set(identity, player);
        markForSave();
    }

    /** Deletes an export frequency unless the quantum network refuses it. */
    public boolean deleteExportFrequency(Frequency.FrequencyIdentity identity, UUID player) {
        // A refusal returns false before the export link is touched.
        if (RadioactiveQuantumNetwork.refusesDeletion(this, FrequencyType.INVENTORY, identity, player)) {
            return false;
        }
        // Save is marked only when the link reports an actual deletion.
        boolean deleted = exportCard.link().delete(identity, player);
        if (deleted) {
            markForSave();
        }
        return deleted;
    }

    /** Opens the machine's menu for a player with access and switches it to the output tab. */
    public boolean openOutputTab(ServerPlayer player) {
        // A player without access gets the error display and no menu.
        if (!IBlockSecurityUtils.INSTANCE.canAccessOrDisplayError(player, getLevel(), getBlockPos(), this)) {
            return false;
        }
        // The buffer carries the position first, then the extra container data; the client must
        // read them in this order.
        player.openMenu(Attribute.getOrThrow(getBlockHolder(), AttributeGui.class).getProvider(this, false),
                buffer -> {
                    buffer.writeBlockPos(getBlockPos());
                    encodeExtraContainerData(buffer);
                });
        // The result depends on switching the opened menu to the output tab, not only on opening
        // it.
        return QuantumDigitalPumpContainer.showOutputTab(player, this);
    }

    public IExtendedFluidTank getFluidTank() {
        return fluidTank;
    }

    public TickSizedEnergyContainer<TileEntityQuantumDigitalPump> getEnergyContainer() {
        return energyContainer;
    }

    @Override
    public HudSnapshot hudSnapshot() {
        return HudQuantumReader.digitalPump(this);
    }

    public int getRedstoneLevel() {
        // A comparator level is derived from how full the tank is, from its amount and capacity.
        return MekanismUtils.redstoneLevelFromContents(fluidTank.getFluidAmount(), fluidTank.getCapacity());
    }

    protected boolean makesComparatorDirty(ContainerType<?, ?, ?> type) {
        // Only fluid content changes mark the comparator dirty; energy and slot changes do not.
        return type == ContainerType.FLUID;
    }

    @Override
    protected void notifyComparatorChange() {
        super.notifyComparatorChange();
        // A comparator change also marks for save and notifies neighbours of the output ports
        // through the bounding block type.
        markForSave();
        DigitalPumpFaces.notifyOutputPorts(level, worldPosition, getDirection(), MekanismBlocks.BOUNDING_BLOCK.value());
    }

    @Override
    public void setFrequency(FrequencyType<?> type, Frequency.FrequencyIdentity data, UUID player) {
        // The base setFrequency runs only when FrequencyGuard invokes the passed action.
        FrequencyGuard.whenSet(this, type, data, player, () -> super.setFrequency(type, data, player));
    }

    @Override
    public void removeFrequency(FrequencyType<?> type, Frequency.FrequencyIdentity data, UUID player) {
        NativePacketAccess.whenRemovable(this, type, data, player, () -> super.removeFrequency(type, data, player));
    }

    /**
     * Values are matched to their trackers by registration order, so this sequence must stay the
     * same wherever the menu is built.
     */
    @Override
    public void addContainerTrackers(MekanismContainer container) {
        super.addContainerTrackers(container);
        readout.track(
                (get, set) -> container.track(SyncableInt.create(get, set)),
                (get, set) -> container.track(SyncableLong.create(get, set)));
        addZoneTrackers(container);
        energyLink.track(container);
        // Enums travel as ordinals and are mapped back through QuantumSource.byId and
        // QuantumLinkStatus.BY_ID on receipt.
        container.track(SyncableInt.create(
                () -> exportCard.source().ordinal(), id -> exportCard.receiveSource(QuantumSource.byId(id))));
        container.track(SyncableInt.create(
                () -> exportStatus().ordinal(), id -> exportCard.receiveStatus(QuantumLinkStatus.BY_ID.apply(id))));
        container.track(SyncableInt.create(exportCard::blockedId, exportCard::receiveBlocked));
        exportCard.link().track(container);
        container.track(SyncableBoolean.create(control::exporting, control::setExporting));
        QuantumDigitalPumpContainer.trackTab(
                container, (get, set) -> container.track(SyncableInt.create(get, set)));
        // The stock is synced as one byte array written by wire and decoded by readWire.
        container.track(SyncableByteArray.create(stock::wire, stock::readWire));
    }

    /**
     * The config menu gets only the zone trackers, in the same order the main menu registers them.
     */
    public void addConfigContainerTrackers(MekanismContainer container) {
        addZoneTrackers(container);
    }

    /** Zone settings, synced to both the main and the config menu. */
    private void addZoneTrackers(MekanismContainer container) {
        // Running state, radius, shown height limits and filters are the zone values both menus
        // need to agree on.
        container.track(SyncableBoolean.create(control::running, control::setRunning));
        readout.trackRadius((get, set) -> container.track(SyncableInt.create(get, set)));
        ZoneLevels levels = control.levels();
        container.track(SyncableInt.create(levels::shownMinY, levels::showMinY));
        container.track(SyncableInt.create(levels::shownMaxY, levels::showMaxY));
        container.track(SyncableBoolean.create(filters::inverse, filters::setInverse));
        container.track(SyncableByteArray.create(filters::wire, filters::readWire));
    }

}
