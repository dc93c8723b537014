// Stand-in for the Mekanism mod: a mechanical pipe, a fluid transmitter in a fluid network.
package mekanism.common.content.network.transmitter;

import java.util.UUID;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.content.network.FluidNetwork;
import mekanism.common.lib.transmitter.ConnectionType;
import mekanism.common.tile.transmitter.TileEntityTransmitter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import org.jetbrains.annotations.Nullable;

public class MechanicalPipe extends Transmitter<IFluidHandler, FluidNetwork, MechanicalPipe> {

    private final int capacity;

    public MechanicalPipe(BlockEntity tile, int capacity) {
        super(tile);
        this.capacity = capacity;
    }

    public int getCapacity() {
        return capacity;
    }

    /** The pipe joined the world (placed or loaded): it links to its neighbours and joins, merging, their networks or a new one. */
    public void onWorldJoin() {
        Level level = getTransmitterTile().getLevel();
        if (level == null || level.isClientSide() || hasTransmitterNetwork()) {
            return;
        }
        refreshConnections();
        FluidNetwork joined = null;
        for (Direction side : Direction.values()) {
            MechanicalPipe neighbour = connectionMapContainsSide(currentTransmitterConnections, side) ? pipeAt(level, getBlockPos().relative(side)) : null;
            if (neighbour == null) {
                continue;
            }
            neighbour.refreshConnections();
            FluidNetwork other = neighbour.getTransmitterNetwork();
            if (other == null || other == joined) {
                continue;
            }
            if (joined == null) {
                joined = other;
            } else if (other.transmittersSize() > joined.transmittersSize()) {
                other.adopt(joined);
                joined = other;
            } else {
                joined.adopt(other);
            }
        }
        if (joined == null) {
            joined = new FluidNetwork(UUID.randomUUID());
        }
        joined.addTransmitter(this);
    }

    /**
     * The pipe left the world (broken or unloaded): its network forgets it and splits where it held the line together; the
     * neighbours re-read their sides when {@code tellNeighbours}.
     */
    public void onWorldLeave(boolean tellNeighbours) {
        FluidNetwork network = getTransmitterNetwork();
        if (network == null) {
            return;
        }
        network.removeTransmitter(this);
        network.split();
        Level level = getTransmitterTile().getLevel();
        if (level != null && tellNeighbours) {
            for (Direction side : Direction.values()) {
                MechanicalPipe neighbour = pipeAt(level, getBlockPos().relative(side));
                if (neighbour != null) {
                    neighbour.refreshConnections();
                }
            }
        }
    }

    /** Reads the six sides: which hold a connectable pipe, and which a fluid handler (an acceptor). */
    public void refreshConnections() {
        Level level = getTransmitterTile().getLevel();
        byte pipes = 0;
        byte acceptors = 0;
        if (level != null) {
            for (Direction side : Direction.values()) {
                if (getConnectionType(side) == ConnectionType.NONE) {
                    continue;
                }
                BlockPos next = getBlockPos().relative(side);
                if (!level.isLoaded(next)) {
                    continue;
                }
                MechanicalPipe neighbour = pipeAt(level, next);
                if (neighbour != null) {
                    if (neighbour.getConnectionType(side.getOpposite()) != ConnectionType.NONE) {
                        pipes = setConnectionBit(pipes, true, side);
                    }
                } else if (acceptor(level, side) != null) {
                    acceptors = setConnectionBit(acceptors, true, side);
                }
            }
        }
        currentTransmitterConnections = pipes;
        getAcceptorCache().currentAcceptorConnections = acceptors;
    }

    /** The fluid handler on a side of the pipe, asked through its face looking back at the pipe. */
    @Nullable
    IFluidHandler acceptor(Level level, Direction side) {
        return level.getCapability(Capabilities.FLUID.block(), getBlockPos().relative(side), side.getOpposite());
    }

    /** Hands up to {@code amount} of the network's fluid to the handlers beside this pipe on sides it sends to. @return what they took. */
    public int emit(FluidStack fluid, int amount) {
        Level level = getTransmitterTile().getLevel();
        if (level == null || !isValid()) {
            return 0;
        }
        refreshConnections();
        int sent = 0;
        for (Direction side : Direction.values()) {
            if (sent >= amount) {
                break;
            }
            if (!connectionMapContainsSide(getAcceptorCache().currentAcceptorConnections, side) || !getConnectionType(side).canSendTo()) {
                continue;
            }
            IFluidHandler handler = acceptor(level, side);
            if (handler != null) {
                sent += handler.fill(fluid.copyWithAmount(amount - sent), IFluidHandler.FluidAction.EXECUTE);
            }
        }
        return sent;
    }

    /** The mechanical pipe at a loaded position, or null. */
    @Nullable
    static MechanicalPipe pipeAt(Level level, BlockPos pos) {
        return level.isLoaded(pos) && level.getBlockEntity(pos) instanceof TileEntityTransmitter tile && tile.getTransmitter() instanceof MechanicalPipe pipe
              && pipe.isValid() ? pipe : null;
    }
}
