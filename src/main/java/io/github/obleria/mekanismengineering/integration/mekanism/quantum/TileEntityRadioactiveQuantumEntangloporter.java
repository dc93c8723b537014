package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudLink;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudLinks;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudQuantumReader;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudSource;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas.ChemicalFaces;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas.GasBuffer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas.GasData;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas.GasFrequencyFeed;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas.GasHazards;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas.GasNbt;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas.GasPort;

import java.util.List;
import java.util.function.Supplier;

import mekanism.api.IContentsListener;
import mekanism.api.RelativeSide;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.energy.IEnergyContainer;
import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.capabilities.holder.ConfigHolder;
import mekanism.common.capabilities.holder.chemical.IChemicalTankHolder;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.config.MekanismConfig;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableByteArray;
import mekanism.common.inventory.container.sync.SyncableLong;
import mekanism.common.inventory.container.sync.chemical.SyncableChemicalStack;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.TileComponentEjector;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.component.config.slot.IProxiedSlotInfo;
import mekanism.common.util.EnumUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Block entity of the Radioactive Quantum Entangloporter.
 * <p>
 * The gas side lives in {@link GasPort}; this class is the shell around it: the config holders,
 * the Ejector component, the neighbour capability cache, the container tracking, and the
 * {@code HudSource} seam.
 */
public final class TileEntityRadioactiveQuantumEntangloporter extends RadioactiveEntangloporterCore
        implements HudSource {

    /**
     * Neighbour capabilities, cached per face and transmission type.
     */
    private final NeighbourCapabilities neighbours = new NeighbourCapabilities();

    public TileEntityRadioactiveQuantumEntangloporter(BlockPos pos, BlockState state) {
        // The buffer capacity comes from Mekanism's entangloporter chemical buffer setting and is
        // read once, at construction.
        super(pos, state, MekanismConfig.general.entangloporterChemicalBuffer.get());
        // The chemical proxies always ask for the tanks with a null side, so every face shares one
        // list.
        setupConfig(TransmissionType.CHEMICAL, IProxiedSlotInfo.ChemicalProxy::new,
                () -> getChemicalTanks(null));
        setupConfig(TransmissionType.ENERGY, IProxiedSlotInfo.EnergyProxy::new, this::energyContainers);
        // Every energy face starts as INPUT, so energy can enter from any side. This runs after
        // setupConfig so the slot infos for INPUT already exist.
        ConfigInfo config = configComponent.getConfig(TransmissionType.ENERGY);
        if (config != null) {
            for (RelativeSide side : EnumUtils.SIDES) {
                config.setDataType(DataType.INPUT, side);
            }
        }
        ejectorComponent = new TileComponentEjector(this);
        gas = new GasPort(this);
    }

    /**
     * Pushes the buffer out through this block's own faces, see {@link EjectionSplit}.
     */
    @Override
    public void eject(GasBuffer buffer) {
        EjectionSplit.runLocal(this, buffer.tank());
    }

    /**
     * The roles the chemical faces hold now, see {@link ChemicalFaces#roles}.
     */
    @Override
    public int chemicalRoles() {
        return ChemicalFaces.roles(configComponent.getConfig(TransmissionType.CHEMICAL));
    }

    /**
     * Moves the configured chemical faces over from an old saved mode, see {@link ChemicalFaces#migrate}.
     */
    @Override
    public void migrateChemicalFaces(boolean toOutput) {
        ChemicalFaces.migrate(configComponent.getConfig(TransmissionType.CHEMICAL), toOutput);
    }

    /**
     * Registers the input, output and input/output proxy slots of one transmission type, all
     * backed by the same values.
     */
    private <T> void setupConfig(TransmissionType type, IProxiedSlotInfo.ProxySlotInfoCreator<T> creator,
            Supplier<List<T>> valuesGetter) {
        ConfigInfo config = configComponent.getConfig(type);
        if (config != null) {
            config.addSlotInfo(DataType.INPUT, creator.create(true, false, valuesGetter));
            config.addSlotInfo(DataType.OUTPUT, creator.create(false, true, valuesGetter));
            config.addSlotInfo(DataType.INPUT_OUTPUT, creator.create(true, true, valuesGetter));
        }
    }

    /**
     * No container type is persisted by Mekanism; the gas side saves its own data.
     */
    public boolean persists(ContainerType<?, ?, ?> containerType) {
        return false;
    }

    /**
     * Always false. On removal the buffer is handled by GasHazards.pourOut in blockRemoved
     * instead.
     */
    public boolean shouldDumpRadiation() {
        return false;
    }

    /**
     * The gas side leaves its link when the chunk unloads.
     */
    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        // Both this method and setRemoved call gas.leave, so leave can run twice for one block.
        gas.leave();
    }

    /**
     * The core's tick, then the gas side and the old stock; a lock change sends an update packet.
     */
    @Override
    protected boolean serverTick() {
        // Only the core tick decides the return value. Changes made by the gas side or the old
        // stock do not count towards it.
        boolean changed = superServerTick();
        gas.tick();
        tickOldStock();
        // Clients only hear about a lock change through this packet.
        if (lockChanged()) {
            sendUpdatePacket();
        }
        return changed;
    }

    /**
     * While an old stock is attached, pushes it out through this block's own faces if any face
     * can output; once it is gone or empty, the old link is dropped.
     */
    private void tickOldStock() {
        // Without a legacy link there is no old stock to drain.
        if (gas.legacy() == null) {
            return;
        }
        IChemicalTank stock = existingStock();
        // A missing or empty stock drops the legacy link for good. A stock that was emptied once
        // is never picked up again.
        if (stock == null || stock.isEmpty()) {
            gas.setLegacy(null);
            return;
        }
        // The stock is pushed out only when some chemical face can output. Otherwise it stays
        // where it is and the legacy link is kept.
        if ((gas.roles() & GasPort.OUT) != 0) {
            EjectionSplit.runLocal(this, stock);
        }
    }

    /**
     * The cached neighbour capability on a side for a transmission type; null off the server.
     */
    @Nullable
    <H> H cachedCapability(@NotNull Direction side, TransmissionType type) {
        // Clients and any non-server level always get null.
        return level instanceof ServerLevel sl ? neighbours.get(sl, worldPosition, side, type) : null;
    }

    @Override
    public void blockRemoved() {
        super.blockRemoved();
        // Runs after the base removal. The gas side pours out whatever it still holds.
        GasHazards.pourOut(gas);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // The link is left here as well as on chunk unload.
        gas.leave();
    }

    /* ---------------- NBT ---------------- */

    /**
     * Also strips the stored contents from the gas tag.
     */
    @Override
    public void removeComponentsFromTag(@NotNull CompoundTag tag) {
        super.removeComponentsFromTag(tag);
        // Only the stored entries are stripped. The gas tag itself and its format number stay.
        GasData.removeContents(tag);
    }

    /**
     * Saves are read as they are; {@link GasData#load} checks the format.
     */
    @Override
    protected CompoundTag tolerate(CompoundTag tag) {
        return tag;
    }

    @Override
    protected void writeData(CompoundTag tag) {
        GasData.save(gas, tag, GasNbt.of(registries()));
    }

    @Override
    protected void readData(CompoundTag tag) {
        GasData.load(gas, tag, GasNbt.of(registries()));
    }

    /* ---------------- UI ---------------- */

    @Override
    public void addContainerTrackers(MekanismContainer container) {
        super.addContainerTrackers(container);
        // Each tracker pairs a server getter with a setter that applies the synced value on the
        // client.
        container.track(SyncableChemicalStack.create(this::radioactiveStack, this::adoptStock));
        container.track(SyncableChemicalStack.create(this::gasStack, this::adoptGasStack));
        container.track(SyncableLong.create(this::gasEnergy, this::adoptGasEnergy));
        container.track(SyncableLong.create(this::gasEnergyCapacity, this::adoptGasCapacity));
        // The feed is bound to the viewing player, so each player can be sent a different
        // frequency list.
        GasFrequencyFeed feed = new GasFrequencyFeed(this, container.getPlayerUUID());
        // The frequency list travels as raw bytes. feed::read produces them and adoptFrequencies
        // takes them on the client.
        container.track(SyncableByteArray.create(feed::read, this::adoptFrequencies));
    }

    /**
     * A holder that only ever offers one transmission type.
     */
    private abstract class LinkedHolder<T> extends ConfigHolder<T> {

        private final TransmissionType type;

        LinkedHolder(TransmissionType transmissionType) {
            super(TileEntityRadioactiveQuantumEntangloporter.this);
            type = transmissionType;
        }

        /**
         * Fixed at construction, so one holder never answers for another transmission type.
         */
        protected TransmissionType getTransmissionType() {
            return type;
        }
    }

    /**
     * The chemical holder: hands out this block's chemical tanks.
     */
    private final class Chemicals extends LinkedHolder<IChemicalTank> implements IChemicalTankHolder {

        Chemicals() {
            super(TransmissionType.CHEMICAL);
        }

        /**
         * The side is ignored: every face hands out the same tanks.
         */
        public @NotNull List<IChemicalTank> getTanks(@Nullable Direction side) {
            return chemicalTanks();
        }
    }

    /**
     * The energy holder: hands out this block's energy containers.
     */
    private final class Energy extends LinkedHolder<IEnergyContainer> implements IEnergyContainerHolder {

        Energy() {
            super(TransmissionType.ENERGY);
        }

        @Override
        public @NotNull List<IEnergyContainer> getEnergyContainers(@Nullable Direction side) {
            // No side gating: every face exposes the same containers.
            return energyContainers();
        }
    }

    /**
     * The listener is not used; the holder reads the tanks from this block.
     */
    public @NotNull IChemicalTankHolder getInitialChemicalTanks(IContentsListener listener) {
        return new Chemicals();
    }

    /**
     * The listener is not used here either.
     */
    protected @NotNull IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
        return new Energy();
    }

    /**
     * Read in the shared place, see {@link HudQuantumReader#rqe}.
     */
    @Override
    public HudSnapshot hudSnapshot() {
        return HudQuantumReader.rqe(this);
    }

    /**
     * The gas link, see {@link HudLinks#gas}.
     */
    @Override
    public @Nullable HudLink hudLink() {
        return HudLinks.gas(gasLink());
    }
}
