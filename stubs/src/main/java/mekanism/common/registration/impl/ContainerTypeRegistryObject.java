// Stand-in for the Mekanism mod: a named container (menu) type that builds its container for a tile, an item in hand, or nothing.
package mekanism.common.registration.impl;

import mekanism.api.text.ILangEntry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.IContainerFactory;
import org.jetbrains.annotations.Nullable;

public class ContainerTypeRegistryObject<CONTAINER extends AbstractContainerMenu> {

    private final ResourceLocation id;
    private final Factory<CONTAINER> factory;
    private final MenuType<CONTAINER> menuType;

    ContainerTypeRegistryObject(ResourceLocation id, Factory<CONTAINER> factory) {
        this.id = id;
        this.factory = factory;
        this.menuType = new MenuType<>((IContainerFactory<CONTAINER>) factory::create);
    }

    public MenuType<CONTAINER> get() {
        return menuType;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Nullable
    public CONTAINER create(int windowId, Inventory inventory, @Nullable RegistryFriendlyByteBuf data) {
        return factory.create(windowId, inventory, data);
    }

    public MenuProvider getProvider(ILangEntry name, Object object, boolean flag) {
        return getProvider(name.translate(), object, flag);
    }

    public MenuProvider getProvider(Component name, Object object, boolean flag) {
        return new SimpleMenuProvider((windowId, inventory, player) -> factory.createDirect(windowId, inventory, object), name);
    }

    public boolean tryOpenGui(ServerPlayer player, InteractionHand hand, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        player.openMenu(new SimpleMenuProvider((windowId, inventory, p) -> factory.createDirect(windowId, inventory, new HeldItem(hand, stack)),
              stack.getHoverName()), buf -> buf.writeEnum(hand));
        return true;
    }

    @Override
    public String toString() {
        return id.toString();
    }

    public record HeldItem(InteractionHand hand, ItemStack stack) {
    }

    interface Factory<CONTAINER extends AbstractContainerMenu> {

        @Nullable
        CONTAINER create(int windowId, Inventory inventory, @Nullable RegistryFriendlyByteBuf data);

        @Nullable
        CONTAINER createDirect(int windowId, Inventory inventory, Object object);
    }
}
