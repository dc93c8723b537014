package io.github.obleria.mekanismengineering.integration.wthit;

import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudServer;

import mcp.mobius.waila.api.ICommonRegistrar;
import mcp.mobius.waila.api.IWailaCommonPlugin;

import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Common half of the WTHIT bridge: registers the server data provider for the HUD tiles and the
 * bounding blocks.
 */
public final class EngineeringWthitCommon implements IWailaCommonPlugin {

    @Override
    public void register(ICommonRegistrar registrar) {
        // Every HUD tile class gets the provider. The bounding-block class is added too, so
        // HudServer.write also runs when a bounding block is targeted.
        for (Class<? extends BlockEntity> tile : HudServer.TILES) {
            registrar.blockData(WthitHudData.INSTANCE, tile);
        }
        registrar.blockData(WthitHudData.INSTANCE, HudServer.BOUNDING);
    }
}
