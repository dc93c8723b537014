package io.github.obleria.mekanismengineering.common.refinery.block;

import io.github.obleria.mekanismengineering.common.refinery.AxisAlign;
import io.github.obleria.mekanismengineering.registry.OreRefineryBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import org.jetbrains.annotations.NotNull;

/**
 * A girder or conveyor lying along X or Z. It turns to what holds it in its own row: a pillar, or
 * the same block lying along that axis ({@link AxisAlign}).
 */
public class AxisBlock extends RefineryBlock {
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;

    public AxisBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(AXIS, Direction.Axis.X));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS);
    }

    /** Laid along the way the player looks, then turned to what holds it. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState laid = defaultBlockState().setValue(AXIS, context.getHorizontalDirection().getAxis());
        return aligned(laid, context.getLevel(), context.getClickedPos());
    }

    @Override
    protected @NotNull BlockState updateShape(@NotNull BlockState state, @NotNull Direction side, @NotNull BlockState neighbour,
            @NotNull LevelAccessor level, @NotNull BlockPos pos, @NotNull BlockPos neighbourPos) {
        return side.getAxis().isHorizontal() ? aligned(state, level, pos) : state;
    }

    private BlockState aligned(BlockState state, LevelReader level, BlockPos pos) {
        boolean alongX = holds(level, pos, Direction.EAST) || holds(level, pos, Direction.WEST);
        boolean alongZ = holds(level, pos, Direction.SOUTH) || holds(level, pos, Direction.NORTH);
        boolean z = AxisAlign.alongZ(alongX, alongZ, state.getValue(AXIS) == Direction.Axis.Z);
        return state.setValue(AXIS, z ? Direction.Axis.Z : Direction.Axis.X);
    }

    /** Whether the neighbour on {@code side} holds this block along that side's axis. */
    private boolean holds(LevelReader level, BlockPos pos, Direction side) {
        BlockState neighbour = level.getBlockState(pos.relative(side));
        if (neighbour.is(this)) {
            return neighbour.getValue(AXIS) == side.getAxis();
        }
        return neighbour.is(OreRefineryBlocks.PILLAR.get());
    }
}
