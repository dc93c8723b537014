/*
 * Gives a refinery piece a horizontal facing state property, which starts at north and is set at
 * placement to point back at the placer. RefineryBlock keys shapes on every property, so each
 * facing can get its own outline.
 */
package io.github.obleria.mekanismengineering.common.refinery.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** A refinery module or port facing one horizontal way, towards the player who placed it. */
public class FacingBlock extends RefineryBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public FacingBlock(Properties properties) {
        super(properties);
        // FACING is set here because stateDefinition.any() leaves it at an arbitrary value.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // getHorizontalDirection is the way the player looks, so its opposite points back at them:
        // a player looking north places a piece facing south.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }
}
