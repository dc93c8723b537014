// Stand-in for the Mekanism mod: a synced registry entry (sent by registry id).
package mekanism.common.inventory.container.sync;

import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.core.Registry;

public class SyncableRegistryEntry<V> extends SyncableValue<V> {
    private final Registry<V> registry;

    private SyncableRegistryEntry(Registry<V> registry, Supplier<V> getter, Consumer<V> setter) {
        super(getter, setter);
        this.registry = registry;
    }

    public static <V> SyncableRegistryEntry<V> create(Registry<V> registry, Supplier<V> getter, Consumer<V> setter) {
        return new SyncableRegistryEntry<>(registry, getter, setter);
    }
}
