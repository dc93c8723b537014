// Stand-in for the Mekanism mod: the invisible block filling a multi-block machine's extra positions; it points back to the main block, which takes its clicks.
package mekanism.common.block;

import mekanism.common.registries.MekanismTileEntityTypes;
import mekanism.common.tile.TileEntityBoundingBlock;
import mekanism.common.util.WorldUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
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

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hit) {
        BlockPos main = getMainBlockPos(level, pos);
        return main == null ? ItemInteractionResult.FAIL : level.getBlockState(main).useItemOn(stack, level, player, hand, at(hit, main));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        BlockPos main = getMainBlockPos(level, pos);
        return main == null ? InteractionResult.FAIL : level.getBlockState(main).useWithoutItem(level, player, at(hit, main));
    }

    private static BlockHitResult at(BlockHitResult hit, BlockPos main) {
        return new BlockHitResult(hit.getLocation(), hit.getDirection(), main, hit.isInside());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return MekanismTileEntityTypes.BOUNDING_BLOCK.get().create(pos, state);
    }
}
