// Stand-in for Minecraft: the player this client controls; its game mode comes from the client's controller; closing its
// menu closes the server's too, as the close packet does, its sneaking reaches the server's player, and the messages it
// is shown go to the in-game GUI.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.minecraft = minecraft;
    }

    /** The close packet reaches the server's player, then the client closes its side. */
    @Override
    public void closeContainer() {
        if (NetworkRegistry.localPlayer() instanceof ServerPlayer server) {
            server.doCloseContainer();
        }
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }

    /** Sneaking reaches the server's player too, as the player command packet hands it on. */
    @Override
    public void setShiftKeyDown(boolean shiftKeyDown) {
        super.setShiftKeyDown(shiftKeyDown);
        if (NetworkRegistry.localPlayer() instanceof ServerPlayer server) {
            server.setShiftKeyDown(shiftKeyDown);
        }
    }

    /** As the in-game GUI shows it: an action-bar message over the hotbar, else a chat line. */
    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        if (actionBar) {
            minecraft.gui.setOverlayMessage(message, false);
        } else {
            minecraft.gui.getChat().addMessage(message);
        }
    }

    @Override
    public boolean isCreative() {
        return minecraft.gameMode != null && minecraft.gameMode.getPlayerMode() == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return minecraft.gameMode != null && minecraft.gameMode.getPlayerMode() == GameType.SPECTATOR;
    }
}
