package io.github.obleria.mekanismengineering.common.survey;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The per-block question a survey asks: does this block qualify?
 */
@FunctionalInterface
public interface BlockAcceptance {
  /**
   * The surveyor passes a reused mutable cursor as pos, so implementations must keep no reference
   * to it.
   */
  boolean accepts(ServerLevel level, BlockPos pos, BlockState state);
}
