// Stand-in for NeoForge: RegisterEvent, fired on the mod bus once per registry so entries can be added to it.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Carries one registry and its key; registerForHolder adds a value to that registry and throws
 * when it is asked for a different registry key.
 */
public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    @SuppressWarnings("unchecked")
    <T> Holder<T> registerForHolder(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation name, T value) {
        if (!this.registryKey.equals(registryKey)) throw new IllegalArgumentException(registryKey + " is not " + this.registryKey);
        return Registry.registerForHolder((Registry<T>) registry, name, value);
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

}
