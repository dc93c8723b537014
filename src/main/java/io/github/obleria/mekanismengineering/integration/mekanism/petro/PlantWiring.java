/*
 * Builds the plant's Mekanism capability holders: two input tanks sized from server config, a
 * machine energy container, and an inventory of buffer slots, two module bays, an energy slot and
 * two fluid-filler slots. Each builder also assigns the matching protected fields of
 * PlantReadings, so the rest of the plant works on the same objects. Sides are placed relative to
 * the block's direction.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.petro;

import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.item.PlantModuleItem;

import mekanism.api.IContentsListener;
import mekanism.api.RelativeSide;
import mekanism.api.functions.ConstantPredicates;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.capabilities.fluid.BasicFluidTank;
import mekanism.common.capabilities.holder.energy.EnergyContainerHelper;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.capabilities.holder.fluid.FluidTankHelper;
import mekanism.common.capabilities.holder.fluid.IFluidTankHolder;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.capabilities.holder.slot.InventorySlotHelper;
import mekanism.common.inventory.container.slot.ContainerSlotType;
import mekanism.common.inventory.container.slot.InventoryContainerSlot;
import mekanism.common.inventory.slot.BasicInventorySlot;
import mekanism.common.inventory.slot.EnergyInventorySlot;
import mekanism.common.inventory.slot.FluidInventorySlot;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The plant's hardware: the tanks, the energy container and the slots.
 */
public abstract class PlantWiring extends PetrogenicPlantState {

    private MachineEnergyContainer<?> machineEnergy;
    private EnergyInventorySlot energySlot;
    private FluidInventorySlot waterFluidSlot;
    private FluidInventorySlot lavaFluidSlot;

    protected PlantWiring(BlockPos pos, BlockState state, int defaultShape) {
        super(pos, state);
        // The supplier reads machineEnergy each time it is called rather than at construction, so
        // it sees the container built by getInitialEnergyContainers.
        bind(defaultShape, () -> Joules.perTickExact(machineEnergy));
    }

    @Override
    protected @NotNull IFluidTankHolder getInitialFluidTanks(IContentsListener listener) {
        FluidTankHelper builder = FluidTankHelper.forSide(this::getDirection);
        int capacity = ServerConfig.get(ServerConfig.PLANT_TANK_CAPACITY);
        // Each tank accepts only its own fluid tag, and both are exposed on the relative left
        // side.
        waterTank = BasicFluidTank.input(capacity, fluid -> fluid.is(FluidTags.WATER), listener);
        builder.addTank(waterTank, RelativeSide.LEFT);
        lavaTank = BasicFluidTank.input(capacity, fluid -> fluid.is(FluidTags.LAVA), listener);
        builder.addTank(lavaTank, RelativeSide.LEFT);
        return builder.build();
    }

    @Override
    protected @NotNull IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
        EnergyContainerHelper builder = EnergyContainerHelper.forSide(this::getDirection);
        // energyContainer and machineEnergy refer to the same container; getEnergyContainer
        // returns it with its specific type.
        machineEnergy = MachineEnergyContainer.input(this, listener);
        energyContainer = machineEnergy;
        builder.addContainer(energyContainer, RelativeSide.BACK);
        return builder.build();
    }

    @Override
    protected @NotNull IInventorySlotHolder getInitialInventory(IContentsListener listener) {
        InventorySlotHelper builder = InventorySlotHelper.forSide(this::getDirection);
        // Slots are appended in order, so buffer index i is the i-th room slot. They are exposed
        // on the right and left sides, but BufferSlot accepts inserts only from internal code.
        for (int i = 0; i < BUFFER_SLOTS; i++) {
            BufferSlot slot = new BufferSlot(listener);
            buffer.add(slot);
            builder.addSlot(slot, RelativeSide.RIGHT, RelativeSide.LEFT);
        }
        // Each bay accepts only its own module item, up to MAX_MODULES.
        waterBay = BasicInventorySlot.at(PlantModuleItem::isHydroCondenser,
                listener, WATER_BAY_X, BAY_Y, MAX_MODULES);
        builder.addSlot(waterBay);
        lavaBay = BasicInventorySlot.at(PlantModuleItem::isMagmaSynthesizer,
                listener, LAVA_BAY_X, BAY_Y, MAX_MODULES);
        builder.addSlot(lavaBay);
        // This needs the energy container and both tanks already built by the other initial
        // methods, because the filler slots bind to them.
        energySlot = EnergyInventorySlot.fill(energyContainer, listener, ENERGY_X, ENERGY_Y);
        builder.addSlot(energySlot);
        waterFluidSlot = FluidInventorySlot.fill(waterTank, listener, WATER_BAY_X, FLUID_SLOT_Y);
        builder.addSlot(waterFluidSlot);
        lavaFluidSlot = FluidInventorySlot.fill(lavaTank, listener, LAVA_BAY_X, FLUID_SLOT_Y);
        builder.addSlot(lavaFluidSlot);
        return builder.build();
    }

    @Override
    protected void fillFromSlots() {
        energySlot.fillContainer();
        // A tower's fluid slot empties into its tank only while that tower's bay holds no modules;
        // with a module installed, the item stays in the slot.
        if (waterBay.isEmpty()) {
            waterFluidSlot.fillTank();
        }
        if (lavaBay.isEmpty()) {
            lavaFluidSlot.fillTank();
        }
    }

    public MachineEnergyContainer<?> getEnergyContainer() {
        return machineEnergy;
    }

    public boolean waterFluidSlotEmpty() {
        return waterFluidSlot.isEmpty();
    }

    public boolean lavaFluidSlotEmpty() {
        return lavaFluidSlot.isEmpty();
    }

    /**
     * A room buffer slot: only internal code can insert into it, and it has no
     * container slot in the GUI.
     */
    private static final class BufferSlot extends BasicInventorySlot {

        /**
         * Extraction is open to any caller, insertion is internal only, and any item is valid. The
         * 0, 0 position is used because the slot is never drawn.
         */
        BufferSlot(@Nullable IContentsListener listener) {
            super(ConstantPredicates.alwaysTrueBi(), ConstantPredicates.internalOnly(), ConstantPredicates.alwaysTrue(),
                    listener, 0, 0);
            setSlotType(ContainerSlotType.OUTPUT);
        }

        @Override
        public @Nullable InventoryContainerSlot createContainerSlot() {
            return null;
        }
    }
}
