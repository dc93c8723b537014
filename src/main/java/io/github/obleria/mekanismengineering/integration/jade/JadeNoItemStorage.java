package io.github.obleria.mekanismengineering.integration.jade;

import io.github.obleria.mekanismengineering.common.Ids;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import snownee.jade.api.Accessor;
import snownee.jade.api.view.IServerExtensionProvider;
import snownee.jade.api.view.ViewGroup;

/**
 * Declares that a machine stores no whole items, so Jade shows no item-storage widget for it
 */
enum JadeNoItemStorage implements IServerExtensionProvider<ItemStack> {
    /**
     * A stateless single instance, registered for every HUD tile class.
     */
    INSTANCE;

    private static final ResourceLocation UID = Ids.of("mekanismengineering", "no_item_storage");

    @Override
    public List<ViewGroup<ItemStack>> getGroups(Accessor<?> accessor) {
        // No groups: nothing to draw
        return List.of();
    }

    @Override
    public ResourceLocation getUid() {
        return UID;
    }

    @Override
    public int getDefaultPriority() {
        // The same instance answers for all HUD tiles. The fixed priority orders it among other
        // item-storage providers.
        return -10000;
    }
}
