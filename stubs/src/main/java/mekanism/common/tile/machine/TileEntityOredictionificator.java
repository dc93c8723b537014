// Stand-in for the Mekanism mod: the tile of the Oredictionificator (only its type is looked at here).
package mekanism.common.tile.machine;

import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class TileEntityOredictionificator extends TileEntityMekanism {
    public TileEntityOredictionificator(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
    }
}
