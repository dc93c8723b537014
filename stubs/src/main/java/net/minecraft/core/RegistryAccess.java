// Stand-in for Minecraft: net.minecraft.core.RegistryAccess, access to a set of registries by key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

public interface RegistryAccess extends HolderLookup.Provider {
    Frozen EMPTY = fromMap(Map.of());

    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    Stream<Registry<?>> registries();

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    @Override
    default <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>registry(key).map(Registry::asLookup);
    }

    @Override
    default Stream<ResourceKey<? extends Registry<?>>> listRegistries() {
        return registries().map(Registry::key);
    }

    static Frozen fromRegistryOfRegistries(Registry<? extends Registry<?>> root) {
        return new Frozen() {
            @SuppressWarnings("unchecked")
            public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
                return Optional.ofNullable((Registry<E>) ((Registry<Registry<?>>) root).get(key.location()));
            }

            public Stream<Registry<?>> registries() {
                return root.stream().map(registry -> (Registry<?>) registry);
            }
        };
    }

    static Frozen fromMap(Map<ResourceKey<? extends Registry<?>>, Registry<?>> registries) {
        return new Frozen() {
            @SuppressWarnings("unchecked")
            public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
                return Optional.ofNullable((Registry<E>) registries.get(key));
            }

            public Stream<Registry<?>> registries() {
                return registries.values().stream();
            }
        };
    }

    interface Frozen extends RegistryAccess {
    }
}
