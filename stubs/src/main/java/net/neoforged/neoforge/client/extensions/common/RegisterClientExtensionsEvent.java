// Stand-in for NeoForge: RegisterClientExtensionsEvent, fired on the mod bus to attach client extensions to items and fluid types.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Only items can be registered here; NeoForge also takes blocks, fluid types and mob effects.
 */
public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    public void registerItem(IClientItemExtensions extensions, Item... items) {
        synchronized (ClientExtensionsManager.class) {
            for (Item item : items) {
                if (ClientExtensionsManager.ITEMS.putIfAbsent(item, extensions) != null) {
                    throw new IllegalStateException("Duplicate client extensions registration for " + item);
                }
            }
        }
    }

    public boolean isItemRegistered(Item item) {
        synchronized (ClientExtensionsManager.class) {
            return ClientExtensionsManager.ITEMS.containsKey(item);
        }
    }
}
