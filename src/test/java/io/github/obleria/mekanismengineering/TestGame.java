package io.github.obleria.mekanismengineering;

import host.Game;

import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;

/** The game the tests share: loaded once by the start's own host, with a running server. */
public final class TestGame {

    private static Game game;

    private TestGame() {
    }

    public static synchronized Game get() {
        if (game == null) {
            game = Game.load(Path.of("target", "test-run"));
            game.startServer();
        }
        return game;
    }

    public static ServerLevel overworld() {
        return get().server().overworld();
    }
}
