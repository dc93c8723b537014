// Stand-in for Minecraft: MenuScreens, pairs menu types with the screens that show them, and opens the one a menu's type
// registered, over the client's own menu, when the server opens that menu for the client's player.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import org.jetbrains.annotations.Nullable;

public class MenuScreens {
    private static final java.util.Map<net.minecraft.world.inventory.MenuType<?>, ScreenConstructor<?, ?>> SCREENS =
            new java.util.concurrent.ConcurrentHashMap<>();

    /** Filled by the screen registration event: the screen each menu type opens. */
    public static void register(net.minecraft.world.inventory.MenuType<?> type, ScreenConstructor<?, ?> constructor) {
        SCREENS.put(type, constructor);
    }

    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> java.util.Optional<ScreenConstructor<T, ?>> getScreenFactory(
            net.minecraft.world.inventory.MenuType<T> type) {
        return java.util.Optional.ofNullable((ScreenConstructor<T, ?>) SCREENS.get(type));
    }

    /**
     * The client's side of the server opening a menu: the client builds its own menu from the type, with the container id
     * and the extra data the server wrote, the screen registered for the type is built over it, and that menu becomes
     * the player's open menu as the screen is shown.
     */
    public static <T extends AbstractContainerMenu> void create(MenuType<T> type, Minecraft minecraft, int containerId, Component title,
            @Nullable RegistryFriendlyByteBuf data) {
        java.util.Optional<ScreenConstructor<T, ?>> factory = getScreenFactory(type);
        if (factory.isEmpty() || minecraft.player == null) {
            org.slf4j.LoggerFactory.getLogger(MenuScreens.class).warn("Failed to create screen for menu type: {}", type);
            return;
        }
        T menu = type.create(containerId, minecraft.player.getInventory(), data);
        if (menu == null) {
            org.slf4j.LoggerFactory.getLogger(MenuScreens.class).warn("Failed to create menu of type {} from the server's data", type);
            return;
        }
        Screen screen = factory.get().create(menu, minecraft.player.getInventory(), title);
        minecraft.player.containerMenu = menu;
        minecraft.setScreen(screen);
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U create(T menu, Inventory inventory, Component title);
    }
}
