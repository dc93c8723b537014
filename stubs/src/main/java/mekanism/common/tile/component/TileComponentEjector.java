// Stand-in for the Mekanism mod: pushes a machine's output sides' contents into the neighbours every few ticks.
package mekanism.common.tile.component;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.RelativeSide;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.api.inventory.IInventorySlot;
import mekanism.api.text.EnumColor;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.ISyncableData;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.component.config.slot.ChemicalSlotInfo;
import mekanism.common.tile.component.config.slot.EnergySlotInfo;
import mekanism.common.tile.component.config.slot.FluidSlotInfo;
import mekanism.common.tile.component.config.slot.ISlotInfo;
import mekanism.common.tile.component.config.slot.InventorySlotInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;
import org.jetbrains.annotations.Nullable;

/**
 * Pushes a machine's output contents into its neighbours from the server tick, once setOutputData
 * has supplied a config and while the tile can function. tickDelay starts at 0, so the first such
 * tick ejects and later ones eject every tenth tick. For each output type whose ConfigInfo is
 * ejecting, every side whose data type and slot info both allow output is handed to eject, aimed
 * at that neighbour's facing side. eject simulates taking everything held, lets the neighbour's
 * handler accept what it can, then extracts only the accepted amount. Only the output colour is
 * saved, as an ordinal under "componentEjector".
 */
public class TileComponentEjector implements ITileComponent, MekanismContainer.ISpecificContainerTracker {
    private static final int EJECT_DELAY = 10;

    private final TileEntityMekanism tile;
    private final Set<TransmissionType> outputTypes = EnumSet.noneOf(TransmissionType.class);
    @Nullable
    private TileComponentConfig config;
    @Nullable
    private EnumColor outputColor;
    private int tickDelay;

    public TileComponentEjector(TileEntityMekanism tile) {
        this.tile = tile;
        tile.addComponent(this);
    }

    public TileComponentEjector setOutputData(TileComponentConfig config, TransmissionType... types) {
        this.config = config;
        outputTypes.addAll(List.of(types));
        return this;
    }

    @Nullable
    public EnumColor getOutputColor() {
        return outputColor;
    }

    public boolean isEjecting(ConfigInfo info, TransmissionType type) {
        return info.isEjecting() && outputTypes.contains(type);
    }

    @Override
    public void tick() {
        Level level = tile.getLevel();
        if (config == null || level == null || level.isClientSide() || !tile.canFunction() || --tickDelay > 0) {
            return;
        }
        tickDelay = EJECT_DELAY;
        for (TransmissionType type : outputTypes) {
            ConfigInfo info = config.getConfig(type);
            if (info == null || !info.isEjecting()) {
                continue;
            }
            for (Map.Entry<RelativeSide, DataType> entry : info.getSideConfig()) {
                ISlotInfo slotInfo = entry.getValue().canOutput() ? info.getSlotInfo(entry.getKey()) : null;
                if (slotInfo != null && slotInfo.canOutput()) {
                    Direction side = entry.getKey().getDirection(tile.getDirection());
                    eject(level, tile.getBlockPos().relative(side), side.getOpposite(), slotInfo);
                }
            }
        }
    }

    private static void eject(Level level, BlockPos target, Direction from, ISlotInfo slotInfo) {
        if (slotInfo instanceof InventorySlotInfo items) {
            IItemHandler handler = level.getCapability(Capabilities.ITEM.block(), target, from);
            if (handler != null) {
                for (IInventorySlot slot : items.getSlots()) {
                    ItemStack offered = slot.extractItem(slot.getCount(), Action.SIMULATE, AutomationType.INTERNAL);
                    ItemStack left = offered;
                    for (int i = 0; i < handler.getSlots() && !left.isEmpty(); i++) {
                        left = handler.insertItem(i, left, false);
                    }
                    slot.extractItem(offered.getCount() - left.getCount(), Action.EXECUTE, AutomationType.INTERNAL);
                }
            }
        } else if (slotInfo instanceof FluidSlotInfo fluids) {
            IFluidHandler handler = level.getCapability(Capabilities.FLUID.block(), target, from);
            if (handler != null) {
                for (IExtendedFluidTank tank : fluids.getTanks()) {
                    FluidStack offered = tank.extract(tank.getFluidAmount(), Action.SIMULATE, AutomationType.INTERNAL);
                    int filled = offered.isEmpty() ? 0 : handler.fill(offered, IFluidHandler.FluidAction.EXECUTE);
                    tank.extract(filled, Action.EXECUTE, AutomationType.INTERNAL);
                }
            }
        } else if (slotInfo instanceof ChemicalSlotInfo chemicals) {
            IChemicalHandler handler = level.getCapability(Capabilities.CHEMICAL.block(), target, from);
            if (handler != null) {
                for (IChemicalTank tank : chemicals.getTanks()) {
                    ChemicalStack offered = tank.extract(tank.getStored(), Action.SIMULATE, AutomationType.INTERNAL);
                    ChemicalStack left = offered.isEmpty() ? offered : handler.insertChemical(offered, Action.EXECUTE);
                    tank.extract(offered.getAmount() - left.getAmount(), Action.EXECUTE, AutomationType.INTERNAL);
                }
            }
        } else if (slotInfo instanceof EnergySlotInfo energy) {
            IStrictEnergyHandler handler = level.getCapability(Capabilities.STRICT_ENERGY.block(), target, from);
            if (handler != null) {
                for (IEnergyContainer container : energy.getContainers()) {
                    long offered = container.extract(container.getEnergy(), Action.SIMULATE, AutomationType.INTERNAL);
                    long left = offered <= 0 ? 0 : handler.insertEnergy(offered, Action.EXECUTE);
                    container.extract(offered - left, Action.EXECUTE, AutomationType.INTERNAL);
                }
            }
        }
    }

    @Override
    public void read(CompoundTag tag, HolderLookup.Provider provider) {
        CompoundTag ejector = tag.getCompound("componentEjector");
        outputColor = ejector.contains("color") ? EnumColor.values()[ejector.getInt("color")] : null;
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider provider) {
        CompoundTag ejector = new CompoundTag();
        if (outputColor != null) {
            ejector.putInt("color", outputColor.ordinal());
        }
        tag.put("componentEjector", ejector);
    }

    @Override
    public List<ISyncableData> getSpecificSyncableData() {
        return List.of();
    }
}
