// Stand-in for the Mekanism mod: a registered item, plus the default containers (slots, tanks, energy) an item stack of it carries.
package mekanism.common.registration.impl;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;
import mekanism.api.text.IHasTextComponent;
import mekanism.common.attachments.containers.ContainerType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.registries.DeferredHolder;

public class ItemRegistryObject<ITEM extends Item> extends DeferredHolder<Item, ITEM> implements ItemLike, IHasTextComponent {

    private final Set<ContainerType<?, ?, ?>> exposedAsCapability = new HashSet<>();

    public ItemRegistryObject(ResourceKey<Item> key) {
        super(key);
    }

    @Override
    public Item asItem() {
        return get();
    }

    @Override
    public Component getTextComponent() {
        return Component.translatable(get().getDescriptionId());
    }

    public <SPEC> ItemRegistryObject<ITEM> addAttachmentOnlyContainers(ContainerType<SPEC, ?, ?> type, Supplier<? extends ContainerType.Creator<SPEC>> creator) {
        type.declare(this, creator);
        return this;
    }

    public <SPEC> ItemRegistryObject<ITEM> addAttachedContainerCapabilities(ContainerType<SPEC, ?, ?> type, Supplier<? extends ContainerType.Creator<SPEC>> creator) {
        type.declare(this, creator);
        exposedAsCapability.add(type);
        return this;
    }

    public boolean exposesCapability(ContainerType<?, ?, ?> type) {
        return exposedAsCapability.contains(type);
    }
}
