/*
 * The exoversal forge tile gives the shared alloy forge engine a block holder chosen from the
 * block state. It exposes a HUD snapshot through the shared forge reader and declares no
 * enablement override of its own.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy;

import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudForgeReader;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudSource;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Exoversal Forge.
 */
public final class TileEntityExoversalForge extends AbstractAlloyForge implements HudSource {

    public TileEntityExoversalForge(BlockPos pos, BlockState state) {
        // The holder is looked up from the placed state, not fixed the way the alloy forge's is.
        super(EngineeringBlocks.exoversalBlock(state), pos, state);
    }

    @Override
    public HudSnapshot hudSnapshot() {
        // The HUD is read through the same forge reader as the other alloy forges.
        return HudForgeReader.forge(this);
    }
}
