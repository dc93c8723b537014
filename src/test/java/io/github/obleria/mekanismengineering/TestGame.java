package io.github.obleria.mekanismengineering;

import host.Game;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** The game the tests share: loaded once by the start's own host, with a running server. */
public final class TestGame {

    private static Game game;

    private TestGame() {
    }

    /**
     * Synchronized so that only one game loads, even when tests call in from several threads.
     */
    public static synchronized Game get() {
        if (game == null) {
            Path folder = Path.of("target", "test-run");
            // Each run starts from a new world and new config files, as on a clean clone.
            try (Stream<Path> files = Files.exists(folder) ? Files.walk(folder) : Stream.empty()) {
                // Reverse order deletes each folder's files before the folder itself, since a
                // folder must be empty to go. Failed deletes are ignored.
                files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            game = Game.load(folder);
            game.startServer();
        }
        return game;
    }

    public static ServerLevel overworld() {
        return get().server().overworld();
    }

    /** The client's player on the server: the player who joined first, as in single player (one joins now if none has). */
    public static ServerPlayer clientPlayer() {
        Game game = get();
        if (Minecraft.getInstance().player == null) {
            game.join("client_player");
        }
        // The server's player is found by the client player's UUID.
        return game.server().getPlayerList().getPlayer(Minecraft.getInstance().player.getUUID());
    }

    /** The client's player takes a new one of the item in hand and uses it in the air twice: it claims it, then opens it. */
    public static Screen claimAndOpenInHand(ItemLike item) {
        clientPlayer().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        get().tick();
        Minecraft client = Minecraft.getInstance();
        client.gameMode.useItem(client.player, InteractionHand.MAIN_HAND);
        client.gameMode.useItem(client.player, InteractionHand.MAIN_HAND);
        return client.screen;
    }
}
