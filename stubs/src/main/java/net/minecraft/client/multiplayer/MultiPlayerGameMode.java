// Stand-in for Minecraft: the client's game-mode controller; a slot click acts on the client's menu, then reaches the
// server's player, as the click packet does, and acts on its open menu.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class MultiPlayerGameMode {
    private GameType localPlayerMode = GameType.SURVIVAL;

    /**
     * A click on a slot of the open menu: the client's menu is clicked, then, as the click packet does, the server's
     * menu as the server's player, told what the client's now holds so that the server's differing result syncs back.
     */
    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (containerId != menu.containerId) {
            return;
        }
        menu.clicked(slotId, mouseButton, clickType, player);
        Player server = NetworkRegistry.localPlayer();
        AbstractContainerMenu served = server == null ? null : server.containerMenu;
        if (served != null && containerId == served.containerId && !server.isSpectator() && served.stillValid(server)) {
            for (int slot = 0; slot < menu.slots.size() && slot < served.slots.size(); slot++) {
                served.setRemoteSlot(slot, menu.slots.get(slot).getItem());
            }
            served.setRemoteCarried(menu.getCarried());
            served.clicked(slotId, mouseButton, clickType, server);
            served.broadcastChanges();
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

    /**
     * The player right-clicks a block: NeoForge's event, the item's first use, the block and the item on the client's
     * side, then the same click by the server's player, as the use-on packet hands it over.
     */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hitResult) {
        InteractionResult result = ServerPlayerGameMode.useOnBlock(player, player.level(), player.getItemInHand(hand), hand, hitResult);
        if (NetworkRegistry.localPlayer() instanceof ServerPlayer server) {
            server.gameMode.useItemOn(server, server.level(), server.getItemInHand(hand), hand, hitResult);
        }
        return result;
    }

    public GameType getPlayerMode() {
        return localPlayerMode;
    }
}
