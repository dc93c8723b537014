package io.github.obleria.mekanismengineering.integration.wthit;

import mcp.mobius.waila.api.IClientRegistrar;
import mcp.mobius.waila.api.IWailaClientPlugin;

import net.minecraft.world.level.block.Block;

/** Client half of the WTHIT bridge: registers the HUD body renderer against Block and the cleaner as event listener. */
public final class EngineeringWthitClient implements IWailaClientPlugin {

    @Override
    public void register(IClientRegistrar registrar) {
        // Registered against every Block; appendBody returns early for blocks whose data lacks our
        // HUD compound.
        registrar.body(WthitHudBody.INSTANCE, Block.class);
        registrar.eventListener(new WthitHudCleaner());
    }
}
