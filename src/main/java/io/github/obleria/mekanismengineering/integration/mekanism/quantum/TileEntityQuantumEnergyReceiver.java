package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringConfigurableTile;
import io.github.obleria.mekanismengineering.integration.mekanism.FrequencyGuard;
import io.github.obleria.mekanismengineering.integration.mekanism.NativePacketAccess;
import io.github.obleria.mekanismengineering.integration.mekanism.SideConfigItems;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.ReceiverHudSource;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;
import io.github.obleria.mekanismengineering.registry.EngineeringDataComponents;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import mekanism.api.IContentsListener;
import mekanism.api.RelativeSide;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.common.attachments.component.AttachedSideConfig;
import mekanism.common.capabilities.energy.BasicEnergyContainer;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableBoolean;
import mekanism.common.inventory.container.sync.SyncableInt;
import mekanism.common.inventory.container.sync.SyncableLong;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.tier.EnergyCubeTier;
import mekanism.common.tile.component.TileComponentEjector;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.component.config.slot.EnergySlotInfo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.VisibleForTesting;

/**
 * The Quantum Receiver: takes energy from an inventory frequency and delivers it through a
 * single energy face. Its output is {@link #outputDirection()}.
 */
public final class TileEntityQuantumEnergyReceiver extends EngineeringConfigurableTile implements ReceiverHudSource {
    /**
     * What the receiver is doing on its output, with the lang key of the text shown for it.
     */
    public enum Status {
        /** Frequency usable, redstone allows it, and a target is present. */
        CONNECTED("connected"),
        /** No target to deliver to. */
        NO_TARGET("no_target"),
        /** Keyed to nothing, or keyed to a frequency that is not usable. */
        NO_FREQUENCY("no_frequency"),
        /** Redstone held the machine idle. */
        REDSTONE("redstone_stopped"),
        // Energy held in the reserve is waiting for the target.
        PENDING("pending");

        private final String key;

        Status(final String key) {
            this.key = key;
        }

        /** The lang key of the sentence a player reads for this state. */
        public String translationKey() {
            return "gui.mekanismengineering.receiver." + key;
        }

        /**
         * The status for a tick, checked in order: frequency, redstone, target.
         */
        static Status of(@Nullable final InventoryFrequency frequency, final boolean canFunction, @Nullable final IStrictEnergyHandler target) {
            // The order decides the report: a missing frequency shows NO_FREQUENCY even when
            // redstone is off and there is no target.
            if (frequency == null) {
                return NO_FREQUENCY;
            }
            if (!canFunction) {
                return REDSTONE;
            }
            if (target == null) {
                return NO_TARGET;
            }
            return CONNECTED;
        }
    }

    /** The cube's own energy store, holding energy pulled but not yet delivered. */
    private BasicEnergyContainer reserve;

    /** Tracks the target and where the held reserve came from. */
    private final ReceiverLink link = new ReceiverLink();
    // What the HUD names, from the server's own accounting.
    private long lastTransferred;
    private long clientSourceEnergy; // server tells us how much the network contains
    private long clientPending;      // server tells us how much is in the reserve
    private boolean targetAvailable; // server view of whether the target is available
    /**
     * -1 means no output side until the first sync arrives.
     */
    private int clientOutput = -1;   // server tells the client which way the output faces
    /**
     * This is what is shown before the first server tick.
     */
    private Status status = Status.NO_FREQUENCY;
    // Set while an item's components are applied, so side changes are not acted on.
    private boolean applyingItem;

    public TileEntityQuantumEnergyReceiver(final BlockPos pos, final BlockState state) {
        // The reserve field has no initializer, so a value set into it during the super
        // constructor survives. Fields with initializers, such as link, are only set after super
        // returns.
        super(EngineeringBlocks.receiverBlock(state), pos, state);
        // Energy leaves by one output face, at the back by default.
        ConfigInfo energy = configComponent.getConfig(TransmissionType.ENERGY);
        if (energy != null) {
            // The reserve is marked output-only, so it is never offered as an input.
            energy.addSlotInfo(DataType.OUTPUT, new EnergySlotInfo(false, true, reserve));
            // Ejection is off, so delivery happens only in serverTick through the link.
            energy.setCanEject(false);
            energy.setDataType(DataType.OUTPUT, RelativeSide.BACK);
            configComponent.addConfigChangeListener(TransmissionType.ENERGY, this::onEnergySideChanged);
        }
        ejectorComponent = new TileComponentEjector(this);
        frequencyComponent.track(FrequencyType.INVENTORY, true, true, true);
    }

    /**
     * When a side is set to output in the side config, turns the device so that side is its
     * output. Ignored while an item's data is applied.
     */
    private void onEnergySideChanged(final Direction worldSide) {
        // While an item is applied, its side config would otherwise turn the device as it is
        // copied in.
        if (applyingItem) {
            return;
        }
        if (ReceiverFaces.isOutput(configComponent.getConfig(TransmissionType.ENERGY), getDirection(), worldSide)) {
            selectOutput(worldSide);
        }
    }

    /**
     * The world side the power leaves by, derived from the energy face config.
     */
    @Nullable
    public Direction outputDirection() {
        return ReceiverFaces.output(configComponent.getConfig(TransmissionType.ENERGY), getDirection());
    }

    /**
     * The output side as the client knows it, synced by {@link #addContainerTrackers}; on the
     * server, {@link #outputDirection()}.
     */
    @Nullable
    public Direction outputSide() {
        return isRemote() ? ReceiverFaces.fromWire(clientOutput) : outputDirection();
    }

    /**
     * Turns the device so the power leaves by {@code worldSide} and keeps the back as the only
     * output.
     *
     * @return whether anything changed
     */
    public boolean selectOutput(final Direction worldSide) {
        ConfigInfo energy = configComponent.getConfig(TransmissionType.ENERGY);
        if (energy == null) {
            return false;
        }
        // The output is the back, so the facing is the opposite side. An east output means facing
        // west.
        boolean turned = getDirection() != worldSide.getOpposite();
        if (turned) {
            setFacing(worldSide.getOpposite());
        }
        // The non-short-circuit | runs backOnly even when the device turned, so the face config is
        // always normalised.
        return ReceiverFaces.backOnly(configComponent, energy) | turned;
    }

    /** The tier the cube is made of — read off the block. */
    public EnergyCubeTier tier() {
        return EngineeringBlocks.receiverTier(getBlockState());
    }

    /** The per-tick transfer limit for the tier. */
    public long maxRate() {
        return Joules.outputOf(tier());
    }

    @Override
    protected IEnergyContainerHolder getInitialEnergyContainers(final IContentsListener listener) {
        // This is the only place reserve is assigned.
        reserve = Joules.reserve(listener);
        // The reserve is not exposed to pipes on any side.
        return new ReserveHolder(reserve);
    }

    /**
     * Holds the reserve without letting anything insert or extract; only the sideless query
     * sees it.
     */
    private static final class ReserveHolder implements IEnergyContainerHolder {

        private final BasicEnergyContainer reserve;

        ReserveHolder(final BasicEnergyContainer reserve) {
            this.reserve = reserve;
        }

        @Override
        public boolean canInsert(@Nullable final Direction side) {
            return false;
        }

        @Override
        public boolean canExtract(@Nullable final Direction side) {
            return false;
        }

        @Override
        @NotNull
        public List<IEnergyContainer> getEnergyContainers(@Nullable final Direction side) {
            // Only the sideless query sees the reserve; every side gets an empty list, so pipes
            // find nothing.
            return side == null ? List.of(reserve) : List.of();
        }
    }

    /** Marks the tile for saving when the link reports the reserve needs it. */
    @VisibleForTesting
    public void markReserveForSave() {
        if (link.markNeeded(reserve)) {
            markForSave();
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        QuantumNetworkWatch.onDeviceLoad(this);
    }

    @Override
    protected boolean serverTick() {
        // lastTransferred sums the reserve delivery and the fresh pull, so it starts from 0 each
        // tick.
        boolean update = superServerTick();
        lastTransferred = 0;
        IStrictEnergyHandler target = link.target(level, worldPosition, outputDirection());
        targetAvailable = target != null;
        // The held remainder is delivered first.
        if (!Joules.empty(reserve)) {
            // Because the reserve carries one origin, new energy is not mixed in until the held
            // energy has left.
            settleReserve(target);
            if (!Joules.empty(reserve)) {
                // Nothing new is pulled while energy is still held.
                status = Status.PENDING;
                return update;
            }
            // Delivered whole.
            link.origin(null);
            markReserveForSave();
        }
        InventoryFrequency frequency = usableFrequency();
        status = frequency == null ? Status.NO_FREQUENCY : Status.of(frequency, canFunction(), target);
        if (status != Status.CONNECTED) {
            return update;
        }
        // The origin is set before moving, so anything left in the reserve by the move is
        // attributed to this frequency.
        link.origin(link.key(frequency));
        // The fresh amount is capped at the tier's per-tick limit.
        long fresh = link.moveFromSource(frequency.storedEnergy, reserve, target, maxRate(), worldPosition);
        lastTransferred += fresh;
        QuantumDeviceMeter.ejected(this, QuantumDeviceMeter.Kind.ENERGY, target, fresh);
        if (Joules.empty(reserve)) {
            link.origin(null);
        } else {
            // Anything held keeps the origin it was pulled from.
            markReserveForSave();
        }
        return update;
    }

    /** Delivers what the reserve holds to the target and counts it. */
    private void settleReserve(final @Nullable IStrictEnergyHandler target) {
        long delivered = ReserveSettlement.settle(reserve, link.origin(), target, canFunction(), link, worldPosition);
        lastTransferred += delivered;
        // The frequency is looked up again and may be null. The origin is read after settle.
        ReserveSettlement.count(this, usableFrequency(), link.origin(), target, delivered);
        markReserveForSave();
    }

    @Override
    protected void readData(final CompoundTag tag) {
        link.origin(ReserveOrigins.load(tag, registries()));
    }

    @Override
    protected void writeData(final CompoundTag tag) {
        // Only the origin is written here.
        ReserveOrigins.save(tag, registries(), link.origin());
    }

    @Override
    protected void collectImplicitComponents(@NotNull final DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        // The component is written only when there is an origin and a level.
        if (link.origin() != null && level != null) {
            CompoundTag data = new CompoundTag();
            ReserveOrigins.save(data, level.registryAccess(), link.origin());
            builder.set(EngineeringDataComponents.RECEIVER_RESERVE, CustomData.of(data));
        }
    }

    @Override
    protected void applyImplicitComponents(@NotNull final BlockEntity.DataComponentInput input) {
        // The item's side config is handled around the super call, without the side listener acting on it.
        Map<TransmissionType, DataType[]> faces = SideConfigItems.closeFacesBeforeApplying(configComponent, input.get(MekanismDataComponents.SIDE_CONFIG.get()));
        applyingItem = true;
        try {
            super.applyImplicitComponents(ReceiverFrequencies.ItemView.itemWithout(input, MekanismDataComponents.INVENTORY_FREQUENCY.value()));
            // The single-output rule must hold for the face the item brings too.
            ReceiverFaces.keepSingleOutput(configComponent.getConfig(TransmissionType.ENERGY));
            SideConfigItems.afterApplying(this, configComponent, faces);
        } finally {
            // The flag is cleared even if applying throws; otherwise side changes would stay
            // ignored.
            applyingItem = false;
        }
        if (level != null) {
            // The current origin is passed along with the component read from the item.
            link.origin(ReserveOrigins.ofComponent(input.get(EngineeringDataComponents.RECEIVER_RESERVE), level.registryAccess(), link.origin()));
        }
    }

    @Override
    public void setConfigurationData(final HolderLookup.Provider provider, final Player player, final CompoundTag data) {
        super.setConfigurationData(provider, player, ReceiverFrequencies.cardWithoutMissing(provider, data, FrequencyType.INVENTORY));
    }

    /** The inventory frequency, or null if none is set or it is not usable. */
    @Nullable
    public InventoryFrequency usableFrequency() {
        return ReceiverFrequencies.usable(getFrequency(FrequencyType.INVENTORY));
    }

    /** Selects an existing inventory frequency for {@code player}. */
    public boolean selectExisting(final Frequency.FrequencyIdentity identity, final UUID player) {
        return ReceiverFrequencies.select(this, identity, player);
    }

    // Frequency changes go through guards.
    @Override
    public void setFrequency(final FrequencyType<?> type, final Frequency.FrequencyIdentity data, final UUID player) {
        FrequencyGuard.whenSet(this, type, data, player, () -> super.setFrequency(type, data, player));
    }

    @Override
    public void removeFrequency(final FrequencyType<?> type, final Frequency.FrequencyIdentity data, final UUID player) {
        NativePacketAccess.whenRemovable(this, type, data, player, () -> super.removeFrequency(type, data, player));
    }

    // The HUD's named numbers, served from the server's own accounting.
    @Override
    public long getLastTransferred() {
        return lastTransferred;
    }

    @Override
    public long getPendingReserve() {
        return isRemote() ? clientPending : Joules.stored(reserve);
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public boolean isTargetAvailable() {
        return targetAvailable;
    }

    @Override
    public long getSourceEnergy() {
        return isRemote() ? clientSourceEnergy : ReceiverFrequencies.stored(usableFrequency());
    }

    // Sync the HUD values to the client.
    @Override
    public void addContainerTrackers(final MekanismContainer container) {
        super.addContainerTrackers(container);
        // On the client the synced value lands in the same field the getter reads.
        container.track(SyncableLong.create(this::getLastTransferred, value -> lastTransferred = value));
        container.track(SyncableLong.create(this::getSourceEnergy, value -> clientSourceEnergy = value));
        container.track(SyncableBoolean.create(this::isTargetAvailable, value -> targetAvailable = value));
        // -1 means no output side.
        container.track(SyncableInt.create(() -> {
            Direction side = outputDirection();
            // Sides are sent as 0 to 5, with -1 for none.
            return side == null ? -1 : side.get3DDataValue();
        }, value -> clientOutput = value));
        container.track(SyncableLong.create(this::getPendingReserve, value -> clientPending = value));
        // floorMod keeps any received number in range. With five constants, -1 maps to PENDING and
        // 5 maps to CONNECTED. Reordering the constants changes what each number means.
        container.track(SyncableInt.create(() -> status.ordinal(), value -> status = Status.values()[Math.floorMod(value, Status.values().length)]));
    }
}
