/*
 * Uses two boolean state properties to track whether the same block sits directly above and
 * directly below. Both are read from the world at placement and refreshed whenever a vertical
 * neighbour changes. Because RefineryBlock keys shapes on every property, each of the four up and
 * down combinations can get its own shape.
 */
package io.github.obleria.mekanismengineering.common.refinery.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.NotNull;

/** A pillar or tank: it joins the same block above and below. */
public class StackableBlock extends RefineryBlock {
    public static final BooleanProperty UP = BlockStateProperties.UP;
    public static final BooleanProperty DOWN = BlockStateProperties.DOWN;

    public StackableBlock(Properties properties) {
        super(properties);
        // A block on its own joins nothing, so both flags start false.
        registerDefaultState(stateDefinition.any().setValue(UP, false).setValue(DOWN, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(UP, DOWN);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        // Reads both vertical neighbours of the clicked position. A tank placed between two tanks
        // gets UP=true and DOWN=true. Only this exact block counts, so a pillar next to a tank
        // does not join it.
        return defaultBlockState()
                .setValue(UP, context.getLevel().getBlockState(pos.above()).is(this))
                .setValue(DOWN, context.getLevel().getBlockState(pos.below()).is(this));
    }

    @Override
    protected @NotNull BlockState updateShape(@NotNull BlockState state, @NotNull Direction side, @NotNull BlockState neighbour,
            @NotNull LevelAccessor level, @NotNull BlockPos pos, @NotNull BlockPos neighbourPos) {
        // Only vertical updates change the state, and horizontal sides return it unchanged.
        // Breaking the block above turns UP back to false, because air is not this block.
        return switch (side) {
            case UP -> state.setValue(UP, neighbour.is(this));
            case DOWN -> state.setValue(DOWN, neighbour.is(this));
            default -> state;
        };
    }
}
