// Stand-in for the Mekanism mod: registers items and hands out ItemRegistryObjects.
package mekanism.common.registration.impl;

import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.capabilities.ICapabilityAware;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ItemDeferredRegister {

    private final DeferredRegister<Item> internal;
    private final List<ItemRegistryObject<? extends Item>> allItems = new ArrayList<>();

    public ItemDeferredRegister(String modid) {
        internal = new ItemRegister(modid);
    }

    @SuppressWarnings("unchecked")
    public <ITEM extends Item> ItemRegistryObject<ITEM> register(String name, Supplier<? extends ITEM> supplier) {
        ItemRegistryObject<ITEM> holder = (ItemRegistryObject<ITEM>) internal.<ITEM>register(name, supplier);
        allItems.add(holder);
        return holder;
    }

    public <ITEM extends Item> ItemRegistryObject<ITEM> registerItem(String name, Function<Item.Properties, ? extends ITEM> constructor) {
        return register(name, () -> constructor.apply(new Item.Properties()));
    }

    public void register(IEventBus bus) {
        internal.register(bus);
        bus.addListener(RegisterCapabilitiesEvent.class, this::registerCapabilities);
    }

    // Items that expose their stored energy answer the energy capability; capability-aware items attach their own.
    private void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Only energy is wired to a capability here. Mekanism also registers item, fluid and
        // chemical handler capabilities for the other container types an item exposes.
        for (ItemRegistryObject<? extends Item> item : allItems) {
            if (item.exposesCapability(ContainerType.ENERGY)) {
                event.registerItem(Capabilities.STRICT_ENERGY.item(), (stack, context) -> ContainerType.ENERGY.createHandler(stack), item);
            }
            if (item.get() instanceof ICapabilityAware aware) {
                aware.attachCapabilities(event);
            }
        }
    }

    private static final class ItemRegister extends DeferredRegister<Item> {

        ItemRegister(String modid) {
            super(Registries.ITEM, modid);
        }

        @Override
        protected <I extends Item> DeferredHolder<Item, I> createHolder(ResourceKey<? extends Registry<Item>> registryKey, ResourceLocation key) {
            return new ItemRegistryObject<>(ResourceKey.create(registryKey, key));
        }
    }
}
