// Stand-in for the Mekanism mod: a network of connected mechanical pipes sharing one fluid tank sized by the pipes' capacities; it merges, splits, and each tick hands its fluid to the handlers beside its pipes.
package mekanism.common.content.network;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.common.capabilities.fluid.VariableCapacityFluidTank;
import mekanism.common.content.network.transmitter.MechanicalPipe;
import mekanism.common.content.network.transmitter.Transmitter;
import mekanism.common.lib.transmitter.TransmitterNetworkRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.fluids.FluidStack;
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
        TransmitterNetworkRegistry.track(this);
    }

    public void removeTransmitter(MechanicalPipe pipe) {
        if (transmitters.remove(pipe.getBlockPos()) != null) {
            pipe.setTransmitterNetwork(null);
        }
        if (transmitters.isEmpty()) {
            TransmitterNetworkRegistry.forget(this);
        }
    }

    /** Takes over every pipe of another network and the fluid it carried (the larger stack wins when the fluids differ). */
    public void adopt(FluidNetwork other) {
        FluidStack carried = other.fluidTank.getFluid();
        for (MechanicalPipe pipe : new ArrayList<>(other.transmitters.values())) {
            other.removeTransmitter(pipe);
            addTransmitter(pipe);
        }
        other.fluidTank.setEmpty();
        if (carried.isEmpty()) {
            return;
        }
        if (fluidTank.isEmpty() || fluidTank.isFluidEqual(carried)) {
            fluidTank.setStack(carried.copyWithAmount(Math.min(getCapacityAsInt(), fluidTank.getFluidAmount() + carried.getAmount())));
        } else if (carried.getAmount() > fluidTank.getFluidAmount()) {
            fluidTank.setStack(carried.copyWithAmount(Math.min(getCapacityAsInt(), carried.getAmount())));
        }
    }

    /**
     * After a pipe left: the pipes still linked to one another stay here, every other linked group becomes a network of its own,
     * and the fluid is shared out by capacity.
     */
    public void split() {
        if (transmitters.isEmpty()) {
            return;
        }
        List<List<MechanicalPipe>> groups = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        for (MechanicalPipe start : transmitters.values()) {
            if (!seen.add(start.getBlockPos())) {
                continue;
            }
            List<MechanicalPipe> group = new ArrayList<>();
            ArrayDeque<MechanicalPipe> queue = new ArrayDeque<>(List.of(start));
            while (!queue.isEmpty()) {
                MechanicalPipe pipe = queue.poll();
                group.add(pipe);
                for (Direction side : Direction.values()) {
                    BlockPos next = pipe.getBlockPos().relative(side);
                    MechanicalPipe neighbour = transmitters.get(next);
                    if (neighbour != null && Transmitter.connectionMapContainsSide(pipe.currentTransmitterConnections, side) && seen.add(next)) {
                        queue.add(neighbour);
                    }
                }
            }
            groups.add(group);
        }
        if (groups.size() < 2) {
            return;
        }
        FluidStack carried = fluidTank.getFluid();
        long capacity = getCapacity();
        int left = carried.getAmount();
        for (List<MechanicalPipe> group : groups.subList(1, groups.size())) {
            FluidNetwork split = new FluidNetwork(UUID.randomUUID());
            for (MechanicalPipe pipe : group) {
                removeTransmitter(pipe);
                split.addTransmitter(pipe);
            }
            int share = capacity == 0 ? 0 : (int) (carried.getAmount() * split.getCapacity() / capacity);
            if (share > 0) {
                split.fluidTank.setStack(carried.copyWithAmount(share));
                left -= share;
            }
        }
        fluidTank.setStack(left > 0 ? carried.copyWithAmount(left) : FluidStack.EMPTY);
    }

    /** One server tick: the fluid held in the line goes out to the handlers beside its pipes. */
    public void onUpdate() {
        // In this stub each pipe in turn is offered the whole stored stack in map order, so an
        // early pipe can take all of it. Mekanism's network splits its fluid between all of its
        // acceptors each tick.
        for (MechanicalPipe pipe : new ArrayList<>(transmitters.values())) {
            if (fluidTank.isEmpty()) {
                return;
            }
            FluidStack fluid = fluidTank.getFluid();
            int sent = pipe.emit(fluid, fluid.getAmount());
            if (sent > 0) {
                fluidTank.extract(sent, Action.EXECUTE, AutomationType.INTERNAL);
            }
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
