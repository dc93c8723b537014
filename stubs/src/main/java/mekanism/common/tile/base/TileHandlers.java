// Stand-in for the Mekanism mod: the item/fluid/chemical/energy handlers a tile hands to its neighbours, per side.
package mekanism.common.tile.base;

import java.util.List;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.api.fluid.ExtendedFluidHandlerUtils;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.capabilities.holder.IHolder;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;
import org.jetbrains.annotations.Nullable;

final class TileHandlers {
    private TileHandlers() {
    }

    private static AutomationType automation(@Nullable Direction side) {
        return side == null ? AutomationType.INTERNAL : AutomationType.EXTERNAL;
    }

    record Items(TileEntityMekanism tile, @Nullable Direction side, IHolder holder) implements IItemHandler {
        private List<IInventorySlot> slots() {
            return tile.getInventorySlots(side);
        }

        @Override
        public int getSlots() {
            return slots().size();
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            List<IInventorySlot> slots = slots();
            return slot >= 0 && slot < slots.size() ? slots.get(slot).getStack() : ItemStack.EMPTY;
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            List<IInventorySlot> slots = slots();
            if (slot < 0 || slot >= slots.size() || !holder.canInsert(side)) {
                return stack;
            }
            return slots.get(slot).insertItem(stack, Action.get(!simulate), automation(side));
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            List<IInventorySlot> slots = slots();
            if (slot < 0 || slot >= slots.size() || !holder.canExtract(side)) {
                return ItemStack.EMPTY;
            }
            return slots.get(slot).extractItem(amount, Action.get(!simulate), automation(side));
        }

        @Override
        public int getSlotLimit(int slot) {
            List<IInventorySlot> slots = slots();
            return slot >= 0 && slot < slots.size() ? slots.get(slot).getLimit(ItemStack.EMPTY) : 0;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            List<IInventorySlot> slots = slots();
            return slot >= 0 && slot < slots.size() && slots.get(slot).isItemValid(stack);
        }
    }

    record Fluids(TileEntityMekanism tile, @Nullable Direction side, IHolder holder) implements IFluidHandler {
        private List<IExtendedFluidTank> tanks() {
            return tile.getFluidTanks(side);
        }

        @Override
        public int getTanks() {
            return tanks().size();
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            List<IExtendedFluidTank> tanks = tanks();
            return tank >= 0 && tank < tanks.size() ? tanks.get(tank).getFluid() : FluidStack.EMPTY;
        }

        @Override
        public int getTankCapacity(int tank) {
            List<IExtendedFluidTank> tanks = tanks();
            return tank >= 0 && tank < tanks.size() ? tanks.get(tank).getCapacity() : 0;
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            List<IExtendedFluidTank> tanks = tanks();
            return tank >= 0 && tank < tanks.size() && tanks.get(tank).isFluidValid(stack);
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            if (resource.isEmpty() || !holder.canInsert(side)) {
                return 0;
            }
            FluidStack left = ExtendedFluidHandlerUtils.insert(resource, side, tile::getFluidTanks, Action.get(action.execute()), automation(side));
            return resource.getAmount() - left.getAmount();
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            if (resource.isEmpty() || !holder.canExtract(side)) {
                return FluidStack.EMPTY;
            }
            for (IExtendedFluidTank tank : tanks()) {
                if (tank.isFluidEqual(resource)) {
                    return tank.extract(resource.getAmount(), Action.get(action.execute()), automation(side));
                }
            }
            return FluidStack.EMPTY;
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            if (maxDrain <= 0 || !holder.canExtract(side)) {
                return FluidStack.EMPTY;
            }
            for (IExtendedFluidTank tank : tanks()) {
                FluidStack drained = tank.extract(maxDrain, Action.get(action.execute()), automation(side));
                if (!drained.isEmpty()) {
                    return drained;
                }
            }
            return FluidStack.EMPTY;
        }
    }

    record Chemicals(TileEntityMekanism tile, @Nullable Direction side, IHolder holder) implements IChemicalHandler {
        @Nullable
        private IChemicalTank tank(int tank) {
            List<IChemicalTank> tanks = tile.getChemicalTanks(side);
            return tank >= 0 && tank < tanks.size() ? tanks.get(tank) : null;
        }

        @Override
        public int getChemicalTanks() {
            return tile.getChemicalTanks(side).size();
        }

        @Override
        public ChemicalStack getChemicalInTank(int tank) {
            IChemicalTank found = tank(tank);
            return found == null ? ChemicalStack.EMPTY : found.getStack();
        }

        @Override
        public void setChemicalInTank(int tank, ChemicalStack stack) {
            IChemicalTank found = tank(tank);
            if (found != null) {
                found.setStack(stack);
            }
        }

        @Override
        public long getChemicalTankCapacity(int tank) {
            IChemicalTank found = tank(tank);
            return found == null ? 0 : found.getCapacity();
        }

        @Override
        public boolean isValid(int tank, ChemicalStack stack) {
            IChemicalTank found = tank(tank);
            return found != null && found.isValid(stack);
        }

        @Override
        public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
            IChemicalTank found = tank(tank);
            return found == null || !holder.canInsert(side) ? stack : found.insert(stack, action, automation(side));
        }

        @Override
        public ChemicalStack extractChemical(int tank, long amount, Action action) {
            IChemicalTank found = tank(tank);
            return found == null || !holder.canExtract(side) ? ChemicalStack.EMPTY : found.extract(amount, action, automation(side));
        }
    }

    record Energy(TileEntityMekanism tile, @Nullable Direction side, IHolder holder) implements IStrictEnergyHandler {
        @Nullable
        private IEnergyContainer container(int container) {
            List<IEnergyContainer> containers = tile.getEnergyContainers(side);
            return container >= 0 && container < containers.size() ? containers.get(container) : null;
        }

        @Override
        public int getEnergyContainerCount() {
            return tile.getEnergyContainers(side).size();
        }

        @Override
        public long getEnergy(int container) {
            IEnergyContainer found = container(container);
            return found == null ? 0 : found.getEnergy();
        }

        @Override
        public void setEnergy(int container, long energy) {
            IEnergyContainer found = container(container);
            if (found != null) {
                found.setEnergy(energy);
            }
        }

        @Override
        public long getMaxEnergy(int container) {
            IEnergyContainer found = container(container);
            return found == null ? 0 : found.getMaxEnergy();
        }

        @Override
        public long getNeededEnergy(int container) {
            IEnergyContainer found = container(container);
            return found == null ? 0 : found.getNeeded();
        }

        @Override
        public long insertEnergy(int container, long amount, Action action) {
            IEnergyContainer found = container(container);
            return found == null || !holder.canInsert(side) ? amount : found.insert(amount, action, automation(side));
        }

        @Override
        public long extractEnergy(int container, long amount, Action action) {
            IEnergyContainer found = container(container);
            return found == null || !holder.canExtract(side) ? 0 : found.extract(amount, action, automation(side));
        }
    }
}
