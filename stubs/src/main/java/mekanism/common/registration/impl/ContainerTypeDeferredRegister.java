// Stand-in for the Mekanism mod: registers container types bound to a tile class, an item class, or nothing.
package mekanism.common.registration.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import mekanism.common.registration.impl.ContainerTypeRegistryObject.HeldItem;
import mekanism.common.util.WorldUtils;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;
import org.jetbrains.annotations.Nullable;

public class ContainerTypeDeferredRegister {

    private final String modid;
    private final List<ContainerTypeRegistryObject<?>> allContainerTypes = new ArrayList<>();
    private final DeferredRegister<MenuType<?>> menus;

    public ContainerTypeDeferredRegister(String modid) {
        this.modid = modid;
        this.menus = DeferredRegister.create(Registries.MENU, modid);
    }

    public <TILE extends BlockEntity, CONTAINER extends AbstractContainerMenu> ContainerTypeRegistryObject<CONTAINER> register(String name, Class<TILE> tileClass,
          IMekanismTileContainerFactory<TILE, CONTAINER> factory) {
        return add(name, new ContainerTypeRegistryObject.Factory<>() {
            @Override
            public CONTAINER create(int windowId, Inventory inventory, @Nullable RegistryFriendlyByteBuf data) {
                TILE tile = data == null ? null : WorldUtils.getTileEntity(tileClass, inventory.player.level(), data.readBlockPos());
                return tile == null ? null : factory.create(windowId, inventory, tile);
            }

            @Override
            public CONTAINER createDirect(int windowId, Inventory inventory, Object object) {
                return tileClass.isInstance(object) ? factory.create(windowId, inventory, tileClass.cast(object)) : null;
            }
        });
    }

    public <ITEM extends Item, CONTAINER extends AbstractContainerMenu> ContainerTypeRegistryObject<CONTAINER> register(String name, Class<ITEM> itemClass,
          IMekanismItemContainerFactory<ITEM, CONTAINER> factory) {
        return add(name, new ContainerTypeRegistryObject.Factory<>() {
            @Override
            public CONTAINER create(int windowId, Inventory inventory, @Nullable RegistryFriendlyByteBuf data) {
                if (data == null) {
                    return null;
                }
                InteractionHand hand = data.readEnum(InteractionHand.class);
                ItemStack stack = inventory.player.getItemInHand(hand);
                return itemClass.isInstance(stack.getItem()) ? factory.create(windowId, inventory, hand, stack) : null;
            }

            @Override
            public CONTAINER createDirect(int windowId, Inventory inventory, Object object) {
                return object instanceof HeldItem held && itemClass.isInstance(held.stack().getItem())
                       ? factory.create(windowId, inventory, held.hand(), held.stack()) : null;
            }
        });
    }

    public <CONTAINER extends AbstractContainerMenu> ContainerTypeRegistryObject<CONTAINER> register(String name, IMekanismContainerFactory<CONTAINER> factory) {
        return add(name, new ContainerTypeRegistryObject.Factory<>() {
            @Override
            public CONTAINER create(int windowId, Inventory inventory, @Nullable RegistryFriendlyByteBuf data) {
                return factory.create(windowId, inventory);
            }

            @Override
            public CONTAINER createDirect(int windowId, Inventory inventory, Object object) {
                return factory.create(windowId, inventory);
            }
        });
    }

    private <CONTAINER extends AbstractContainerMenu> ContainerTypeRegistryObject<CONTAINER> add(String name, ContainerTypeRegistryObject.Factory<CONTAINER> factory) {
        ContainerTypeRegistryObject<CONTAINER> type = new ContainerTypeRegistryObject<>(ResourceLocation.fromNamespaceAndPath(modid, name), factory);
        allContainerTypes.add(type);
        menus.register(name, type::get);
        return type;
    }

    public List<ContainerTypeRegistryObject<?>> getAllContainerTypes() {
        return Collections.unmodifiableList(allContainerTypes);
    }

    public void register(IEventBus bus) {
        menus.register(bus);
    }

    @FunctionalInterface
    public interface IMekanismTileContainerFactory<TILE, CONTAINER extends AbstractContainerMenu> {

        CONTAINER create(int id, Inventory inv, TILE tile);
    }

    @FunctionalInterface
    public interface IMekanismItemContainerFactory<ITEM extends Item, CONTAINER extends AbstractContainerMenu> {

        CONTAINER create(int id, Inventory inv, InteractionHand hand, ItemStack stack);
    }

    @FunctionalInterface
    public interface IMekanismContainerFactory<CONTAINER extends AbstractContainerMenu> {

        CONTAINER create(int id, Inventory inv);
    }
}
