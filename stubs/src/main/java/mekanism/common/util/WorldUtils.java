// Stand-in for the Mekanism mod: safe block entity lookups and block update helpers.
package mekanism.common.util;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class WorldUtils {

    private WorldUtils() {
    }

    public static boolean isBlockLoaded(@Nullable BlockGetter world, BlockPos pos) {
        if (world == null) {
            return false;
        }
        return !(world instanceof LevelAccessor accessor) || accessor.hasChunkAt(pos);
    }

    @Nullable
    public static BlockEntity getTileEntity(@Nullable BlockGetter world, BlockPos pos) {
        return isBlockLoaded(world, pos) ? world.getBlockEntity(pos) : null;
    }

    @Nullable
    public static <T extends BlockEntity> T getTileEntity(Class<T> clazz, @Nullable BlockGetter world, BlockPos pos) {
        BlockEntity tile = getTileEntity(world, pos);
        return clazz.isInstance(tile) ? clazz.cast(tile) : null;
    }

    public static void updateBlock(@Nullable Level world, BlockPos pos, BlockState state) {
        if (isBlockLoaded(world, pos)) {
            world.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
        }
    }

    public static void notifyLoadedNeighborsOfTileChange(@Nullable Level world, BlockPos pos) {
        if (world == null) {
            return;
        }
        for (Direction side : EnumUtils.DIRECTIONS) {
            BlockPos offset = pos.relative(side);
            if (isBlockLoaded(world, offset)) {
                world.neighborChanged(offset, world.getBlockState(pos).getBlock(), pos);
            }
        }
    }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity tile, @Nullable Entity entity, ItemStack tool) {
        return Block.getDrops(state, level, pos, tile, entity, tool);
    }

    public static void dismantleBlock(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity tile, @Nullable Player player, ItemStack tool) {
        if (level instanceof ServerLevel serverLevel) {
            for (ItemStack drop : getDrops(state, serverLevel, pos, tile, player, tool)) {
                Block.popResource(level, pos, drop);
            }
        }
        level.removeBlock(pos, false);
    }
}
