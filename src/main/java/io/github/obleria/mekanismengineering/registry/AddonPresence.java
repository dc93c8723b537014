package io.github.obleria.mekanismengineering.registry;

import net.neoforged.fml.ModList;

/**
 * Mod-presence check for the optional integrations.
 */
public final class AddonPresence {

    private AddonPresence() {}

    /** Whether a mod is present, keyed by its mod id. */
    public static boolean loaded(String modId) {
        // Queried on every call; nothing is cached here.
        return ModList.get().isLoaded(modId);
    }
}
