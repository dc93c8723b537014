// Stand-in for the Mekanism mod: the invisible block filling a multi-block machine's extra positions; it points back to the main block.
package mekanism.common.block;

import mekanism.common.registries.MekanismTileEntityTypes;
import mekanism.common.tile.TileEntityBoundingBlock;
import mekanism.common.util.WorldUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class BlockBounding extends Block implements EntityBlock {

    public BlockBounding() {
        super(BlockBehaviour.Properties.of().strength(3.5F, 4.8F).requiresCorrectToolForDrops().noOcclusion());
    }

    @Nullable
    public static BlockPos getMainBlockPos(BlockGetter world, BlockPos thisPos) {
        TileEntityBoundingBlock tile = WorldUtils.getTileEntity(TileEntityBoundingBlock.class, world, thisPos);
        if (tile != null && tile.hasReceivedCoords() && !thisPos.equals(tile.getMainPos())) {
            return tile.getMainPos();
        }
        return null;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return MekanismTileEntityTypes.BOUNDING_BLOCK.get().create(pos, state);
    }
}
