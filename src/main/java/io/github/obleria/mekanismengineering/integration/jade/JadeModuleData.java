/*
 * Server-side provider, registered for every FacingBlock, that acts only on the quantum refinery
 * module block. It asks HudServer.moduleRows for rows by level, position and player and stores
 * them under HudNbt.KEY, the same key JadeHudComponent reads.
 */
package io.github.obleria.mekanismengineering.integration.jade;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.common.hud.HudRow;
import io.github.obleria.mekanismengineering.integration.hud.HudNbt;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudServer;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IServerDataProvider;

/** Supplies HUD rows for the quantum refinery module block */
final class JadeModuleData implements IServerDataProvider<BlockAccessor> {
    static final JadeModuleData INSTANCE = new JadeModuleData();
    private static final ResourceLocation MODULE = MekanismEngineering.rl("ore_refinery_module_quantum");

    private JadeModuleData() {}

    @Override
    public ResourceLocation getUid() {
        return EngineeringJadePlugin.HUD_MODULE;
    }

    @Override
    public void appendServerData(CompoundTag data, BlockAccessor accessor) {
        // Registration is by block class and so covers every FacingBlock; this registry-id check
        // narrows it to the one module block.
        if (!BuiltInRegistries.BLOCK.getKey(accessor.getBlock()).equals(MODULE)) return;

        List<HudRow> rows = HudServer.moduleRows(accessor.getLevel(), accessor.getPosition(), accessor.getPlayer());
        // Null means no rows and writes no key; an empty list still writes the key, which makes
        // the client strip the stock entries and draw nothing in their place.
        if (rows != null) data.put(HudNbt.KEY, HudNbt.write(rows));
    }
}
