/*
 * Circuit Forge Factory block entity whose line count comes from the tier of its block. The count
 * is looked up from the block in the current block state and mapped to tiers 1 to 4 through the
 * planner's factory line table. Its HUD snapshot comes from the same reader as the single forge.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit;

import io.github.obleria.mekanismengineering.common.circuit.CircuitPlanner;
import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudForgeReader;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudSource;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Circuit Forge Factory: its line count follows the tier of its block.
 */
public final class TileEntityCircuitForgeFactory extends AbstractCircuitForge implements HudSource {
  public TileEntityCircuitForgeFactory(BlockPos pos, BlockState state) {
    super(EngineeringBlocks.circuitFactoryBlock(state), pos, state);
  }

  @Override
  protected int computeLines() {
    // The block is resolved from the current block state on every call, and each tier check below
    // is an identity comparison of holders.
    Holder<Block> block = EngineeringBlocks.circuitFactoryBlock(getBlockState());
    if (block == EngineeringBlocks.ULTIMATE_CIRCUIT_FORGE_FACTORY) {
      return CircuitPlanner.factoryLines(4);
    }
    if (block == EngineeringBlocks.ELITE_CIRCUIT_FORGE_FACTORY) {
      return CircuitPlanner.factoryLines(3);
    }
    if (block == EngineeringBlocks.ADVANCED_CIRCUIT_FORGE_FACTORY) {
      return CircuitPlanner.factoryLines(2);
    }
    // Any block that matches none of the three tiers above gets the tier 1 count.
    return CircuitPlanner.factoryLines(1);
  }

  @Override
  public HudSnapshot hudSnapshot() {
    return HudForgeReader.circuit(this);
  }
}
