/*
 * Holds the shared state of a Quantum Fluid Pump tile: its fluid tank, energy container and
 * stabilizer slot, the intake probe and source search, the flow counters, and the status figures
 * shown on the client. Save data (credit, heavy-water carry, owed amount, the remembered intake
 * pipe and fluid, and the powering count) goes through writeData and readData. Status, rates and
 * the active fluid go through writeUpdate and readUpdate instead. readUpdate leaves reading the
 * fluid to the abstract readFluid and redraws the block when the fluid shown changes.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.StackOps;
import io.github.obleria.mekanismengineering.common.WarnOnce;
import io.github.obleria.mekanismengineering.common.pump.PumpStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringConfigurableTile;
import io.github.obleria.mekanismengineering.integration.mekanism.SideConfigItems;
import io.github.obleria.mekanismengineering.integration.mekanism.TickSizedEnergyContainer;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;
import io.github.obleria.mekanismengineering.registry.ModItems;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.api.inventory.IInventorySlot;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.NotNull;

public abstract class PumpState extends EngineeringConfigurableTile {

    private static final String TAG_CREDIT = "EngineeringPumpCredit";
    private static final String TAG_HEAVY_CARRY = "EngineeringPumpHeavyWaterCarry";
    private static final String TAG_OWED = "EngineeringPumpOwed";
    private static final String TAG_INTAKE_PIPE = "EngineeringPumpIntakePipe";
    private static final String TAG_INTAKE_FLUID = "EngineeringPumpIntakeFluid";
    private static final String TAG_STATUS = "EngineeringPumpStatus";
    private static final String TAG_RATE = "EngineeringPumpRate";
    private static final String TAG_MAX_RATE = "EngineeringPumpMaxRate";
    /**
     * Package-visible, unlike the other keys, so readFluid implementations in this package can
     * read the stack that writeUpdate stores under it.
     */
    static final String TAG_FLUID = "EngineeringPumpFluid";
    /**
     * Key passed to WarnOnce.allow so warnings from misbehaving fluid neighbours share one limit.
     */
    private static final String CAUSE = "pump.foreign";

    /**
     * Not set in this class; insertStabilizer, hasStabilizer and readUpdate's callers use them, so
     * they must be assigned before those run.
     */
    IExtendedFluidTank fluidTank;
    TickSizedEnergyContainer<TileEntityQuantumFluidPump> energyContainer;
    IInventorySlot stabilizerSlot;

    final IntakeProbe probe = new IntakeProbe();
    final SourceSearch search = new SourceSearch();

    /**
     * Count of bounding blocks currently receiving power, kept by onBoundingBlockPowerChange and
     * clamped to zero or more on load.
     */
    int numPowering;

    long credit;
    long nextRetry;
    /**
     * Flow gathered since the last tick; serverTick copies it into rate and then resets it to
     * zero.
     */
    int received;
    /**
     * Fractional carry, kept strictly between 0 and 1 by readData.
     */
    double heavyCarry;
    int owed;

    /**
     * status, rate, maxRate and activeFluid are sent to the client; energyUsed, depth, intakes,
     * connectedOutputs and lineCapacity are in neither tag and are recomputed while ticking.
     */
    PumpStatus status = PumpStatus.NO_INTAKE;
    int rate;
    int maxRate;
    long energyUsed;
    int depth;
    int intakes;
    int connectedOutputs;
    int lineCapacity;
    FluidStack activeFluid = FluidStack.EMPTY;

    protected PumpState(BlockPos pos, BlockState state) {
        super(EngineeringBlocks.QUANTUM_FLUID_PUMP, pos, state);
    }

    /**
     * Logs only the class name of the failure, not its stack trace, and only when WarnOnce.allow
     * permits it under the CAUSE key.
     */
    static void foreignThrew(Object where, Throwable failure) {
        if (WarnOnce.allow(CAUSE, 3)) {
            LogUtils.getLogger().warn("A fluid neighbour of a Quantum Fluid Pump threw ({})",
                    failure.getClass().getName());
        }
    }

    /**
     * Called by readUpdate after activeFluid has been reset to EMPTY, so an implementation that
     * finds no TAG_FLUID entry leaves the fluid cleared.
     */
    abstract void readFluid(CompoundTag tag);

    public static boolean isStabilizer(ItemStack stack) {
        return stack.is(ModItems.SOURCE_STABILIZER_UPGRADE.asItem());
    }

    public ItemStack insertStabilizer(ItemStack stack) {
        // Returns whatever part of the stack the slot did not take.
        return stabilizerSlot.insertItem(stack, Action.EXECUTE, AutomationType.MANUAL);
    }

    public boolean hasStabilizer() {
        return isStabilizer(stabilizerSlot.getStack());
    }

    @Override
    protected void writeData(@NotNull CompoundTag tag) {
        // Always written as true; readData passes the whole tag to
        // SideConfigItems.openOldEnergyDefault.
        tag.putBoolean("energyFacesOpen", true);
        tag.putLong(TAG_CREDIT, credit);
        tag.putDouble(TAG_HEAVY_CARRY, heavyCarry);
        tag.putInt(TAG_OWED, owed);
        BlockPos rememberedPipe = probe.rememberedPipe();
        Fluid rememberedFluid = probe.rememberedFluid();
        // Saved only as a pair, so a load never finds a pipe without its fluid.
        if (rememberedPipe != null && rememberedFluid != null) {
            tag.putLong(TAG_INTAKE_PIPE, rememberedPipe.asLong());
            tag.putString(TAG_INTAKE_FLUID, BuiltInRegistries.FLUID.getKey(rememberedFluid).toString());
        }
        tag.putInt("num_powering", numPowering);
    }

    @Override
    protected void readData(@NotNull CompoundTag tag) {
        SideConfigItems.dropUnsupported(configComponent);
        SideConfigItems.openOldEnergyDefault(configComponent, tag);
        credit = Math.max(0, tag.getLong(TAG_CREDIT));
        double carry = tag.getDouble(TAG_HEAVY_CARRY);
        // Any value that is not finite or not strictly inside (0, 1) is dropped: 0.25 is kept,
        // while 1.5, -0.2 or NaN become 0.
        heavyCarry = Double.isFinite(carry) && carry > 0 && carry < 1 ? carry : 0;
        owed = Math.max(0, tag.getInt(TAG_OWED));
        // A missing or unparsable id gives null and so Fluids.EMPTY; an unknown id also yields
        // Fluids.EMPTY from the defaulted fluid registry.
        ResourceLocation fluid = tag.contains(TAG_INTAKE_FLUID)
                ? ResourceLocation.tryParse(tag.getString(TAG_INTAKE_FLUID)) : null;
        Fluid remembered = fluid == null ? Fluids.EMPTY : BuiltInRegistries.FLUID.get(fluid);
        // The pipe is remembered only if a real fluid was read; otherwise both are passed as null.
        probe.remember(tag.contains(TAG_INTAKE_PIPE) && remembered != Fluids.EMPTY
                ? BlockPos.of(tag.getLong(TAG_INTAKE_PIPE)) : null,
                remembered == Fluids.EMPTY ? null : remembered);
        numPowering = Math.max(0, tag.getInt("num_powering"));
    }

    @Override
    protected void writeUpdate(@NotNull CompoundTag tag) {
        // Sent as a byte ordinal; readUpdate turns it back with PumpStatus.byOrdinal.
        tag.putByte(TAG_STATUS, (byte) status.ordinal());
        tag.putInt(TAG_RATE, rate);
        tag.putInt(TAG_MAX_RATE, maxRate);
        if (!activeFluid.isEmpty()) {
            tag.put(TAG_FLUID, activeFluid.save(registries()));
        }
    }

    @Override
    protected void readUpdate(@NotNull CompoundTag tag) {
        status = PumpStatus.byOrdinal(tag.getByte(TAG_STATUS));
        rate = tag.getInt(TAG_RATE);
        maxRate = tag.getInt(TAG_MAX_RATE);
        FluidStack before = activeFluid;
        // Cleared before readFluid so an update without TAG_FLUID empties the shown fluid.
        activeFluid = FluidStack.EMPTY;
        readFluid(tag);
        // The block is redrawn only when the fluid actually differs, not on every status or rate
        // update.
        if (!StackOps.sameFluid(before, activeFluid)) {
            PumpWorld.redraw(level, worldPosition, getBlockState());
        }
    }

    public IExtendedFluidTank getFluidTank() {
        return fluidTank;
    }

    public TickSizedEnergyContainer<TileEntityQuantumFluidPump> getEnergyContainer() {
        return energyContainer;
    }

    public PumpStatus status() {
        return status;
    }

    public int rate() {
        return rate;
    }

    public int lineCapacity() {
        return lineCapacity;
    }

    public int maxRate() {
        return maxRate;
    }

    public long energyUsed() {
        return energyUsed;
    }

    public int depth() {
        return depth;
    }

    public int intakes() {
        return intakes;
    }

    public int connectedOutputs() {
        return connectedOutputs;
    }

    public FluidStack activeFluid() {
        return activeFluid;
    }
}
