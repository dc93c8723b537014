/*
 * Overrides one rendering hook and two lighting hooks so that neighbouring refinery glass reads as
 * one pane and does not darken its surroundings.
 */
package io.github.obleria.mekanismengineering.common.refinery.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

/** Refinery glass: lets light through, and hides the faces it shares with more of itself. */
public class GlassBlock extends RefineryBlock {

    public GlassBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected boolean skipRendering(@NotNull BlockState state, @NotNull BlockState neighbour, @NotNull Direction side) {
        // A face against another block of this same glass is culled; any other neighbour falls
        // back to the default culling rule.
        return neighbour.is(this) || super.skipRendering(state, neighbour, side);
    }

    @Override
    protected boolean propagatesSkylightDown(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos) {
        // Sky light passes straight down through every state of this block.
        return true;
    }

    @Override
    protected float getShadeBrightness(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos) {
        // Full brightness, so the block adds no ambient-occlusion darkening.
        return 1.0F;
    }
}
