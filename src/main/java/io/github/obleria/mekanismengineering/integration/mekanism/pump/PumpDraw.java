package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import io.github.obleria.mekanismengineering.common.ForeignCall;
import io.github.obleria.mekanismengineering.common.StackOps;
import io.github.obleria.mekanismengineering.common.pump.FluidPumpRates;
import io.github.obleria.mekanismengineering.common.pump.PumpIntakeRules;
import io.github.obleria.mekanismengineering.common.pump.PumpStatus;
import io.github.obleria.mekanismengineering.config.FluidBlacklist;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.UpgradeCurves;
import io.github.obleria.mekanismengineering.integration.mekanism.WorldRights;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.fluid.IExtendedFluidTank;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidType;

import org.jetbrains.annotations.Nullable;

/**
 * The drawing part of the pump state: checks the intake's fluid, then either pushes fluid from a kept
 * source into the line or takes source blocks from the world and sends their volume.
 */
public abstract class PumpDraw extends PumpIntake {

    /**
     * After the sources run out, the search restarts at most once every 600 game ticks, which is
     * 30 seconds at 20 ticks per second.
     */
    private static final int RETRY_TICKS = 600;

    /** Reused for every permission check. */
    private final WorldRights rights = new WorldRights();

    protected PumpDraw(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /**
     * Checks the intake's fluid against the config and against the fluid already held in the tank and
     * the line. @return the blocking status, or {@code null} when drawing may start.
     */
    @Nullable
    final PumpStatus startStatus(IntakeProbe.Intake intake, IExtendedFluidTank line, FluidStack carried, boolean water, boolean lava, boolean filter) {

        // A refused fluid drops the probe's verdict, so the next probe tick looks for another
        // intake.
        if (PumpDraw.refusedFluid(intake, water, lava)) {
            this.probe.invalidate(); // the fluid itself is refused: look for another intake
            return PumpStatus.FLUID_REFUSED;
        }
        // With the filter on, water is delivered as heavy water. The tank and line checks below
        // compare against this output fluid, not the intake's fluid.
        FluidStack output = water && filter ? StackOps.heavyWater(1) : new FluidStack(intake.fluid(), 1);

        if (!this.fluidTank.isEmpty() && !StackOps.sameFluid(this.fluidTank.getFluid(), output)) {
            this.activeFluid = StackOps.copyWithAmount(this.fluidTank.getFluid(), 1);
            return PumpStatus.CHANGING_FLUID; // the tank still holds another fluid
        }
        if (!line.isEmpty() && !line.isFluidEqual(carried)) {
            this.activeFluid = StackOps.copyWithAmount(line.getFluid(), 1);
            return PumpStatus.CHANGING_FLUID;
        }
        // Amount 1 only names the fluid; the tank is not filled here.
        this.activeFluid = output;
        return null;
    }

    /**
     * Draws as much of {@code carried} as the line accepts this tick or, for {@code CONSUMED}, takes the
     * source blocks due this tick, and pays the energy for it. @return the tick's status.
     */
    final PumpStatus draw(ServerLevel level, IntakeProbe.Intake intake, IExtendedFluidTank line, FluidStack carried, FluidPumpRates.Settings settings, FluidPumpRates.Mode mode, long cost, PumpStatus working) {

        boolean slowed = false;
        long paid;

        if (mode == FluidPumpRates.Mode.CONSUMED) {
            int flow = FluidPumpRates.rate(settings, FluidPumpRates.Mode.CONSUMED, UpgradeCurves.speedFactor(this));
            // The credit gained this tick counts as work alongside the millibuckets sent.
            long creditBefore = this.credit;
            int sent = this.takeSources(level, intake, carried, line, settings, flow);

            // More may follow while the search has a source and the line has room for a whole bucket.
            boolean more = this.search.hasSource() && lineRoom(line, carried, settings) >= FluidType.BUCKET_VOLUME;
            int worked = FluidPumpRates.worked(sent, this.credit - creditBefore, more);

            // No work means no energy is paid; the status explains why.
            if (worked == 0)
                return this.consumedStatus(level, intake, line, carried, settings);
            paid = FluidPumpRates.energyFor(cost, worked, flow);
        } else {
            // The source is gone: look for another intake.
            if (!PumpWorld.isSourceOf(level, intake.source(), intake.fluid())) {
                this.probe.invalidate();
                return PumpStatus.SOURCE_LOST;
            }
            int space = lineRoom(line, carried, settings);

            if (space <= 0)
                return PumpStatus.OUTPUT_BLOCKED; // nothing to move, nothing to pay
            // HEAVY_WATER flows at the water rate.
            int flow = FluidPumpRates.rate(settings, mode == FluidPumpRates.Mode.HEAVY_WATER ? FluidPumpRates.Mode.WATER : mode, UpgradeCurves.speedFactor(this));

            // No more than the rate and the room in the line allow.
            int pushed = Math.min(flow, space);
            // insert returns what did not fit. For example, pushing 500 mB with 200 returned owes
            // 300 mB.
            FluidStack notSent = line.insert(StackOps.copyWithAmount(carried, pushed), Action.EXECUTE, AutomationType.INTERNAL);

            this.owe(pushed - notSent.getAmount(), this.lineCapacity);
            paid = FluidPumpRates.energyFor(cost, pushed, flow);
            // Reported only when the line's capacity, not the rate, held the push back. For
            // example, a flow of 2000 with a capacity of 1000 gives LIMITED_BY_PIPES.
            slowed = pushed < flow && this.lineCapacity < flow;
        }
        // Energy is taken only after fluid moved or credit grew.
        Joules.extract(this.energyContainer, paid, Action.EXECUTE, AutomationType.INTERNAL);
        this.energyUsed = paid;

        return slowed ? PumpStatus.LIMITED_BY_PIPES : working;
    }

    private PumpStatus consumedStatus(ServerLevel level, IntakeProbe.Intake intake, IExtendedFluidTank line, FluidStack carried, FluidPumpRates.Settings settings) {

        // The order matters: a full line is reported before the search state, so an exhausted
        // search only restarts while there is room.
        if (lineRoom(line, carried, settings) < FluidType.BUCKET_VOLUME)
            return PumpStatus.OUTPUT_BLOCKED; // no room in the line for a whole bucket
        if (!this.search.exhausted())
            return PumpStatus.SEARCHING;
        if (level.getGameTime() >= this.nextRetry) {
            this.nextRetry = level.getGameTime() + RETRY_TICKS;
            this.search.restart(intake.pipe(), intake.fluid(), ServerConfig.get(ServerConfig.PUMP_LAVA_RADIUS));
        }
        return PumpStatus.SOURCES_EXHAUSTED;
    }

    /**
     * Adds this tick's flow to the credit and takes the source blocks it pays for, sending one bucket
     * into the line for each block taken. @return the millibuckets sent.
     */
    private int takeSources(ServerLevel level, IntakeProbe.Intake intake, FluidStack carried, IExtendedFluidTank line, FluidPumpRates.Settings settings, int flow) {

        int radius = ServerConfig.get(ServerConfig.PUMP_LAVA_RADIUS);

        // aim reports a new target, and then the credit and the retry clock both start over.
        if (this.search.aim(intake.pipe(), carried.getFluid(), radius)) {
            this.credit = 0; // a new search starts without the old credit
            this.nextRetry = 0;
        }
        this.search.step(level, ServerConfig.get(ServerConfig.PUMP_SEARCH_BUDGET));
        int cap = settings.maxSourcesPerTick();

        // Capped at cap whole buckets; the long multiply keeps a large cap from overflowing int.
        // For example, a cap of 4 holds at most 4000 mB of credit.
        this.credit = Math.min(this.credit + flow, cap * (long) FluidType.BUCKET_VOLUME);
        int due = FluidPumpRates.sourcesDue(this.credit, cap);
        int sent = 0;

        // The world speaks in whole blocks: one 1000 mB unit is put in, the remainder stays in the credit.
        this.rights.at(level, this.worldPosition, this.getOwnerUUID());
        // Stops once the line cannot take a full bucket, so a taken block always has room for its
        // volume.
        for (int i = 0; i < due && lineRoom(line, carried, settings) >= FluidType.BUCKET_VOLUME; i++) {

            BlockPos pos = this.search.next(level);

            if (pos == null)
                break;
            // A refused or failed take costs no credit and sends nothing.
            if (PumpDraw.take(level, pos, this.rights)) {

                FluidStack notSent = line.insert(StackOps.copyWithAmount(carried, FluidType.BUCKET_VOLUME), Action.EXECUTE, AutomationType.INTERNAL);

                this.owe(FluidType.BUCKET_VOLUME - notSent.getAmount(), this.lineCapacity);
                sent += FluidType.BUCKET_VOLUME;
                this.credit -= FluidType.BUCKET_VOLUME; // debited only once the block left the world
            }
        }
        return sent;
    }

    /**
     * Whether the pump may break at {@code pos} and the block there gave up its source. The permission
     * check comes first; the block's own pickup code runs guarded, and a throw counts as not taken.
     */
    static boolean take(ServerLevel level, BlockPos pos, WorldRights rights) {
        // The permission check short-circuits, so the block's pickup code never runs without the
        // right to break there.
        return rights.permits(level, pos, WorldRights.Act.BREAK) && ForeignCall.get(PumpDraw::pickedUp, level, pos, false, PumpState::foreignThrew, pos);
    }

    private static Boolean pickedUp(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Blocks without BucketPickup give an empty stack and are then judged by their fluid state
        // alone.
        ItemStack bucket = state.getBlock() instanceof BucketPickup pickup ? pickup.pickupBlock(null, level, pos, state) : ItemStack.EMPTY;
        boolean cell = PumpIntakeRules.pickedUp(!bucket.isEmpty(), state.getFluidState().isSource(), level.getFluidState(pos).isSource());
        // The game event fires only when a cell was actually taken.
        if (cell)
            level.gameEvent(null, GameEvent.FLUID_PICKUP, pos);
        return cell;
    }

    private static boolean refusedFluid(IntakeProbe.Intake intake, boolean water, boolean lava) {

        // Fluidlogged water or lava is refused while the fluidlogged-intake switch is off.
        if ((water || lava) && intake.source().equals(intake.pipe()) && !ServerConfig.get(ServerConfig.PUMP_FLUIDLOGGED_INTAKE))
            return true;

        // && binds tighter than ||, so the other-fluids switch only matters for fluids that are
        // neither water nor lava.
        return FluidBlacklist.blocks(intake.fluid()) || !water && !lava && !ServerConfig.get(ServerConfig.PUMP_OTHER_FLUIDS);
    }
}
