// Stand-in for Minecraft: net.minecraft.core.DefaultedRegistry, a registry that answers unknown ids with its default value.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface DefaultedRegistry<T> extends Registry<T> {
    ResourceLocation getDefaultKey();
}
