/*
 * Runs a multiblock overclocker that speeds up machines in a radius and pays for each extra tick
 * from its own battery. Each server tick charges the battery from its slot, then from the
 * inherited energy link, refreshes the zone's level bounds for the current radius, and runs the
 * zone with the inherited controls and filters. The zone is always run; only its acceleration flag
 * depends on config, canFunction and the running switch. The world save keeps the full state plus
 * the powered-bounding-block count, while a broken block's item keeps only the smaller writeState
 * form.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.FrequencyGuard;
import io.github.obleria.mekanismengineering.integration.mekanism.NativePacketAccess;
import io.github.obleria.mekanismengineering.integration.mekanism.TickSizedEnergyContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.ZoneConfigContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.ZoneEnergy;
import io.github.obleria.mekanismengineering.integration.mekanism.ZoneLevels;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudForgeReader;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudSource;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerParts;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.ReceiverFrequencies;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;
import io.github.obleria.mekanismengineering.registry.EngineeringDataComponents;

import java.util.UUID;

import mekanism.api.IContentsListener;
import mekanism.api.RelativeSide;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.capabilities.holder.energy.EnergyContainerHelper;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.capabilities.holder.slot.InventorySlotHelper;
import mekanism.common.integration.energy.EnergyCompatUtils;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableBoolean;
import mekanism.common.inventory.container.sync.SyncableInt;
import mekanism.common.inventory.slot.EnergyInventorySlot;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.tile.interfaces.IBoundingBlock;
import mekanism.common.tile.interfaces.IHasVisualization;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Quantum Digital Time Overclocker: a multiblock overclocker that accelerates the machines
 * within a configurable radius, paying for every extra tick from its local battery.
 *
 * <p>Facing is limited to horizontal directions. Through its bounding blocks it only exposes
 * energy capabilities, and only at the energy ports.
 */
public class TileEntityQuantumDigitalTimeOverclocker extends OverclockerMachine implements IBoundingBlock,
        IHasVisualization, HudSource {
    /**
     * Pixel position of the charge slot on the screen, used when getInitialInventory builds the
     * slot.
     */
    public static final int BATTERY_SLOT_X = 152;
    public static final int BATTERY_SLOT_Y = 20;
    /**
     * The radius a placed block starts with when its item carries no saved state, passed on by
     * applyImplicitComponents.
     */
    public static final int DEFAULT_RADIUS = 16;
    /** The largest radius the overclocker works at. */
    public static final int LARGEST_RADIUS = 18;

    static final int FAULT_REST_TICKS = 200;

    /** NBT key for {@link #numPowering}. */
    private static final String TAG_NUM_POWERING = "EngineeringNumPowering";

    /** The local battery that pays for the accelerated ticks. */
    private MachineEnergyContainer<TileEntityQuantumDigitalTimeOverclocker> energyContainer;
    /** The local battery's charge slot, from which {@link #energyContainer} fills. */
    private EnergyInventorySlot energySlot;
    /** How many bounding blocks currently receive redstone power. */
    private int numPowering;

    /** Whether the client shows the area visualization. */
    private boolean clientRendering;

    public TileEntityQuantumDigitalTimeOverclocker(BlockPos pos, BlockState state) {
        super(EngineeringBlocks.QUANTUM_DIGITAL_TIME_OVERCLOCKER, pos, state);
    }

    /**
     * This flag is neither written in writeData nor tracked, so it is client-local and starts
     * false again when the tile is rebuilt.
     */
    @Override
    public boolean isClientRendering() {
        return clientRendering;
    }

    @Override
    public void toggleClientRendering() {
        clientRendering = !clientRendering;
    }

    @Override
    public void setFacing(@NotNull Direction direction, boolean notifyCaps) {
        // Vertical directions are ignored, so a request to face UP or DOWN leaves the current
        // facing unchanged.
        if (direction.getAxis().isHorizontal()) {
            super.setFacing(direction, notifyCaps);
        }
    }

    @Override
    public boolean isPowered() {
        // True when the main block has its own signal or at least one bounding block is powered.
        return redstone || numPowering > 0;
    }

    @Override
    public void onBoundingBlockPowerChange(BlockPos boundingPos, int oldLevel, int newLevel) {
        // Only transitions between off and on change the count: 0 to 7 adds one, 7 to 0 removes
        // one, and 5 to 10 changes nothing. The count therefore matches the number of powered
        // bounding blocks as long as each change is reported once.
        if (oldLevel > 0) {
            if (newLevel == 0) {
                numPowering--;
            }
        } else if (newLevel > 0) {
            numPowering++;
        }
    }

    @Override
    @NotNull
    protected IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
        // Relative sides are resolved against the current facing, so the battery's input faces
        // turn with the machine.
        EnergyContainerHelper builder = EnergyContainerHelper.forSide(this::getDirection);

        // The local battery: machine input on the left, right and bottom sides.
        energyContainer = TickSizedEnergyContainer.input(this, listener);
        // The front and top get no energy container from this holder.
        builder.addContainer(energyContainer, new RelativeSide[]{RelativeSide.LEFT, RelativeSide.RIGHT,
                RelativeSide.BOTTOM});
        return builder.build();
    }

    /** Bounding blocks expose only energy capabilities, and only where they are energy ports. */
    @Override
    public boolean isOffsetCapabilityDisabled(@NotNull BlockCapability<?, @Nullable Direction> capability,
            Direction side, @NotNull Vec3i offset) {
        // Returns true, which disables the capability, for anything that is not an energy
        // capability, and also for an energy capability on a side and offset that
        // QuantumMinerParts does not treat as an energy port for this left side.
        return !EnergyCompatUtils.isEnergyCapability(capability)
                || QuantumMinerParts.notEnergyPort(getLeftSide(), side, offset);
    }

    @Override
    @NotNull
    protected IInventorySlotHolder getInitialInventory(IContentsListener listener) {
        InventorySlotHelper builder = InventorySlotHelper.forSide(this::getDirection);

        // The battery's charge slot.
        energySlot = EnergyInventorySlot.fill(energyContainer, listener, BATTERY_SLOT_X, BATTERY_SLOT_Y);
        // The slot is built from energyContainer, so getInitialEnergyContainers must already have
        // set that field; otherwise the slot would fill a null container.
        builder.addSlot(energySlot);
        return builder.build();
    }

    public MachineEnergyContainer<TileEntityQuantumDigitalTimeOverclocker> getEnergyContainer() {
        return energyContainer;
    }

    @Override
    protected boolean serverTick() {
        // Base machine work runs first, and its packet request is kept and ORed with later
        // requests below.
        boolean sendUpdatePacket = superServerTick();

        // Charge the local battery from its slot.
        energySlot.fillContainer();

        // Then from the energy link.
        ZoneEnergy.pull(energyLink, energyContainer);

        // Keep the level bounds in step with the current radius.
        zone.levels().refresh(level, worldPosition, effectiveRadius());

        // Read on every tick, so a config change takes effect on the next tick without a reload.
        boolean enabled = ServerConfig.get(ServerConfig.OVERCLOCKER_ENABLED);
        boolean started = controls.running();
        // The zone is still run when the machine cannot function; it is only told not to accelerate.
        reportRun(zone.run(this, (ServerLevel) level, enabled, enabled && canFunction() && started,
                effectiveRadius(), controls.whitelist(), filters), started);

        // OR keeps the request true if either the base tick or the screen refresh needs a packet.
        sendUpdatePacket |= refreshScreen(started, level.getGameTime());

        // Active while anything is being accelerated.
        if (!isRemoved()) {
            // Skipped once the tile is removed, so no block-state change is made for a block that
            // is gone.
            setActive(acceleratedCount() > 0);
        }
        return sendUpdatePacket;
    }

    /** How many accelerated ticks the stored energy can pay for, at most {@code wanted}. */
    long affordableTicks(long wanted) {
        // The result is never above the number of units the battery covers: with 64 wanted and 40
        // covered, 40 is returned.
        return Math.min(wanted, Joules.unitsIn(energyContainer, energyPerExtraTick()));
    }

    /** Bill {@code ticks} accelerated ticks to the local battery. */
    void pay(long ticks) {
        // The cost is ticks times energyPerExtraTick as a long; billing a count that
        // affordableTicks allowed keeps the charge within the units it counted.
        Joules.pay(energyContainer, ticks * energyPerExtraTick());
    }

    @Override
    public HudSnapshot hudSnapshot() {
        // The effective speed fills both speed arguments; the count and per-tick energy come from
        // the last run.
        return HudForgeReader.overclocker(
                Joules.stored(energyContainer),
                Joules.capacity(energyContainer),
                status().name(),
                effectiveSpeed(),
                effectiveSpeed(),
                acceleratedCount(),
                energyPerTick());
    }

    @Override
    public void setFrequency(FrequencyType<?> type, Frequency.FrequencyIdentity data, UUID player) {
        // The base setFrequency runs only if FrequencyGuard invokes the supplied callback.
        FrequencyGuard.whenSet(this, type, data, player, () -> super.setFrequency(type, data, player));
    }

    @Override
    public void removeFrequency(FrequencyType<?> type, Frequency.FrequencyIdentity data, UUID player) {
        // The base removal likewise runs only through the callback that NativePacketAccess is
        // given.
        NativePacketAccess.whenRemovable(this, type, data, player, () -> super.removeFrequency(type, data, player));
    }

    @Override
    public void addContainerTrackers(MekanismContainer container) {
        // Each track call takes the next sync slot, so server and client must register these in
        // the same order.
        super.addContainerTrackers(container);
        addConfigContainerTrackers(container);
        energyLink.track(container);
        trackReadout((get, set) -> container.track(SyncableInt.create(get, set)));
    }

    public void addConfigContainerTrackers(MekanismContainer container) {
        // The radius and related settings are synced separately from the readouts, so config-only
        // menus can reuse them.
        container.track(SyncableInt.create(controls::radius, controls::setRadius));
        trackMaxRadius((get, set) -> container.track(SyncableInt.create(get, set)));
        // The whitelist flag travels as 1 or 0; any nonzero value received reads as true.
        container.track(SyncableInt.create(() -> controls.whitelist() ? 1 : 0, value -> controls.setWhitelist(value != 0)));
        container.track(SyncableBoolean.create(controls::running, controls::setRunning));
        // The shown level range.
        ZoneLevels levels = zone.levels();
        // Only the shown level bounds are synced, through the show setters rather than the bounds
        // the zone refreshes each tick.
        container.track(SyncableInt.create(levels::shownMinY, levels::showMinY));
        container.track(SyncableInt.create(levels::shownMaxY, levels::showMaxY));
        // The filters.
        ZoneConfigContainer.trackTexts(container, filters::wire, filters::readWire,
                filters::texts, texts -> filters.readTexts(texts, false));
    }

    private void writeState(CompoundTag tag) {
        // The item form keeps settings, filters and levels, plus only the energy link's choice.
        OverclockerSave.writeState(tag, controls, filters, zone.levels());
        energyLink.writeChoice(tag);
    }

    private void readState(CompoundTag tag, int absentRadius) {
        OverclockerSave.readState(tag, absentRadius, controls, filters, zone.levels());
        energyLink.read(tag);
    }

    @Override
    protected void writeData(CompoundTag tag) {
        // Saved so that power coming through bounding blocks still counts after a chunk reload.
        tag.putInt(TAG_NUM_POWERING, numPowering);
        OverclockerSave.write(tag, controls, filters, zone.levels());
        energyLink.write(tag);
    }

    @Override
    protected void readData(CompoundTag tag) {
        // An absent tag reads as 0, and a negative saved count is raised to 0 so isPowered cannot
        // be stuck false by a negative counter.
        numPowering = Math.max(0, tag.getInt(TAG_NUM_POWERING));
        OverclockerSave.read(tag, controls, filters, zone.levels());
        energyLink.read(tag);
    }

    // So a broken Quantum Digital Time Overclocker keeps its settings, filters, levels and energy
    // link choice.
    @Override
    protected void collectImplicitComponents(@NotNull DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        CompoundTag state = new CompoundTag();
        writeState(state);
        // An empty tag adds no component, so stacks with nothing to carry stay free of it.
        if (!state.isEmpty()) {
            builder.set(EngineeringDataComponents.OVERCLOCKER_STATE, CustomData.of(state));
        }
    }

    @Override
    protected void applyImplicitComponents(@NotNull BlockEntity.DataComponentInput input) {
        // The base receives the input without Mekanism's inventory frequency component, so that
        // component is not applied from the item.
        super.applyImplicitComponents(ReceiverFrequencies.ItemView.itemWithout(input,
                MekanismDataComponents.INVENTORY_FREQUENCY.value()));
        // A missing component or a value that is not CustomData gives an empty tag, so readState
        // falls back to DEFAULT_RADIUS.
        CompoundTag state = input.get(EngineeringDataComponents.OVERCLOCKER_STATE) instanceof CustomData data
                ? data.copyTag()
                : new CompoundTag();
        readState(state, DEFAULT_RADIUS);
    }

}
