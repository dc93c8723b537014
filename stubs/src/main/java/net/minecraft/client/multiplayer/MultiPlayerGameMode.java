// Stand-in for Minecraft: the client's game-mode controller; a click reaches the server's player, as the click packet
// does, and acts on its open menu (the one the client's screen shows).
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class MultiPlayerGameMode {
    private GameType localPlayerMode = GameType.SURVIVAL;

    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        Player server = NetworkRegistry.localPlayer();
        AbstractContainerMenu menu = server == null ? null : server.containerMenu;
        if (menu != null && containerId == menu.containerId) {
            menu.clicked(slotId, mouseButton, clickType, server);
        }
    }

    public GameType getPlayerMode() {
        return localPlayerMode;
    }
}
