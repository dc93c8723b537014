package io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy;

import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudForgeReader;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudSource;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Alloy Forge Factory.
 *
 * <p>Everything the forge does comes from [AbstractAlloyForge]; this class only
 * tells the shared layout which block it is and gates on the alloy forge family switch.
 */
public final class TileEntityAlloyForgeFactory extends AbstractAlloyForge implements HudSource {

    public TileEntityAlloyForgeFactory(BlockPos pos, BlockState state) {
        // The block is picked from the state rather than fixed, so this tile follows whichever
        // block placed it.
        super(EngineeringBlocks.alloyFactoryBlock(state), pos, state);
    }

    @Override
    protected boolean familyEnabled() {
        // Shares the Alloy Forge's switch, so turning that family off stops the factory too.
        return ServerConfig.get(ServerConfig.ALLOY_FORGE_ENABLED);
    }

    @Override
    public HudSnapshot hudSnapshot() {
        return HudForgeReader.forge(this);
    }
}
