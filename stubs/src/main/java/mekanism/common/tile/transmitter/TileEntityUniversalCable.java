// Stand-in for the Mekanism mod: the tile of a universal (energy) cable.
package mekanism.common.tile.transmitter;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class TileEntityUniversalCable extends TileEntityTransmitter {
    protected TileEntityUniversalCable(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
}
