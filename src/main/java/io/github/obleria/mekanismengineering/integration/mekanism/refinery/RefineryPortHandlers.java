/*
 * Adapts a refinery controller's storage to the item, fluid, chemical and energy capability
 * interfaces that a port exposes. Each handler holds only the port and asks `port.serving()` on
 * every call. When that call returns no controller, the item, fluid and chemical handlers report
 * empty contents and zero capacity, and they hand back any input untouched. Each handler works in
 * one direction: ore slots, water and chemical tanks accept input only, while output slots only
 * release items. Boolean simulate flags become Mekanism actions, and all transfers use the
 * EXTERNAL automation type, so the controller's slots and tanks apply their rules for outside
 * access.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import io.github.obleria.mekanismengineering.common.refinery.RefineryFormat;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.EnergyHandlerBase;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.inventory.IInventorySlot;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/// The capability handlers a refinery port exposes, each backed by the controller it serves.
final class RefineryPortHandlers {
    private RefineryPortHandlers() {}

    /// The controller's ore slots: insertion only.
    static final class OreInput implements IItemHandler {
        /**
         * The port is held instead of a controller, so each call reaches whichever controller the
         * port serves at that moment.
         */
        private final TileEntityRefineryPort port;

        OreInput(TileEntityRefineryPort port) {
            this.port = port;
        }

        @Override
        public int getSlots() {
            // The slot count stays fixed even with no controller; those slots then read as empty
            // and accept nothing.
            return RefineryFormat.ORE_SLOTS;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            var controller = port.serving();
            // Returns a copy, so callers cannot change the slot's stack through the result.
            return controller != null && slot >= 0 && slot < getSlots()
                    ? controller.oreSlot(slot).getStack().copy()
                    : ItemStack.EMPTY;
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            var controller = port.serving();
            // Handing the whole stack back means nothing was taken, as IItemHandler expects for a
            // refused insert.
            if (controller == null || stack.isEmpty() || slot < 0 || slot >= getSlots()) return stack;
            IInventorySlot buffer = controller.oreSlot(slot);
            // The slot's own validity is checked first; `Action.get(!simulate)` turns a simulate
            // request into SIMULATE and a real one into EXECUTE.
            return buffer.isItemValid(stack)
                    ? buffer.insertItem(stack, Action.get(!simulate), AutomationType.EXTERNAL)
                    : stack;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            // Extraction always gives nothing, so automation cannot pull ore back out of the
            // controller.
            return ItemStack.EMPTY;
        }

        @Override
        public int getSlotLimit(int slot) {
            var controller = port.serving();
            if (controller == null || slot < 0 || slot >= getSlots()) return 0;
            // The limit is asked with the slot's current stack, so it can depend on what the slot
            // already holds.
            return controller.oreSlot(slot).getLimit(controller.oreSlot(slot).getStack());
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            var controller = port.serving();
            return controller != null && slot >= 0 && slot < getSlots()
                    && controller.oreSlot(slot).isItemValid(stack);
        }
    }

    /// The controller's output slots: extraction only.
    static final class ProductOutput implements IItemHandler {
        private final TileEntityRefineryPort port;

        ProductOutput(TileEntityRefineryPort port) {
            this.port = port;
        }

        @Override
        public int getSlots() {
            // Exposes every output slot of the controller through one handler.
            return RefineryFormat.ALL_OUTPUT_SLOTS;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            var controller = port.serving();
            return controller != null && slot >= 0 && slot < getSlots()
                    ? controller.outputSlot(slot).getStack().copy()
                    : ItemStack.EMPTY;
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // Output slots take nothing from outside.
            return stack;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            var controller = port.serving();
            // A zero or negative amount, a bad slot or no controller gives an empty stack without
            // touching the slot.
            if (controller == null || amount <= 0 || slot < 0 || slot >= getSlots()) return ItemStack.EMPTY;
            return controller
                    .outputSlot(slot)
                    .extractItem(amount, Action.get(!simulate), AutomationType.EXTERNAL);
        }

        @Override
        public int getSlotLimit(int slot) {
            var controller = port.serving();
            if (controller == null || slot < 0 || slot >= getSlots()) return 0;
            return controller.outputSlot(slot).getLimit(controller.outputSlot(slot).getStack());
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Reports every stack as invalid, which matches `insertItem` always refusing.
            return false;
        }
    }

    /// The controller's water tank: filling only.
    static final class WaterInput implements IFluidHandler {
        private final TileEntityRefineryPort port;

        WaterInput(TileEntityRefineryPort port) {
            this.port = port;
        }

        @Override
        public int getTanks() {
            // A single tank at index 0; any other index reads as empty with zero capacity.
            return 1;
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            var controller = port.serving();
            return controller != null && tank == 0 ? controller.waterTank().getFluid().copy() : FluidStack.EMPTY;
        }

        @Override
        public int getTankCapacity(int tank) {
            var controller = port.serving();
            return controller != null && tank == 0 ? controller.waterTank().getCapacity() : 0;
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            var controller = port.serving();
            return controller != null && tank == 0 && controller.waterTank().isFluidValid(stack);
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            var controller = port.serving();
            // Fluid validity is left to the tank's insert, which returns whatever it does not
            // take.
            if (controller == null || resource.isEmpty()) return 0;
            var left = controller
                    .waterTank()
                    .insert(resource, Action.get(action.execute()), AutomationType.EXTERNAL);
            // The amount filled is what the tank did not return: for example, offering 1000 mB
            // with 400 mB left over reports 600 mB filled.
            return resource.getAmount() - left.getAmount();
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            // Both drain methods return nothing, so the water tank cannot be emptied from outside.
            return FluidStack.EMPTY;
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            return FluidStack.EMPTY;
        }
    }

    /// The acid, chloride and oxygen tanks, in that order: insertion only.
    static final class ChemicalInput implements IChemicalHandler {
        private final TileEntityRefineryPort port;

        ChemicalInput(TileEntityRefineryPort port) {
            this.port = port;
        }

        private @Nullable IChemicalTank tank(int slot) {
            var controller = port.serving();
            if (controller == null) return null;
            // Out-of-range indices give null, which the callers below treat as an empty tank, zero
            // capacity, an invalid stack or a refused insert.
            return switch (slot) {
                case 0 -> controller.acidTank();
                case 1 -> controller.chlorideTank();
                case 2 -> controller.oxygenTank();
                default -> null;
            };
        }

        @Override
        public int getChemicalTanks() {
            // Always three tanks, whether or not a controller is served.
            return 3;
        }

        @Override
        public ChemicalStack getChemicalInTank(int tank) {
            var slot = tank(tank);
            // Copied, so callers cannot change the tank's contents through the result.
            return slot == null ? ChemicalStack.EMPTY : slot.getStack().copy();
        }

        @Override
        public void setChemicalInTank(int tank, ChemicalStack stack) {
            // Tanks cannot be set from outside.
        }

        @Override
        public long getChemicalTankCapacity(int tank) {
            var slot = tank(tank);
            return slot == null ? 0 : slot.getCapacity();
        }

        @Override
        public boolean isValid(int tank, ChemicalStack stack) {
            var slot = tank(tank);
            return slot != null && slot.isValid(stack);
        }

        @Override
        public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
            var slot = tank(tank);
            if (slot == null) return stack;
            // The tank returns the part of the stack it could not take.
            return slot.insert(stack, action, AutomationType.EXTERNAL);
        }

        @Override
        public ChemicalStack extractChemical(int tank, long amount, Action action) {
            // Extraction always gives nothing, so chemicals flow into the controller only.
            return ChemicalStack.EMPTY;
        }
    }

    /// Delegates to the served controller's energy container.
    static final class EnergyInput extends EnergyHandlerBase {
        private final TileEntityRefineryPort port;

        EnergyInput(TileEntityRefineryPort port) {
            this.port = port;
        }

        @Override
        protected @Nullable IEnergyContainer container() {
            // Resolved on each call, so the energy handler follows the same controller as the
            // other handlers.
            var controller = port.serving();
            return controller == null ? null : controller.energy();
        }
    }
}
