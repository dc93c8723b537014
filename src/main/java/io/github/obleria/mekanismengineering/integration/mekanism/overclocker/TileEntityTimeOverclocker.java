package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTile;
import io.github.obleria.mekanismengineering.integration.mekanism.TickSizedEnergyContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.WorldRights;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudForgeReader;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudSource;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;
import io.github.obleria.mekanismengineering.registry.EngineeringDataComponents;

import mekanism.api.IContentsListener;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.capabilities.holder.energy.EnergyContainerHelper;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.capabilities.holder.slot.InventorySlotHelper;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableInt;
import mekanism.common.inventory.slot.EnergyInventorySlot;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

/**
 * The Time Overclocker: a machine that runs the machines beside it for extra world ticks.
 *
 * <p>Three jobs, kept separate:
 * <ul>
 *   <li><b>finding</b> and accelerating the neighbours is {@link OverclockerScan};</li>
 *   <li><b>running</b> the extra ticks goes through {@link TimeOverclockerDriver};</li>
 *   <li><b>billing</b> charges each granted extra tick against the internal battery.</li>
 * </ul>
 */
public class TileEntityTimeOverclocker extends EngineeringTile implements HudSource {
    /** Energy per extra tick granted. */
    public static final long ENERGY_PER_EXTRA_TICK = 100L;

    /** The internal battery's capacity: 20,000 extra ticks. */
    public static final long ENERGY_STORAGE = 2_000_000L;

    /** Position of the battery slot in the screen. */
    public static final int BATTERY_SLOT_X = 8;
    public static final int BATTERY_SLOT_Y = 82;

    static final int FAULT_REST_TICKS = 200;

    /** The persisted field names. */
    private static final String TAG_SPEED = "EngineeringOverclockerSpeed";
    private static final String TAG_CUT = "EngineeringOverclockerCutFaces";

    /**
     * Fixed by the block state at construction, and never changed afterwards.
     */
    private final OverclockerTier tier;

    /** The speed the player chose, kept within the tier's range. */
    private int speed;

    /** Bitmask of {@code Direction.get3DDataValue()}: 1 = cut off by the player. */
    private int cutFaces;

    /**
     * Packed per-face reasons from the last scan, decoded per face by OverclockerRules.
     */
    private int reasons;

    /** The run state from the last tick's scan. */
    private OverclockerRules.Status status = OverclockerRules.Status.NO_TARGET;

    /**
     * The number accelerated in the last scan. A nonzero value makes the machine active.
     */
    private int accelerated;

    /** Energy per world tick the run is paying, published by the scan for the HUD. */
    private int energyPerTick;

    /** Per face: the game time until which it rests. */
    final long[] restUntil = new long[6];

    final long[] reachedScratch = new long[6];

    final WorldRights rights = new WorldRights();

    /** The internal battery. */
    private MachineEnergyContainer<TileEntityTimeOverclocker> energyContainer;

    /** The battery's charge slot, emptied into {@link #energyContainer} every tick. */
    private EnergyInventorySlot energySlot;

    public TileEntityTimeOverclocker(BlockPos pos, BlockState state) {
        super(EngineeringBlocks.overclockerBlock(state), pos, state);
        tier = EngineeringBlocks.overclockerTier(state);
        // This is only a starting value; readData or applyImplicitComponents may replace it.
        speed = tier.defaultSpeed();
    }

    // --- identity -----------------------------------------------------------------------------

    /** Clears the driver's record of what was accelerated this tick. */
    public static void forgetAcceleratedThisTick() {
        // Static, so it clears the driver's shared record rather than anything owned by this tile.
        TimeOverclockerDriver.forgetThisTick();
    }

    public OverclockerTier tier() {
        return tier;
    }

    // --- Mekanism wiring ----------------------------------------------------------------------

    @Override
    @NotNull
    protected IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
        EnergyContainerHelper builder = EnergyContainerHelper.forSide(this::getDirection);

        // The one battery, filled from the charge slot and billed in serverTick().
        energyContainer = TickSizedEnergyContainer.input(this, listener);
        builder.addContainer(energyContainer);
        return builder.build();
    }

    // --- the speed ----------------------------------------------------------------------------

    /** The speed the player chose. */
    public int chosenSpeed() {
        return speed;
    }

    /** The speed actually in force, after the configured cap. */
    public int effectiveSpeed() {
        return effectiveSpeedAt(speed);
    }

    /** The speed in force for a chosen speed of {@code chosen}. */
    public int effectiveSpeedAt(int chosen) {
        // The configured cap is read on every call, so a config change takes effect without
        // touching the chosen speed.
        return OverclockerRules.effectiveSpeed(chosen, ServerConfig.get(ServerConfig.OVERCLOCKER_MAX_MULTIPLIER));
    }

    /** Step the speed by {@code delta}; the tier decides what one step is worth. */
    public void stepSpeed(int delta) {
        // Saved only when the tier actually moved the speed.
        int next = tier.step(speed, delta);
        if (next != speed) {
            speed = next;
            markForSave();
        }
    }

    // --- the faces ------------------------------------------------------------------------------

    public boolean isFaceCut(Direction face) {
        // Worked: SOUTH has data value 3, so cutFaces 0b001000 cuts the south face alone.
        return (cutFaces >> face.get3DDataValue() & 1) != 0;
    }

    public OverclockerRules.FaceReason faceReason(Direction face) {
        return OverclockerRules.reasonOf(reasons, face.get3DDataValue());
    }

    public boolean isFaceServed(Direction face) {
        return OverclockerRules.isServed(reasons, face.get3DDataValue());
    }

    /**
     * Cut or restore {@code face}. Refused while the face has a reason other than
     * {@link OverclockerRules.FaceReason#NONE}.
     *
     * @return whether the face was toggled
     */
    public boolean toggleFace(Direction face) {
        // A face with a reason cannot be cut or restored from the screen.
        if (faceReason(face) != OverclockerRules.FaceReason.NONE) {
            return false;
        }
        // XOR flips just this face's bit, so a second toggle restores it.
        cutFaces ^= 1 << face.get3DDataValue();
        markForSave();
        return true;
    }

    // --- published run state ----------------------------------------------------------------------

    public OverclockerRules.Status status() {
        return status;
    }

    public int acceleratedCount() {
        return accelerated;
    }

    public int energyPerTick() {
        return energyPerTick;
    }

    @Override
    @NotNull
    protected IInventorySlotHolder getInitialInventory(IContentsListener listener) {
        InventorySlotHelper builder = InventorySlotHelper.forSide(this::getDirection);

        // The battery's charge slot.
        energySlot = EnergyInventorySlot.fill(energyContainer, listener, BATTERY_SLOT_X, BATTERY_SLOT_Y);
        builder.addSlot(energySlot);
        return builder.build();
    }

    public MachineEnergyContainer<TileEntityTimeOverclocker> getEnergyContainer() {
        return energyContainer;
    }

    @Override
    protected boolean serverTick() {
        boolean sendUpdatePacket = superServerTick();

        // Charge the battery from the slot.
        energySlot.fillContainer();

        // The scan runs every tick; it is only told not to accelerate when the machine cannot function.
        ServerLevel server = (ServerLevel) level;
        boolean enabled = ServerConfig.get(ServerConfig.OVERCLOCKER_ENABLED);
        // running is never true while the overclocker is disabled in the config.
        boolean running = enabled && canFunction();
        // status, reasons, count and energy use are replaced every tick, never carried over.
        status = scan(server, enabled, running);

        // Active while anything is being accelerated.
        if (!isRemoved()) {
            setActive(accelerated > 0);
        }
        return sendUpdatePacket;
    }

    /** Runs one scan and publishes its face reasons, accelerated count and energy use. */
    private OverclockerRules.Status scan(ServerLevel server, boolean enabled, boolean running) {
        // A fresh scan object is built every tick.
        OverclockerScan pass = new OverclockerScan(this, server, enabled);
        OverclockerRules.Status result = pass.run(effectiveSpeed(), running);
        reasons = pass.packedReasons();
        accelerated = pass.count();
        energyPerTick = pass.energyPerTick();
        return result;
    }

    /** How many extra ticks the stored energy can pay for, at most {@code wanted}. */
    long affordableTicks(long wanted) {
        // Capped at wanted, so the battery never grants more extra ticks than were asked for.
        return Math.min(wanted, Joules.unitsIn(energyContainer, ENERGY_PER_EXTRA_TICK));
    }

    /** Bill {@code ticks} extra ticks to the internal battery. */
    void pay(long ticks) {
        // Worked: 50 extra ticks bill 50 × 100 = 5,000, in long arithmetic.
        Joules.pay(energyContainer, ticks * ENERGY_PER_EXTRA_TICK);
    }

    // --- data flow -----------------------------------------------------------------------------

    // The speed is written only when it differs from {@code unwritten}, the cut faces only when any are cut.
    private void writeState(CompoundTag tag, int unwritten) {
        // A speed equal to unwritten is not saved, so the reader must use the same value as its
        // default. Otherwise a speed that was not stored reads back as something else.
        if (speed != unwritten) {
            tag.putInt(TAG_SPEED, speed);
        }
        if (cutFaces != 0) {
            tag.putInt(TAG_CUT, cutFaces);
        }
    }

    private void readState(CompoundTag tag, int missing) {
        // A stored speed goes through tier.sanitize. An absent one becomes missing.
        speed = tag.contains(TAG_SPEED) ? tier.sanitize(tag.getInt(TAG_SPEED)) : missing;
        // Masked to the six face bits, so stray high bits are dropped. A missing key reads 0,
        // meaning nothing is cut.
        cutFaces = tag.getInt(TAG_CUT) & 0b111111;
    }

    @Override
    protected void writeData(CompoundTag tag) {
        // World saves omit a speed at the tier maximum, and readData must default to the same
        // maximum.
        writeState(tag, tier.maxSpeed());
    }

    @Override
    protected void readData(CompoundTag tag) {
        readState(tag, tier.maxSpeed());
    }

    // So a broken Time Overclocker keeps its chosen speed and cut faces.
    @Override
    protected void collectImplicitComponents(DataComponentMap.@NotNull Builder builder) {
        super.collectImplicitComponents(builder);
        CompoundTag state = new CompoundTag();
        // Items omit a speed at the tier default, matching the default in applyImplicitComponents.
        writeState(state, tier.defaultSpeed());
        if (!state.isEmpty()) {
            builder.set(EngineeringDataComponents.OVERCLOCKER_STATE, CustomData.of(state));
        }
    }

    @Override
    protected void applyImplicitComponents(@NotNull DataComponentInput components) {
        super.applyImplicitComponents(components);
        // A missing component, or one that is not CustomData, reads as an empty tag, giving the
        // default speed and no cut faces.
        CompoundTag state = components.get(EngineeringDataComponents.OVERCLOCKER_STATE) instanceof CustomData data
                ? data.copyTag() : new CompoundTag();
        readState(state, tier.defaultSpeed());
    }

    // --- the screen ----------------------------------------------------------------------------

    @Override
    public void addContainerTrackers(MekanismContainer container) {
        super.addContainerTrackers(container);

        // The chosen speed and the cut faces.
        container.track(SyncableInt.create(() -> speed, value -> speed = value));
        container.track(SyncableInt.create(() -> cutFaces, value -> cutFaces = value));

        // The published run state.
        container.track(SyncableInt.create(() -> reasons, value -> reasons = value));
        // status is synced as its ordinal and rebuilt with byIndex.
        container.track(SyncableInt.create(() -> status.ordinal(), value -> status = OverclockerRules.Status.byIndex(value)));
        container.track(SyncableInt.create(() -> accelerated, value -> accelerated = value));
        container.track(SyncableInt.create(() -> energyPerTick, value -> energyPerTick = value));
    }

    @Override
    public HudSnapshot hudSnapshot() {
        return HudForgeReader.overclocker(this);
    }
}
