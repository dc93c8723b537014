// Stand-in for Minecraft: the client's game-mode controller; a click reaches the server's player, as the click packet
// does, and acts on its open menu (the one the client's screen shows).
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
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

    /**
     * The player right-clicks in the air: NeoForge's event and the item's use on the client's side (its result stack to
     * the hand), then the same use by the server's player, as the use packet hands it over.
     */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        InteractionResult result = ServerPlayerGameMode.useInAir(player, player.level(), player.getItemInHand(hand), hand);
        if (NetworkRegistry.localPlayer() instanceof ServerPlayer server) {
            server.gameMode.useItem(server, server.level(), server.getItemInHand(hand), hand);
        }
        return result;
    }

    public GameType getPlayerMode() {
        return localPlayerMode;
    }
}
