/*
 * Jade finds this class through @WailaPlugin and calls register for the common (server data) side
 * and registerClient for drawing. Each block-entity class in HudServer.TILES gets the HUD data
 * provider plus an empty item storage, and one module data provider is registered for every
 * FacingBlock, which filters down to a single block itself. The client component is attached only
 * to blocks in HudServer.CLIENT_BLOCKS.
 */
package io.github.obleria.mekanismengineering.integration.jade;

import io.github.obleria.mekanismengineering.common.Ids;
import io.github.obleria.mekanismengineering.common.refinery.block.FacingBlock;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudServer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

/** Registers the HUD providers with Jade */
@WailaPlugin
public class EngineeringJadePlugin implements IWailaPlugin {
    /**
     * HUD is the uid shared by JadeHudData and JadeHudComponent, which pairs the server data with
     * its renderer; HUD_MODULE keeps the module provider under its own uid.
     */
    static final ResourceLocation HUD = Ids.of("mekanismengineering", "hud");
    static final ResourceLocation HUD_MODULE = Ids.of("mekanismengineering", "hud_module");

    @Override
    public void register(IWailaCommonRegistration registration) {
        for (Class<? extends BlockEntity> tile : HudServer.TILES) {
            registration.registerBlockDataProvider(JadeHudData.INSTANCE, tile);
            // An empty item storage keeps Jade from adding its own storage view for these tiles
            registration.registerItemStorage(JadeNoItemStorage.INSTANCE, tile);
        }
        // Module blocks get their rows resolved from the block itself
        registration.registerBlockDataProvider(JadeModuleData.INSTANCE, FacingBlock.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // Only these blocks draw the rows; a tile that ships data but whose block is not listed
        // gets no HUD lines.
        for (Class<? extends Block> block : HudServer.CLIENT_BLOCKS) {
            registration.registerBlockComponent(JadeHudComponent.INSTANCE, block);
        }
    }
}
