/*
 * Performs one pump attempt each tick. It refreshes the intake probe, resolves the tank of the
 * intake pipe network, and then applies checks in order: an intake and line exist, startStatus
 * does not refuse, the maximum rate is positive, the machine can function, and the energy cost can
 * be paid. Only after all of these does it hand off to draw with the cost and the status that
 * PumpDecision picks. When there is no intake or line, idle clears the figures tied to the intake
 * and turns the probe's result into a status.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import io.github.obleria.mekanismengineering.common.StackOps;
import io.github.obleria.mekanismengineering.common.pump.FluidPumpRates;
import io.github.obleria.mekanismengineering.common.pump.PumpDecision;
import io.github.obleria.mekanismengineering.common.pump.PumpStatus;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.config.StabilizerFluids;
import io.github.obleria.mekanismengineering.integration.mekanism.UpgradeCurves;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;

import mekanism.api.Upgrade;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.common.capabilities.fluid.VariableCapacityFluidTank;
import mekanism.common.content.network.FluidNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

public abstract class PumpWork extends PumpDraw {

    protected PumpWork(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    final PumpStatus pump(ServerLevel level) {
        boolean stabilizer = hasStabilizer();
        boolean filter = upgradeComponent.isUpgradeInstalled(Upgrade.FILTER);

        // refreshProbe must run before probe.intake() is read, so the intake below reflects this
        // tick's probe.
        BlockPos start = refreshProbe(level, stabilizer);
        IExtendedFluidTank line = intakeLine(start);
        IntakeProbe.Intake intake = probe.intake();
        // Recorded before the idle check, so the candidate count is shown even when there is no
        // usable intake.
        intakes = probe.candidates();
        if (intake == null || line == null) {
            return idle();
        }

        FluidPumpRates.Settings settings = PumpWorld.settings();
        // Pump height minus source height: a pump at Y 64 drawing from Y 40 gives 24, and a source
        // above the pump gives a negative value.
        depth = worldPosition.getY() - intake.source().getY();

        Fluid source = intake.fluid();
        boolean water = source.isSame(Fluids.WATER);
        boolean lava = source.isSame(Fluids.LAVA);
        // A 1 mB stack of the source fluid, passed to startStatus and draw to represent the fluid
        // being carried.
        FluidStack carried = new FluidStack(source, 1);

        PumpStatus refused = startStatus(intake, line, carried, water, lava, filter);
        if (refused != null) {
            return refused;
        }

        FluidPumpRates.Mode mode = PumpDecision.mode(PumpWorld.keepsSource(level, source, stabilizer), water, filter);
        boolean stabilized = lava && stabilizer;
        maxRate = FluidPumpRates.maxRate(settings, mode, UpgradeCurves.speedFactor(this), water, filter);
        // A non-positive maximum refuses the fluid before canFunction or any energy cost is
        // considered.
        if (maxRate <= 0) {
            return PumpStatus.FLUID_REFUSED;
        }

        if (!canFunction()) {
            return PumpStatus.DISABLED;
        }

        // The fluid multiplier is 1.0 without a stabilizer; with one, it depends on the source
        // fluid and on whether the mode is heavy water.
        long cost = FluidPumpRates.tickCost(settings, mode, stabilizer, Joules.perTickCeil(energyContainer),
                maxRate, ServerConfig.get(ServerConfig.PUMP_STABILIZED_ENERGY_PER_MB),
                stabilizer ? StabilizerFluids.multiplier(source, mode == FluidPumpRates.Mode.HEAVY_WATER) : 1.0);
        // Set before canPay is checked, so the container holds this tick's cost even when the pump
        // then stops with INSUFFICIENT_ENERGY.
        energyContainer.setTickCost(cost);
        if (!Joules.canPay(energyContainer, cost)) {
            return PumpStatus.INSUFFICIENT_ENERGY;
        }

        return draw(level, intake, line, carried, settings, mode, cost,
                PumpDecision.status(mode, lava, water, filter, stabilized));
    }

    @Nullable
    private BlockPos refreshProbe(ServerLevel level, boolean stabilizer) {
        IntakeProbe.Intake previous = probe.intake();
        // Uses the current intake's fluid, falling back to the remembered one from the save; when
        // neither is known, keep defaults to true.
        Fluid known = previous != null ? previous.fluid() : probe.rememberedFluid();
        boolean keep = known == null || PumpWorld.keepsSource(level, known, stabilizer);
        BlockPos start = pluggedIntake();
        // With no intake plugged in, the probe is invalidated and null is returned, which sends
        // pump to idle.
        if (start == null) {
            probe.invalidate();
        } else {
            probe.rules(ServerConfig.get(ServerConfig.PUMP_FLUIDLOGGED_INTAKE),
                    ServerConfig.get(ServerConfig.PUMP_OTHER_FLUIDS));
            // The output networks are passed as a supplier, so they are gathered only if
            // probe.tick calls it.
            probe.tick(level, start, preferredSource(), keep, () -> IntakeProbe.networksAt(level,
                    outputTargets()),
                    ServerConfig.get(ServerConfig.PUMP_INTAKE_RECHECK),
                    ServerConfig.get(ServerConfig.PUMP_INTAKE_PIPES_PER_TICK),
                    ServerConfig.get(ServerConfig.PUMP_INTAKE_MAX_PIPES));
        }
        return start;
    }

    @Nullable
    private IExtendedFluidTank intakeLine(@Nullable BlockPos start) {
        VariableCapacityFluidTank tank = null;
        if (start != null) {
            FluidNetwork network = probe.liveNetwork(level, start);
            // With no live network the capacity reads 0; when start is null it is not touched
            // here, and idle resets it instead.
            lineCapacity = network == null ? 0 : network.getCapacityAsInt();
            tank = network == null ? null : network.fluidTank;
        }
        // An intake whose line network is gone is dropped, so a later tick has to find it again.
        if (tank == null && probe.intake() != null) {
            probe.invalidate();
        }
        return tank;
    }

    private PumpStatus idle() {
        depth = 0;
        lineCapacity = 0;
        search.forget();

        // Without an intake, the shown fluid falls back to the tank's contents as a 1 mB stack, or
        // EMPTY if the tank is empty.
        activeFluid = fluidTank.isEmpty() ? FluidStack.EMPTY
                : StackOps.copyWithAmount(fluidTank.getFluid(), 1);

        PumpStatus status;
        switch (probe.result()) {
            case SEARCHING -> status = PumpStatus.SEARCHING;
            case UNLOADED -> status = PumpStatus.INTAKE_UNLOADED;
            case SHARED_WITH_OUTPUT -> status = PumpStatus.SHARED_NETWORK;
            case TOO_LARGE -> status = PumpStatus.NETWORK_TOO_LARGE;
            // Any other probe result, including none at all, is reported as NO_INTAKE.
            default -> status = PumpStatus.NO_INTAKE;
        }
        return status;
    }

    @Nullable
    private Fluid preferredSource() {
        if (fluidTank.isEmpty()) {
            return null;
        }
        FluidStack inside = fluidTank.getFluid();
        // Heavy water in the tank asks the probe for water sources, so the pump prefers a source
        // that matches what it already holds; an empty tank gives no preference.
        return StackOps.isHeavyWater(inside) ? Fluids.WATER : inside.getFluid();
    }
}
