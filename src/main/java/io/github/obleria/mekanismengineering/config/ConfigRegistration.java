package io.github.obleria.mekanismengineering.config;

import io.github.obleria.mekanismengineering.recipe.OverclockerEnabledCondition;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

/**
 * Registers the mod's config files and, once the server config is loaded, runs the one-time speed migration and
 * reloads the recipes when a family switched off there still has its recipes loaded.
 */
public final class ConfigRegistration {

    private ConfigRegistration() {}

    public static void register(IEventBus bus, ModContainer container) {
        container.registerConfig(ModConfig.Type.SERVER, ServerConfig.SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        NeoForge.EVENT_BUS.addListener((ServerStartingEvent event) -> ServerConfig.migrateAtServerStart(event.getServer()));
        NeoForge.EVENT_BUS.addListener((ServerStartedEvent event) -> OverclockerEnabledCondition.reloadIfStale(event.getServer()));
    }
}
