package io.github.obleria.mekanismengineering.integration.mekanism.chargepad;

import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;
import io.github.obleria.mekanismengineering.integration.mekanism.FrequencyGuard;
import io.github.obleria.mekanismengineering.integration.mekanism.NativePacketAccess;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudMachineReader;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudSource;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumDeviceMeter;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumEnergyLink;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumLinkStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumNetworkWatch;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumSource;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.ReceiverFrequencies;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;
import io.github.obleria.mekanismengineering.registry.EngineeringDataComponents;

import java.util.UUID;

import mekanism.api.IContentsListener;
import mekanism.api.energy.IEnergyContainer;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.util.WorldUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The quantum charge pad: charges the players and robits standing on it, either from
 * its own reserve (filled through its back and bottom) or, in quantum mode, from the
 * linked quantum store, with every machine face closed.
 */
public class TileEntityQuantumChargepad extends UnlinkedItemMachine implements HudSource {

    /**
     * Left without an initializer on purpose. getInitialEnergyContainers assigns it before this
     * class's fields are set up, as the null check on link in isQuantum shows. An explicit
     * initializer would run afterwards and overwrite it.
     */
    private MachineEnergyContainer<TileEntityQuantumChargepad> energyContainer;

    private final QuantumEnergyLink link = QuantumEnergyLink.of(this);
    private final PadCharger charger = new PadCharger();

    public TileEntityQuantumChargepad(BlockPos pos, BlockState state) {
        super(EngineeringBlocks.QUANTUM_CHARGEPAD, pos, state);
        frequencyComponent.track(FrequencyType.INVENTORY, true, true, true);
    }

    protected @NotNull IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
        energyContainer = MachineEnergyContainer.input(this, listener);
        // this::isQuantum is read on every capability query, so the faces follow the mode without
        // being rebuilt. link may still be null at this point.
        return QuantumFaces.of(facingSupplier, energyContainer, this::isQuantum);
    }

    private MachineEnergyContainer<TileEntityQuantumChargepad> reserve() {
        return energyContainer;
    }

    /** Whether the quantum supply is selected; the link may not exist yet while the energy faces are built. */
    public boolean isQuantum() {
        return link != null && link.source() == QuantumSource.QUANTUM;
    }

    public QuantumSource source() {
        return link.source();
    }

    /**
     * Switches the supply, ignoring modes not valid for energy and unchanged modes. On
     * the server the capabilities are invalidated and the neighbours notified, so the
     * faces open or close.
     */
    public void setSource(QuantumSource source) {
        // Refused and unchanged modes return before anything is invalidated, so repeated clicks
        // cause no neighbour updates.
        if (!source.validForEnergy() || source == link.source()) {
            return;
        }
        link.setSource(source);
        if (level != null && !level.isClientSide) {
            // Neighbours must query the capabilities again to see QuantumFaces open or close.
            invalidateCapabilitiesFull();
            WorldUtils.notifyLoadedNeighborsOfTileChange(level, worldPosition);
        }
    }

    public QuantumLinkStatus linkStatus() {
        return link.status();
    }

    public long linkEnergy() {
        return link.energy();
    }

    public long linkCapacity() {
        return link.capacity();
    }

    /** The frequency the pad links through, or null while none resolves - see {@link ReceiverFrequencies}. */
    @Nullable
    public InventoryFrequency usableFrequency() {
        return ReceiverFrequencies.usable(getFrequency(FrequencyType.INVENTORY));
    }

    @Override
    public void setFrequency(FrequencyType<?> type, Frequency.FrequencyIdentity data, UUID player) {
        FrequencyGuard.whenSet(this, type, data, player, () -> super.setFrequency(type, data, player));
    }

    @Override
    public void removeFrequency(FrequencyType<?> type, Frequency.FrequencyIdentity data, UUID player) {
        NativePacketAccess.whenRemovable(this, type, data, player, () -> super.removeFrequency(type, data, player));
    }

    @Override
    public void onLoad() {
        super.onLoad();
        QuantumNetworkWatch.onDeviceLoad(this);
    }

    /**
     * Charges from whichever supply the mode selects, meters what a quantum pass gave,
     * and sets the active state when anything was charged.
     */
    @Override
    protected boolean serverTick() {
        // The parent's packet flag is returned unchanged. Charging does not request an update
        // packet itself.
        boolean sendUpdatePacket = superServerTick();
        boolean quantum = isQuantum();
        // link.store() may be null while unlinked. run then records an empty pass.
        charger.run(level, worldPosition, quantum ? link.store() : reserve(), reserve());
        double given = charger.lastGivenExact();
        // Only energy drawn from the link store is metered. Charging from the reserve is not
        // counted.
        if (given > 0 && quantum) {
            QuantumDeviceMeter.count(this, QuantumDeviceMeter.Kind.ENERGY, false, given);
        }
        // Active means at least one handler took energy this pass. setActive runs only on a
        // change, so the click plays once per switch.
        boolean active = charger.lastItems() > 0;
        if (active != getActive()) {
            setActive(active);
        }
        return sendUpdatePacket;
    }

    /** What the last charging pass found to charge. */
    public int lastItems() {
        return charger.lastItems();
    }

    public long lastGiven() {
        return charger.lastGiven();
    }

    /** Whether the selected supply is missing or has nothing to offer. */
    public boolean reserveEmpty() {
        // Picks the same supply serverTick charges from.
        IEnergyContainer from = isQuantum() ? link.store() : reserve();
        return from == null || from.isEmpty();
    }

    @Override
    protected void readData(CompoundTag tag) {
        link.read(tag);
    }

    @Override
    protected void writeData(CompoundTag tag) {
        link.write(tag);
    }

    @Override
    protected void collectImplicitComponents(@NotNull DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        // The link state goes onto the item and comes back through applyImplicitComponents when
        // the pad is placed.
        builder.set(EngineeringDataComponents.QUANTUM_CHARGEPAD, link.asComponent());
    }

    @Override
    protected void applyImplicitComponents(@NotNull BlockEntity.DataComponentInput input) {
        super.applyImplicitComponents(input);
        // super runs first, through UnlinkedItemMachine, which removes the item's inventory
        // frequency before the parent sees it.
        link.readComponent(input.get(EngineeringDataComponents.QUANTUM_CHARGEPAD));
    }

    @Override
    public void addContainerTrackers(MekanismContainer container) {
        super.addContainerTrackers(container);
        link.track(container);
    }

    /** Plays the pad's click when the active state changes. */
    @Override
    public void setActive(boolean active) {
        boolean wasActive = getActive();
        super.setActive(active);
        // The click needs a level and plays only on a real change.
        if (wasActive != active && level != null) {
            PadCharger.click(level, worldPosition, active);
        }
    }

    @Override
    public HudSnapshot hudSnapshot() {
        return HudMachineReader.chargepad(this);
    }
}
