package io.github.obleria.mekanismengineering.integration.mekanism;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Resets a server player's idle timer, the one {@code PlayerList} uses for its idle kick.
 */
public final class PlayerIdle {
    private PlayerIdle() {
    }

    /** Resets the idle timer of a {@link ServerPlayer}; does nothing for any other player. */
    public static void touch(Player player) {
        // Only a ServerPlayer has the timer; client-side players are left alone.
        if (player instanceof ServerPlayer server) {
            server.resetLastActionTime();
        }
    }
}
