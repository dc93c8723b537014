package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import io.github.obleria.mekanismengineering.common.StackOps;
import io.github.obleria.mekanismengineering.common.pump.FluidPumpRates;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.Upgrade;
import mekanism.api.fluid.IExtendedFluidTank;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.NotNull;

/**
 * The pump's intake port: fluid pushed in from outside is accepted only up to
 * what is {@code owed}, and water turns into heavy water when the filter upgrade
 * is installed.
 */
public abstract class PumpIntake extends PumpEmit {

    /**
     * A fill-only handler: it shows no tanks, drains nothing, and passes fills to
     * {@link #acceptIntake}.
     */
    final IFluidHandler intakePort = new IFluidHandler() {
        // Showing no tanks and refusing every fluid in isFluidValid leaves fill as the only way
        // in.
        @Override public int getTanks() { return 0; }
        @Override @NotNull public FluidStack getFluidInTank(int tank) { return FluidStack.EMPTY; }
        @Override public int getTankCapacity(int tank) { return 0; }
        @Override public boolean isFluidValid(int tank, @NotNull FluidStack stack) { return false; }
        @Override public int fill(@NotNull FluidStack resource, @NotNull FluidAction action) {
            return acceptIntake(resource, action.execute());
        }
        @Override @NotNull public FluidStack drain(@NotNull FluidStack resource, @NotNull FluidAction action) { return FluidStack.EMPTY; }
        @Override @NotNull public FluidStack drain(int maxDrain, @NotNull FluidAction action) { return FluidStack.EMPTY; }
    };

    protected PumpIntake(BlockPos pos, BlockState state) { super(pos, state); }

    /**
     * Takes at most what is owed, and nothing while the block is removed or
     * unloaded, or while the intake is shared with the output.
     */
    private int acceptIntake(FluidStack incoming, boolean execute) {
        if (isRemoved() || level == null || !level.isLoaded(worldPosition)) return 0;
        // Nothing is taken while owed is zero or below, whatever the tank's room.
        if (incoming.isEmpty() || owed <= 0 || probe.result() == IntakeProbe.Result.SHARED_WITH_OUTPUT) return 0;
        // The offer is cut to owed: with owed 300 and 1000 coming, only 300 is offered.
        FluidStack resource = incoming.getAmount() > owed ? StackOps.copyWithAmount(incoming, owed) : incoming;
        int accepted = acceptOwn(resource, execute);
        // Only executed fills pay off the debt. It drops by what was taken from the pipe, which
        // for heavy water is the water used, not the heavy water stored.
        if (execute) owed -= accepted;
        return accepted;
    }

    /**
     * How much a line may still send: its own free space, capped by the tank's
     * room (counted as water for heavy water when the filter upgrade is in) less
     * what is already owed and on its way.
     */
    final int lineRoom(IExtendedFluidTank line, FluidStack carried, FluidPumpRates.Settings settings) {
        int tank = StackOps.isFluid(carried, Fluids.WATER) && upgradeComponent.isUpgradeInstalled(Upgrade.FILTER)
                ? FluidPumpRates.waterForHeavySpace(settings, fluidTank.getNeeded(), heavyCarry)
                : fluidTank.getNeeded();
        // Fluid already sitting in the line counts against the tank only up to what is owed. With
        // the tank needing 1000, owed 400 and 600 in the line, 600 is left.
        int coming = Math.min(owed, line.getFluidAmount());
        // The room can come out negative when more is owed than the tank holds, so it floors at 0.
        return Math.max(0, Math.min(line.getNeeded(), tank - coming));
    }

    /**
     * Adds what was sent to the debt, saturating at the capacity.
     */
    final void owe(int sent, int capacity) {
        // The sum is taken in long so a large debt cannot wrap. A negative capacity caps the debt
        // at 0.
        if (sent > 0) owed = (int) Math.min(Math.max(capacity, 0), owed + (long) sent);
    }

    private int acceptOwn(FluidStack resource, boolean execute) {
        if (StackOps.isFluid(resource, Fluids.WATER) && upgradeComponent.isUpgradeInstalled(Upgrade.FILTER))
            return acceptHeavyWater(resource, execute);
        FluidStack left = fluidTank.insert(resource, execute ? Action.EXECUTE : Action.SIMULATE, AutomationType.INTERNAL);
        int taken = resource.getAmount() - left.getAmount();
        // received counts what was stored, never a simulated amount.
        if (execute) received += taken;
        return taken;
    }

    /**
     * Takes water and stores heavy water at the configured rate; the fraction of
     * a unit that is not yet whole is carried to the next fill.
     */
    private int acceptHeavyWater(FluidStack resource, boolean execute) {
        FluidStack heavy = StackOps.heavyWater(1);
        // Heavy water goes only into an empty tank or one already holding heavy water; otherwise
        // no water is taken.
        if (!fluidTank.isEmpty() && !fluidTank.isFluidEqual(heavy)) return 0;
        FluidPumpRates.Settings settings = PumpWorld.settings();
        int water = Math.min(resource.getAmount(), FluidPumpRates.waterForHeavySpace(settings, fluidTank.getNeeded(), heavyCarry));
        if (execute && water > 0) {
            // The fraction carries over. A carry of 0.7 plus 2.5 made gives 3.2: 3 stored, 0.2
            // kept.
            double made = heavyCarry + FluidPumpRates.heavyWater(settings, water);
            int whole = (int) Math.floor(made);
            heavyCarry = made - whole;
            if (whole > 0) {
                fluidTank.insert(StackOps.copyWithAmount(heavy, whole), Action.EXECUTE, AutomationType.INTERNAL);
                received += whole;
            }
        }
        // All the water is reported taken even when it made no whole unit; its share waits in
        // heavyCarry.
        return water;
    }

}
