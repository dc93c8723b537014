package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Grows a Sugar Cane or Cactus column toward its three-tall cap at once, for the Time Overclocker.
 *
 * <p>It uses {@code isEmptyBlock} for the space above the column, and each new floor must be able
 * to survive where it is placed.
 */
final class StackGrowth {
    /**
     * The cap counts the whole column, base included, so a two-tall column has one floor left to
     * grow.
     */
    private static final int STACK_HEIGHT = 3;

    private StackGrowth() {}

    static boolean isStack(Block block) {
        return block == Blocks.SUGAR_CANE || block == Blocks.CACTUS;
    }

    /**
     * Sugar Cane and Cactus are rechecked after a single tick; every other block keeps the
     * caller's interval.
     */
    static int recheckTicks(Block block, int ordinary) {
        return isStack(block) ? 1 : ordinary;
    }

    /**
     * Worked: a two-tall column gives 3 - 2 = 1. A column already taller than the cap gives 0, not
     * a negative count.
     */
    static int floorsLeft(ServerLevel level, BlockPos pos, Block block) {
        return Math.max(0, STACK_HEIGHT - stackHeight(level, stackTop(level, pos, block), block));
    }

    /**
     * pos may be any floor of the column, since this walks up while the block above is the same
     * kind. pos itself is taken to be that block.
     */
    private static BlockPos stackTop(ServerLevel level, BlockPos pos, Block block) {
        BlockPos top = pos;
        while (level.getBlockState(top.above()).is(block)) {
            top = top.above();
        }
        return top;
    }

    /**
     * Counts top itself as 1, then each matching block straight below it.
     */
    private static int stackHeight(ServerLevel level, BlockPos top, Block block) {
        int height = 1;
        while (level.getBlockState(top.below(height)).is(block)) {
            height++;
        }
        return height;
    }

    /** Whether the column containing {@code pos} has an empty, survivable spot above it and is below the cap. */
    static boolean canGrow(ServerLevel level, BlockPos pos, BlockState state) {
        Block block = state.getBlock();
        if (!isStack(block)) {
            return false;
        }
        BlockPos top = stackTop(level, pos, block);
        BlockPos above = top.above();
        // The build-height test comes first, so the empty and survival checks are never made
        // outside the world.
        return !level.isOutsideBuildHeight(above)
                && level.isEmptyBlock(above)
                && block.defaultBlockState().canSurvive(level, above)
                && stackHeight(level, top, block) < STACK_HEIGHT;
    }

    /**
     * Grows the column containing {@code pos} up to its three-tall cap in one go. Returns the floors
     * added, or 0 when the target cannot grow or the growth gate refuses it.
     */
    static int growAtOnce(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!canGrow(level, pos, state) || !CropGrowthGate.allows(level, pos, state)) {
            return 0;
        }
        Block block = state.getBlock();
        BlockPos top = stackTop(level, pos, block);
        int height = stackHeight(level, top, block);
        int placed = 0;
        BlockState last = state;
        // Emptiness and survival are checked again for each floor, because the spot above moves up
        // after every placement.
        while (height < STACK_HEIGHT && level.isEmptyBlock(top.above())
                && block.defaultBlockState().canSurvive(level, top.above())) {
            top = top.above();
            last = block.defaultBlockState();
            // A refused placement ends growth here, so placed counts only the floors actually set.
            if (!level.setBlock(top, last, Block.UPDATE_ALL)) {
                break;
            }
            placed++;
            height++;
        }
        // last is still the original state when no floor was placed.
        CropGrowthGate.announce(level, pos, state, last);
        return placed;
    }
}
