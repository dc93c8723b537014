// Stand-in for the Mekanism mod: the tile of a mechanical pipe; it joins a fluid network when it enters the world and leaves it when it goes.
package mekanism.common.tile.transmitter;

import mekanism.common.content.network.transmitter.MechanicalPipe;
import mekanism.common.content.network.transmitter.Transmitter;
import mekanism.common.registries.MekanismTileEntityTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class TileEntityMechanicalPipe extends TileEntityTransmitter {

    /** A basic pipe holds 2000 mB. */
    private static final int BASIC_CAPACITY = 2_000;
    /** Set while the chunk unloads: the neighbours go too, so they are not told. */
    private boolean unloading;

    public TileEntityMechanicalPipe(BlockPos pos, BlockState state) {
        super(MekanismTileEntityTypes.BASIC_MECHANICAL_PIPE.get(), pos, state);
    }

    @Override
    protected Transmitter<?, ?, ?> createTransmitter() {
        return new MechanicalPipe(this, BASIC_CAPACITY);
    }

    public MechanicalPipe getPipe() {
        return (MechanicalPipe) getTransmitter();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        getPipe().onWorldJoin();
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        unloading = true;
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        getPipe().onWorldLeave(!unloading);
        unloading = false;
    }
}
