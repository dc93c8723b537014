// Stand-in for the Mekanism mod: the Quantum Entangloporter, whose contents are those of its inventory frequency.
package mekanism.common.tile;

import java.util.List;
import mekanism.api.IContentsListener;
import mekanism.api.RelativeSide;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.capabilities.holder.energy.EnergyContainerHelper;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.capabilities.holder.fluid.FluidTankHelper;
import mekanism.common.capabilities.holder.fluid.IFluidTankHolder;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.capabilities.holder.slot.InventorySlotHelper;
import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registries.MekanismBlocks;
import mekanism.common.tile.component.TileComponentEjector;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.component.config.slot.ChemicalSlotInfo;
import mekanism.common.tile.component.config.slot.EnergySlotInfo;
import mekanism.common.tile.component.config.slot.FluidSlotInfo;
import mekanism.common.tile.component.config.slot.IProxiedSlotInfo;
import mekanism.common.tile.component.config.slot.ISlotInfo;
import mekanism.common.tile.component.config.slot.InventorySlotInfo;
import mekanism.common.tile.prefab.TileEntityConfigurableMachine;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class TileEntityQuantumEntangloporter extends TileEntityConfigurableMachine {
    public TileEntityQuantumEntangloporter(BlockPos pos, BlockState state) {
        super(MekanismBlocks.QUANTUM_ENTANGLOPORTER, pos, state);
        frequencyComponent.track(FrequencyType.INVENTORY, true, true, true);
        for (TransmissionType type : configComponent.getTransmissions()) {
            ConfigInfo info = configComponent.getConfig(type);
            // Heat is left out here, while Mekanism's entangloporter also carries heat through its
            // frequency.
            if (info != null && type != TransmissionType.HEAT) {
                info.addSlotInfo(DataType.INPUT, proxy(type, true, false));
                info.addSlotInfo(DataType.OUTPUT, proxy(type, false, true));
                // every face takes in, the front gives out
                info.fill(DataType.INPUT);
                info.setDataType(DataType.OUTPUT, RelativeSide.FRONT);
            }
        }
        ejectorComponent = new TileComponentEjector(this);
        ejectorComponent.setOutputData(configComponent, TransmissionType.ITEM, TransmissionType.FLUID, TransmissionType.CHEMICAL,
                TransmissionType.ENERGY);
    }

    // The handlers pipes see: each side answers as its side config says, with the frequency's contents.
    @Override
    protected IInventorySlotHolder getInitialInventory(IContentsListener listener) {
        return InventorySlotHelper.forSideWithConfig(this).build();
    }

    @Override
    protected IFluidTankHolder getInitialFluidTanks(IContentsListener listener) {
        return FluidTankHelper.forSideWithConfig(this).build();
    }

    @Override
    protected IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
        return EnergyContainerHelper.forSideWithConfig(this).build();
    }

    private ISlotInfo proxy(TransmissionType type, boolean input, boolean output) {
        return switch (type) {
            case ITEM -> new InventorySlotInfo(input, output) {
                @Override
                public List<IInventorySlot> getSlots() {
                    return getInventorySlots(null);
                }
            };
            case FLUID -> new FluidSlotInfo(input, output) {
                @Override
                public List<IExtendedFluidTank> getTanks() {
                    return getFluidTanks(null);
                }
            };
            case CHEMICAL -> new IProxiedSlotInfo.ChemicalProxy(input, output, () -> getChemicalTanks(null));
            default -> new IProxiedSlotInfo.EnergyProxy(input, output, () -> getEnergyContainers(null));
        };
    }

    @Nullable
    private InventoryFrequency frequency() {
        return getFrequency(FrequencyType.INVENTORY);
    }

    @Override
    public List<IInventorySlot> getInventorySlots(@Nullable Direction side) {
        InventoryFrequency frequency = frequency();
        return frequency == null ? List.of() : frequency.getInventorySlots(side);
    }

    @Override
    public List<IExtendedFluidTank> getFluidTanks(@Nullable Direction side) {
        InventoryFrequency frequency = frequency();
        return frequency == null ? List.of() : frequency.getFluidTanks(side);
    }

    @Override
    public List<IChemicalTank> getChemicalTanks(@Nullable Direction side) {
        InventoryFrequency frequency = frequency();
        return frequency == null ? List.of() : frequency.getChemicalTanks(side);
    }

    @Override
    public List<IEnergyContainer> getEnergyContainers(@Nullable Direction side) {
        InventoryFrequency frequency = frequency();
        return frequency == null ? List.of() : List.of(frequency.storedEnergy);
    }
}
