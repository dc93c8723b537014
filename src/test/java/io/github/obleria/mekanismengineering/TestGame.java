package io.github.obleria.mekanismengineering;

import host.Game;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.chunk.ChunkSource;

/** The game the tests share: loaded once by the start's own host, with a running server. */
public final class TestGame {

    private static Game game;

    private TestGame() {
    }

    public static synchronized Game get() {
        if (game == null) {
            Path folder = Path.of("target", "test-run");
            // Each run starts from a new world and new config files, as on a clean clone.
            try (Stream<Path> files = Files.exists(folder) ? Files.walk(folder) : Stream.empty()) {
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

    /** The client's copy of the overworld: in this one process it reads the server's chunks and recipes. */
    public static ClientLevel clientLevel() {
        ServerLevel server = overworld();
        return new ClientLevel(server.dimension(), server.dimensionType()) {
            @Override
            public ChunkSource getChunkSource() {
                return server.getChunkSource();
            }

            @Override
            public GameRules getGameRules() {
                return server.getGameRules();
            }

            @Override
            public RecipeManager getRecipeManager() {
                return server.getRecipeManager();
            }

            @Override
            public MinecraftServer getServer() {
                return null;
            }

            @Override
            public RegistryAccess registryAccess() {
                return server.registryAccess();
            }

            @Override
            public List<? extends Player> players() {
                return server.players();
            }
        };
    }
}
