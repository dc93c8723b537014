package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudMinerReader;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudSource;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.IContentsListener;
import mekanism.api.RelativeSide;
import mekanism.api.functions.ConstantPredicates;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.capabilities.holder.energy.EnergyContainerHelper;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.capabilities.holder.slot.InventorySlotHelper;
import mekanism.common.content.filter.ITileFilterHolder;
import mekanism.common.content.miner.MinerFilter;
import mekanism.common.integration.energy.EnergyCompatUtils;
import mekanism.common.inventory.slot.BasicInventorySlot;
import mekanism.common.inventory.slot.EnergyInventorySlot;
import mekanism.common.lib.chunkloading.IChunkLoader;
import mekanism.common.tile.base.CapabilityTileEntity;
import mekanism.common.tile.component.TileComponentChunkLoader;
import mekanism.common.tile.interfaces.IBoundingBlock;
import mekanism.common.tile.interfaces.IHasVisualization;
import mekanism.common.util.MekanismUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Quantum Digital Miner: the concrete leaf of the {@link QuantumMinerMekanism} chain. It builds
 * the parts the chain works with, the 27-slot drop buffer and the energy slot, and keeps its own
 * chunk and the target chunk loaded. Items leave through the item ports and energy enters through
 * the energy ports of its bounding blocks.
 */
public final class TileEntityQuantumDigitalMiner extends QuantumMinerMekanism implements IBoundingBlock, IChunkLoader,
        IHasVisualization, HudSource, ITileFilterHolder<MinerFilter<?>> {
    /** Position of the energy slot in the GUI. */
    private static final int ENERGY_X = 152;
    private static final int ENERGY_Y = 20;
    /** Top left of the drop buffer in the GUI, nine slots a row. */
    private static final int BUFFER_X = 8;
    private static final int BUFFER_Y = 92;

    private final TileComponentChunkLoader<TileEntityQuantumDigitalMiner> chunkLoaderComponent = new TileComponentChunkLoader<>(this);

    /** The charge slot that fills the energy container. */
    private EnergyInventorySlot energySlot;

    public TileEntityQuantumDigitalMiner(BlockPos pos, BlockState state) {
        super(pos, state);
        region = new QuantumRegion(this);
        modes = new QuantumModes(this);
        cycle = new QuantumSearchCycle(this);
        zones = new QuantumZones(this);
        mining = new QuantumMining(this);
        readout = new QuantumReadout(this);
        replacement = new QuantumReplacement(this);
        energy = QuantumEnergyLink.of(this);
        imports = new QuantumImport(this);
        exports = new QuantumExport(this);
    }

    /** The battery: machine input on the left, right and bottom sides, the energy ports. */
    @NotNull
    @Override
    protected IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
        EnergyContainerHelper builder = EnergyContainerHelper.forSide(this::getDirection);
        energyContainer = QuantumMinerEnergyContainer.input(this, listener);
        builder.addContainer(energyContainer, new RelativeSide[]{RelativeSide.LEFT, RelativeSide.RIGHT,
                RelativeSide.BOTTOM});
        return builder.build();
    }

    /** The drop buffer, filled only by the miner itself, and the energy slot. */
    @NotNull
    @Override
    protected IInventorySlotHolder getInitialInventory(IContentsListener listener) {
        InventorySlotHelper builder = InventorySlotHelper.forSide(this::getDirection);
        // A changed slot may make room for the overflow.
        IContentsListener slotListener = () -> {
            listener.onContentsChanged();
            buffer.slotChanged();
        };
        List<IInventorySlot> slots = new ArrayList<>(BUFFER_SLOTS);
        for (int row = 0; row < BUFFER_SLOTS / 9; row++) {
            for (int column = 0; column < 9; column++) {
                BasicInventorySlot slot = BasicInventorySlot.at(ConstantPredicates.alwaysTrueBi(),
                        ConstantPredicates.internalOnly(), slotListener, BUFFER_X + column * 18, BUFFER_Y + row * 18);
                builder.addSlot(slot);
                slots.add(slot);
            }
        }
        buffer = new QuantumMinerBuffer(slots, this::markForSave);
        energySlot = EnergyInventorySlot.fill(energyContainer, listener, ENERGY_X, ENERGY_Y);
        builder.addSlot(energySlot);
        return builder.build();
    }

    @Override
    void fillEnergySlot() {
        energySlot.fillContainer();
    }

    /** The miner has no placement rule of its own beyond what the chain checks. */
    @Override
    public void guardPlacementBeforeTick() {
    }

    @Override
    void refreshAnchorTickets() {
        if (hasLevel() && !isRemote()) {
            chunkLoaderComponent.refreshChunkTickets();
        }
    }

    @Override
    public TileComponentChunkLoader<TileEntityQuantumDigitalMiner> getChunkLoader() {
        return chunkLoaderComponent;
    }

    /** Bounding blocks expose items only at the item ports and energy only at the energy ports. */
    @Override
    public boolean isOffsetCapabilityDisabled(@NotNull BlockCapability<?, @Nullable Direction> capability, Direction side,
            @NotNull Vec3i offset) {
        if (capability == Capabilities.ITEM.block()) {
            return notItemPort(side, offset);
        }
        if (EnergyCompatUtils.isEnergyCapability(capability)) {
            return notEnergyPort(side, offset);
        }
        return true;
    }

    /** The item ports hand out the miner's own item handler, which the main block does not expose. */
    @Override
    @Nullable
    public <T> T getOffsetCapabilityIfEnabled(@NotNull BlockCapability<T, @Nullable Direction> capability, Direction side,
            @NotNull Vec3i offset) {
        if (capability == Capabilities.ITEM.block()) {
            return (T) CapabilityTileEntity.ITEM_HANDLER_PROVIDER.getCapability(this, side);
        }
        return IBoundingBlock.super.getOffsetCapabilityIfEnabled(capability, side, offset);
    }

    @Override
    public int getRedstoneLevel() {
        return MekanismUtils.redstoneLevelFromContents(bufferSlots());
    }

    @Override
    protected boolean makesComparatorDirty(ContainerType<?, ?, ?> type) {
        return type == ContainerType.ITEM;
    }

    @Override
    public HudSnapshot hudSnapshot() {
        return HudMinerReader.qdm(this);
    }
}
