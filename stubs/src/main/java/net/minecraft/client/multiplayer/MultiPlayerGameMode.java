// Stand-in for Minecraft: the client's game-mode controller; clicks act on the player's open menu.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    private GameType localPlayerMode = GameType.SURVIVAL;

    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (containerId == menu.containerId) {
            menu.clicked(slotId, mouseButton, clickType, player);
        }
    }

    public GameType getPlayerMode() {
        return localPlayerMode;
    }
}
