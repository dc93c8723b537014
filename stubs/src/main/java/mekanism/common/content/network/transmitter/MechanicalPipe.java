// Stand-in for the Mekanism mod: a mechanical pipe, a fluid transmitter in a fluid network.
package mekanism.common.content.network.transmitter;

import mekanism.common.content.network.FluidNetwork;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public class MechanicalPipe extends Transmitter<IFluidHandler, FluidNetwork, MechanicalPipe> {

    private final int capacity;

    public MechanicalPipe(BlockEntity tile, int capacity) {
        super(tile);
        this.capacity = capacity;
    }

    public int getCapacity() {
        return capacity;
    }
}
