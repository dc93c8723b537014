package io.github.obleria.mekanismengineering.integration.wthit;

import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudServer;

import mcp.mobius.waila.api.IDataProvider;
import mcp.mobius.waila.api.IDataWriter;
import mcp.mobius.waila.api.IPluginConfig;
import mcp.mobius.waila.api.IServerAccessor;

import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Writes the HUD data of the targeted tile into WTHIT's raw data NBT, which is sent to the client.
 */
final class WthitHudData implements IDataProvider<BlockEntity> {

    static final WthitHudData INSTANCE = new WthitHudData();

    private WthitHudData() {
    }

    @Override
    public void appendData(IDataWriter writer, IServerAccessor<BlockEntity> accessor, IPluginConfig config) {
        // A null target writes nothing. The client then finds no HUD compound, and both the body
        // and the cleaner skip the block.
        BlockEntity tile = accessor.getTarget();
        if (tile != null) {
            HudServer.write(writer.raw(), tile, accessor.getPlayer());
        }
    }
}
