package io.github.obleria.mekanismengineering.integration.mekanism;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Updates a block state's shape against the neighbours already standing around it.
 */
public final class StructureConnections {
    private StructureConnections() {
    }

    /**
     * The state after running {@code updateShape} against each loaded neighbour of {@code pos}.
     */
    public static BlockState connected(BlockState state, LevelAccessor level, BlockPos pos) {
        BlockState joined = state;
        for (Direction side : Direction.values()) {
            BlockPos next = pos.relative(side);
            // Unloaded neighbours are skipped, so the shape is not updated towards those sides.
            if (!level.hasChunkAt(next)) {
                continue;
            }
            // Each update starts from the previous result, so the order of Direction.values()
            // matters.
            joined = joined.updateShape(side, level.getBlockState(next), level, pos, next);
        }
        return joined;
    }
}
