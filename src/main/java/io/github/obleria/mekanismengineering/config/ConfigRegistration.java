package io.github.obleria.mekanismengineering.config;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

/** Registers the mod's config files and runs the one-time speed migration once the server config is loaded. */
public final class ConfigRegistration {

    private ConfigRegistration() {}

    public static void register(IEventBus bus, ModContainer container) {
        container.registerConfig(ModConfig.Type.SERVER, ServerConfig.SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        NeoForge.EVENT_BUS.addListener((ServerStartingEvent event) -> ServerConfig.migrateAtServerStart(event.getServer()));
    }
}
