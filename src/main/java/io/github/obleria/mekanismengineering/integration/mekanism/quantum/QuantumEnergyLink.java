package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;

import mekanism.api.energy.IEnergyContainer;
import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableEnum;
import mekanism.common.inventory.container.sync.SyncableLong;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.util.NBTUtils;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.component.CustomData;

import org.jetbrains.annotations.Nullable;

/**
 * Shared state and behaviour for the "draw from a Quantum Entangloporter" configuration
 * used by the Quantum Engineering blocks.
 *
 * <p>Holds the chosen {@link QuantumSource} plus a client-side cache of the linked frequency's
 * state, and moves energy from the linked {@link InventoryFrequency}'s energy container into
 * the owner's own energy container.
 */
public final class QuantumEnergyLink implements QuantumEnergyCard {

    /** NBT key for the persisted energy source. */
    public static final String TAG_SOURCE = "EngineeringEnergySource";

    /**
     * The owner tile: the frequency is read from its frequency component on every call, and a
     * source change marks it for saving.
     */
    private final TileEntityMekanism tile;

    /** A read-only {@link QuantumEnergyCard} over this link's state, allocated once and reused. */
    private final QuantumEnergyCard view = new ReadOnly(this);

    /** Read-only facade over a link's state, returned by {@link #card()}. */
    private record ReadOnly(QuantumEnergyLink card) implements QuantumEnergyCard {

        @Override
        public QuantumSource source() {
            return card.source();
        }

        @Override
        public QuantumLinkStatus status() {
            return card.status();
        }

        @Override
        public long energy() {
            return card.energy();
        }

        @Override
        public long capacity() {
            return card.capacity();
        }
    }

    /** Chosen source, persisted to NBT and synced to the client. */
    private QuantumSource source = QuantumSource.LOCAL;

    /**
     * Client-side cache, populated by the container's synced fields; on the client
     * {@code status}/{@code energy}/{@code capacity} return these instead of reading the
     * frequency.
     */
    QuantumLinkStatus clientStatus = QuantumLinkStatus.LOCAL;
    /**
     * Zero on the client until the container's first sync arrives, so a freshly opened screen can
     * briefly show 0 of 0.
     */
    long clientEnergy;
    long clientCapacity;

    private QuantumEnergyLink(final TileEntityMekanism tile) {
        this.tile = tile;
    }

    /** Creates a link for {@code tile}, local until {@link #setSource} is called. */
    public static QuantumEnergyLink of(final TileEntityMekanism tile) {
        // Each call makes a new link with its own client cache and view, so a tile should keep the
        // one it creates.
        return new QuantumEnergyLink(tile);
    }

    /** The reusable, read-only {@link QuantumEnergyCard} view of this link's state. */
    public QuantumEnergyCard card() {
        return view;
    }

    /** The chosen energy source. */
    @Override
    public QuantumSource source() {
        return this.source;
    }

    /** Sets the source directly from a synced field. */
    public void receiveSource(final QuantumSource value) {
        this.source = value;
    }

    /** Sets the cached status, from the synced fields. */
    public void receiveStatus(final QuantumLinkStatus value) {
        this.clientStatus = value;
    }

    /** Sets the cached energy, from the synced fields. */
    public void receiveEnergy(final long value) {
        this.clientEnergy = value;
    }

    /** Sets the cached capacity, from the synced fields. */
    public void receiveCapacity(final long value) {
        this.clientCapacity = value;
    }

    /**
     * Sets the source and marks the tile for saving. No-op for a source that is not valid for
     * energy or an unchanged one.
     */
    public void setSource(final QuantumSource value) {
        // An unchanged source returns without marking the tile, so repeated clicks on the same
        // choice cause no saves.
        if (value.validForEnergy() && value != this.source) {
            this.source = value;
            this.tile.markForSave();
        }
    }

    /**
     * The tile's inventory frequency, or {@code null} when none is set, it is not valid, or it
     * has been removed.
     */
    @Nullable
    private InventoryFrequency usable() {
        final InventoryFrequency frequency =
                this.tile.getFrequencyComponent().<InventoryFrequency>getFrequency(FrequencyType.INVENTORY);
        // A frequency that is set but invalid or removed is treated exactly like no frequency at
        // all.
        return frequency != null && frequency.isValid() && !frequency.isRemoved() ? frequency : null;
    }

    /**
     * The linked frequency's energy container, or {@code null} for a non-quantum source or no
     * usable frequency.
     */
    @Nullable
    public IEnergyContainer store() {
        // Only QUANTUM exposes the frequency's container; LOCAL and any other source get null.
        if (this.source != QuantumSource.QUANTUM) {
            return null;
        }
        final InventoryFrequency frequency = this.usable();
        return frequency == null ? null : frequency.storedEnergy;
    }

    /**
     * Moves energy from the linked frequency into {@code own} and counts the amount moved. A
     * non-quantum source, or a missing frequency, draws nothing.
     */
    public void pull(final IEnergyContainer own) {
        if (this.source != QuantumSource.QUANTUM) {
            return;
        }
        final InventoryFrequency frequency = this.usable();
        if (frequency == null) {
            return;
        }
        // Records on the device meter the amount Joules.pull returns as moved.
        QuantumDeviceMeter.count(this.tile, QuantumDeviceMeter.Kind.ENERGY, false,
                Joules.pull(frequency.storedEnergy, own));
    }

    /** The link's status. */
    @Override
    public QuantumLinkStatus status() {
        // Client: the frequency isn't readable here, so show the synced cache.
        if (this.tile.isRemote()) {
            return this.clientStatus;
        }
        // Only LOCAL short-circuits; any other source is judged by the frequency.
        if (this.source == QuantumSource.LOCAL) {
            return QuantumLinkStatus.LOCAL;
        }
        final InventoryFrequency frequency = this.usable();
        if (frequency == null) {
            return QuantumLinkStatus.NO_FREQUENCY;
        }
        // A usable frequency with an empty container reports EMPTY rather than CONNECTED.
        return frequency.storedEnergy.isEmpty() ? QuantumLinkStatus.EMPTY : QuantumLinkStatus.CONNECTED;
    }

    /** The frequency's stored Joules, 0 when there is no usable frequency. */
    @Override
    public long energy() {
        if (this.tile.isRemote()) {
            return this.clientEnergy;
        }
        final InventoryFrequency frequency = this.usable();
        return frequency == null ? 0L : Joules.stored(frequency.storedEnergy);
    }

    /** The frequency's maximum Joules, 0 when there is no usable frequency. */
    @Override
    public long capacity() {
        if (this.tile.isRemote()) {
            return this.clientCapacity;
        }
        final InventoryFrequency frequency = this.usable();
        return frequency == null ? 0L : Joules.capacity(frequency.storedEnergy);
    }

    /** Registers the source, status, energy and capacity with {@code container} so they sync. */
    public void track(final MekanismContainer container) {
        // On the server the suppliers read the live state; on the client the setters fill the
        // cache that status, energy and capacity then return.
        container.track(SyncableEnum.create(QuantumSource.BY_ID, QuantumSource.LOCAL, this::source, this::receiveSource));
        container.track(SyncableEnum.create(QuantumLinkStatus.BY_ID, QuantumLinkStatus.LOCAL, this::status, this::receiveStatus));
        container.track(SyncableLong.create(this::energy, this::receiveEnergy));
        container.track(SyncableLong.create(this::capacity, this::receiveCapacity));
    }

    /** Saves the choice as a single NBT tag. */
    public void write(final CompoundTag tag) {
        // Always writes, LOCAL included, so asComponent always carries the tag.
        NBTUtils.writeEnum(tag, TAG_SOURCE, this.source);
    }

    /** Saves the choice only when it is not the default {@link QuantumSource#LOCAL}. */
    public void writeChoice(final CompoundTag tag) {
        // LOCAL (the default) needs no tag.
        if (this.source != QuantumSource.LOCAL) {
            // With no tag, read leaves the current source as it is, so only a fresh link comes
            // back as LOCAL.
            this.write(tag);
        }
    }

    /** The choice in {@link CustomData} form, written the same way as {@link #write}. */
    public CustomData asComponent() {
        final CompoundTag tag = new CompoundTag();
        this.write(tag);
        return CustomData.of(tag);
    }

    /**
     * Restores the choice from {@link #asComponent}, reading a copy of the tag. A null
     * component is ignored.
     */
    public void readComponent(@Nullable final CustomData data) {
        if (data != null) {
            // The tag is copied before reading, so read never works on the component's own tag.
            this.read(data.copyTag());
        }
    }

    /**
     * Restores the choice from {@code tag}; a saved source that is not valid for energy
     * becomes {@link QuantumSource#LOCAL}.
     */
    public void read(final CompoundTag tag) {
        // Assigns directly rather than through setSource, so loading never marks the tile for
        // saving.
        NBTUtils.setEnumIfPresent(tag, TAG_SOURCE, QuantumSource::byId,
                saved -> this.source = saved.validForEnergy() ? saved : QuantumSource.LOCAL);
    }
}
