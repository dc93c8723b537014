package io.github.obleria.mekanismengineering.common;

import net.minecraft.resources.ResourceLocation;

/**
 * Builds and parses resource locations in one place, so a change of the game's factory methods
 * touches this class only.
 */
public final class Ids {

    private Ids() {
    }

    public static ResourceLocation of(String namespace, String path) {
        return ResourceLocation.fromNamespaceAndPath(namespace, path);
    }

    public static ResourceLocation parse(String id) {
        return ResourceLocation.parse(id);
    }
}
