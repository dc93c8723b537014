// Stand-in for NeoForge: RegistryBuilder, makes a mod's own registry and lists it in the root registry so the registry event fills it.
package net.neoforged.neoforge.registries;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * create makes a mapped registry, a defaulted one when a default key is set, and lists it in the
 * root registry right away, unlike NeoForge, which lists a new registry only once it is passed to
 * NewRegistryEvent.
 */
public class RegistryBuilder<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private ResourceLocation defaultKey;

    public RegistryBuilder(ResourceKey<? extends Registry<T>> registryKey) {
        this.registryKey = registryKey;
    }

    public RegistryBuilder<T> defaultKey(ResourceLocation key) {
        this.defaultKey = key;
        return this;
    }

    @SuppressWarnings("unchecked")
    public Registry<T> create() {
        MappedRegistry<T> registry = defaultKey == null
                ? new MappedRegistry<>(registryKey)
                : new DefaultedMappedRegistry<>(defaultKey.toString(), registryKey);
        BuiltInRegistries.REGISTRY.register((ResourceKey<Registry<?>>) (ResourceKey<?>) registryKey, registry);
        return registry;
    }
}
