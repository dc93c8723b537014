/*
 * The alloy forge tile is a thin subclass of the shared alloy forge engine. It supplies its fixed
 * block holder, takes its on/off state from the server config and builds a HUD snapshot from
 * itself, while all processing stays in the base.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy;

import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudForgeReader;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudSource;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Alloy Forge. Shares the [AbstractAlloyForge] engine with the radiant, exoversal
 * and factory variants.
 */
public final class TileEntityAlloyForge extends AbstractAlloyForge implements HudSource {

    public TileEntityAlloyForge(BlockPos pos, BlockState state) {
        super(EngineeringBlocks.ALLOY_FORGE, pos, state);
    }

    @Override
    protected boolean familyEnabled() {
        // Enablement is read from the server-config alloy forge switch on each call. The radiant
        // and exoversal forges shown here declare no such override.
        return ServerConfig.get(ServerConfig.ALLOY_FORGE_ENABLED);
    }

    @Override
    public HudSnapshot hudSnapshot() {
        // The shared forge reader builds the HUD view from this tile's own state.
        return HudForgeReader.forge(this);
    }
}
