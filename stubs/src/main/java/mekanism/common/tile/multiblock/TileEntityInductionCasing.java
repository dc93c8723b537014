// Stand-in for the Mekanism mod: the tile of an Induction Matrix casing (only its type is looked at here).
package mekanism.common.tile.multiblock;

import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class TileEntityInductionCasing extends TileEntityMekanism {
    public TileEntityInductionCasing(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
    }
}
