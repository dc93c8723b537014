/*
 * Server-side provider, registered per block-entity class, that lets HudServer.write fill the
 * synced tag for the tile and player being looked at; JadeHudComponent reads it back under the
 * same HUD uid.
 */
package io.github.obleria.mekanismengineering.integration.jade;

import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudServer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IServerDataProvider;

/** Ships the server-resolved rows to the client */
final class JadeHudData implements IServerDataProvider<BlockAccessor> {
    static final JadeHudData INSTANCE = new JadeHudData();

    private JadeHudData() {}

    @Override
    public ResourceLocation getUid() {
        return EngineeringJadePlugin.HUD;
    }

    @Override
    public void appendServerData(CompoundTag data, BlockAccessor accessor) {
        BlockEntity tile = accessor.getBlockEntity();
        // With no block entity nothing is written, so the client finds no HUD key and leaves
        // Jade's tooltip alone.
        if (tile != null) HudServer.write(data, tile, accessor.getPlayer());
    }
}
