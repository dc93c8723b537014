// Stand-in for the Mekanism mod: the tile of a pipe, cable or transporter, holding its transmitter.
package mekanism.common.tile.transmitter;

import mekanism.common.content.network.transmitter.Transmitter;
import mekanism.common.tile.base.CapabilityTileEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class TileEntityTransmitter extends CapabilityTileEntity {
    private final Transmitter<?, ?, ?> transmitter;

    protected TileEntityTransmitter(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        this.transmitter = createTransmitter();
    }

    protected abstract Transmitter<?, ?, ?> createTransmitter();

    public Transmitter<?, ?, ?> getTransmitter() {
        return transmitter;
    }
}
