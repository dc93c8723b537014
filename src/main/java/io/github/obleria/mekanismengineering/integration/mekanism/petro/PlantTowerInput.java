/*
 * Exposes one tower's tank to outside fluid handlers as a single-tank, fill-only handler. fill
 * accepts water or lava according to the water flag, and only while the open supplier returns
 * true. It inserts into the backing tank as external automation and, on executed fills, adds the
 * amount taken to the matching received counter in the shared stats. Both drain methods return an
 * empty stack, so nothing leaves through this handler.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.petro;

import java.util.function.BooleanSupplier;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.fluid.IExtendedFluidTank;

import net.minecraft.tags.FluidTags;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.NotNull;

/**
 * A tower's fluid intake: fills the tank with water or lava while open,
 * counting what it receives, and never drains.
 */
final class PlantTowerInput implements IFluidHandler {

    private final IExtendedFluidTank tank;
    private final boolean water;
    private final PlantStats stats;
    private final BooleanSupplier open;

    PlantTowerInput(IExtendedFluidTank tank, boolean water, PlantStats stats,
            BooleanSupplier open) {
        this.tank = tank;
        this.water = water;
        this.stats = stats;
        this.open = open;
    }

    @Override
    public int getTanks() {
        return 1;
    }

    @Override
    public @NotNull FluidStack getFluidInTank(int slot) {
        // Any slot other than 0 reports an empty tank.
        return slot == 0 ? tank.getFluid() : FluidStack.EMPTY;
    }

    @Override
    public int getTankCapacity(int slot) {
        return slot == 0 ? tank.getCapacity() : 0;
    }

    @Override
    public boolean isFluidValid(int slot, @NotNull FluidStack stack) {
        return slot == 0 && stack.is(water ? FluidTags.WATER : FluidTags.LAVA);
    }

    @Override
    public int fill(@NotNull FluidStack resource, FluidAction action) {
        // Refuses while closed, for an empty stack or for the wrong fluid, before the tank is
        // touched.
        if (!open.getAsBoolean() || resource.isEmpty() || !isFluidValid(0, resource)) {
            return 0;
        }
        // A simulated fill maps to a Mekanism SIMULATE insert, so a test fill leaves the tank
        // unchanged.
        FluidStack left = tank.insert(resource,
                action.execute() ? Action.EXECUTE : Action.SIMULATE, AutomationType.EXTERNAL);
        // The amount taken is the amount offered minus the remainder. Offering 1000 with 250 left
        // over gives 750.
        int taken = resource.getAmount() - left.getAmount();
        // Only executed fills are counted, so simulated fills do not inflate the received
        // counters.
        if (action.execute()) {
            if (water) {
                stats.waterReceived += taken;
            } else {
                stats.lavaReceived += taken;
            }
        }
        return taken;
    }

    @Override
    public @NotNull FluidStack drain(@NotNull FluidStack resource, FluidAction action) {
        return FluidStack.EMPTY;
    }

    @Override
    public @NotNull FluidStack drain(int maxDrain, FluidAction action) {
        return FluidStack.EMPTY;
    }
}
