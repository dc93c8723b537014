// Stand-in for the Mekanism mod: a network of connected mechanical pipes sharing one fluid tank sized by the pipes' capacities.
package mekanism.common.content.network;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import mekanism.common.capabilities.fluid.VariableCapacityFluidTank;
import mekanism.common.content.network.transmitter.MechanicalPipe;
import net.minecraft.core.BlockPos;
import org.jetbrains.annotations.Nullable;

public class FluidNetwork {

    private final UUID uuid;
    private final Map<BlockPos, MechanicalPipe> transmitters = new HashMap<>();
    public final VariableCapacityFluidTank fluidTank;

    public FluidNetwork(UUID uuid) {
        this.uuid = uuid;
        this.fluidTank = VariableCapacityFluidTank.create(this::getCapacityAsInt, null);
    }

    public UUID getUUID() {
        return uuid;
    }

    public void addTransmitter(MechanicalPipe pipe) {
        transmitters.put(pipe.getBlockPos().immutable(), pipe);
        pipe.setTransmitterNetwork(this);
    }

    public void removeTransmitter(MechanicalPipe pipe) {
        if (transmitters.remove(pipe.getBlockPos()) != null) {
            pipe.setTransmitterNetwork(null);
        }
    }

    @Nullable
    public MechanicalPipe getTransmitter(BlockPos pos) {
        return transmitters.get(pos);
    }

    public int transmittersSize() {
        return transmitters.size();
    }

    public long getCapacity() {
        long capacity = 0;
        for (MechanicalPipe pipe : transmitters.values()) {
            capacity += pipe.getCapacity();
        }
        return capacity;
    }

    public int getCapacityAsInt() {
        return (int) Math.min(Integer.MAX_VALUE, getCapacity());
    }
}
