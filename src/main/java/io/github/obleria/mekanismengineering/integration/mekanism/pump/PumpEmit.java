package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import io.github.obleria.mekanismengineering.common.ForeignCall;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

/**
 * The emission part of the {@linkplain TileEntityQuantumDigitalPump quantum pump}: the capability caches
 * of its output sides, the count of connected outputs, and sharing the tank with them.
 */
public abstract class PumpEmit extends PumpPorts {

    List<BlockCapabilityCache<IFluidHandler, @Nullable Direction>> outputs = List.of();
    @Nullable
    private Direction outputsFacing;
    /**
     * Starting values that the first emit() compares against, so the caches are built on first
     * use. forgetOutputs clears the facing to force the same.
     */
    private int outputsMask = -1;

    protected PumpEmit(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /** Creates the output capability caches for the given {@code facing} and port mask. */
    abstract void rebuildOutputs(Direction facing, int mask);

    /** Shares the tank's fluid with the outputs. */
    abstract void shareFluid();

    /** Drops the output caches; the next {@link #emit()} rebuilds them. */
    final void forgetOutputs() {
        this.outputs = List.of();
        this.outputsFacing = null;
    }

    /** Counts the connected outputs and pushes the tank's fluid to them. */
    final void emit() {
        Direction facing = this.getDirection();
        int mask = this.portMask(PumpWorld.OUT); // the output ports

        // Rebuild the caches when the facing or the output ports changed.
        if (this.outputsFacing != facing || this.outputsMask != mask) {
            this.rebuildOutputs(facing, mask);
            this.outputsFacing = facing;
            this.outputsMask = mask;
        }
        int connected = 0;

        // Only outputs whose capability resolves count; a throw while resolving counts as no
        // handler.
        for (int i = 0; i < this.outputs.size(); i++)
            if (PumpEmit.handlerOf(this.outputs.get(i)) != null)
                connected++;
        this.connectedOutputs = connected;
        // An empty tank skips sharing. A throw from shareFluid is caught and reported through
        // foreignThrew.
        if (!this.fluidTank.isEmpty())
            ForeignCall.run(PumpEmit::shareFluid, this, PumpState::foreignThrew, this);
    }

    @Nullable
    private static IFluidHandler handlerOf(BlockCapabilityCache<IFluidHandler, @Nullable Direction> output) {
        return ForeignCall.get(PumpEmit::capabilityOf, output, null, PumpState::foreignThrew, output);
    }

    @Nullable
    private static IFluidHandler capabilityOf(BlockCapabilityCache<IFluidHandler, @Nullable Direction> output) {
        return output.getCapability();
    }
}
