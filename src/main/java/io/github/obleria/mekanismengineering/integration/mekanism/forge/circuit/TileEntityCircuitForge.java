/*
 * Circuit Forge block entity that always runs exactly one line and serves its HUD snapshot through
 * the shared circuit forge reader.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit;

import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudForgeReader;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudSource;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Circuit Forge: a single line.
 */
public final class TileEntityCircuitForge extends AbstractCircuitForge implements HudSource {
  public TileEntityCircuitForge(BlockPos pos, BlockState state) {
    super(EngineeringBlocks.CIRCUIT_FORGE, pos, state);
  }

  @Override
  protected int computeLines() {
    // Fixed at one line, unlike the factory, whose count follows its block tier.
    return 1;
  }

  @Override
  public HudSnapshot hudSnapshot() {
    return HudForgeReader.circuit(this);
  }
}
