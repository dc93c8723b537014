package io.github.obleria.mekanismengineering.integration.mekanism.teleport;

import io.github.obleria.mekanismengineering.common.teleport.TeleportCosts;
import io.github.obleria.mekanismengineering.config.ServerConfig;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.jetbrains.annotations.Nullable;

/**
 * The policy reads behind every gate: server config, blocked dimensions, and the energy cost.
 * Stateless — pure readers of config.
 */
final class TeleportRules {

    /** Refusal keys the rules themselves emit. */
    static final String DISABLED = "disabled";
    static final String UNKNOWN_DIMENSION = "unknown_dimension";
    static final String BLOCKED_DIMENSION = "blocked_dimension";

    private TeleportRules() {
    }

    /** Energy cost of one jump in the given mode, against the configured capacity. */
    static long cost(TeleportCosts.Mode mode) {
        return TeleportCosts.cost(ServerConfig.get(ServerConfig.TELEPORTER_ENERGY_CAPACITY), percent(mode));
    }

    /** Configured cost share for a mode. */
    static double percent(TeleportCosts.Mode mode) {
        // The switch expression must cover every enum constant, so adding a mode fails to compile
        // until its cost key is added.
        return ServerConfig.get(switch (mode) {
            case TELEPORTER -> ServerConfig.TELEPORTER_COST_TELEPORTER;
            case COORDINATES -> ServerConfig.TELEPORTER_COST_COORDINATES;
            case RANDOM -> ServerConfig.TELEPORTER_COST_RANDOM;
        });
    }

    /** The first blocked endpoint among destination then origin, or {@code null} when neither is. */
    @Nullable
    static String blockedAmong(ServerPlayer player, ServerLevel destination) {
        // The destination is checked first, so when both ends are blocked the destination id is
        // the one reported.
        if (blocked(destination.dimension())) {
            return destination.dimension().location().toString();
        }
        return blocked(player.level().dimension())
                ? player.level().dimension().location().toString()
                : null;
    }

    /** The configured blocked-dimensions list. */
    static boolean blocked(ResourceKey<Level> dimension) {
        return listed(ServerConfig.TELEPORTER_BLOCKED_DIMENSIONS, dimension);
    }

    /** Config membership by registry id. */
    private static boolean listed(ModConfigSpec.ConfigValue<List<? extends String>> dimensions, ResourceKey<Level> dimension) {
        // Until the config spec has loaded, no dimension counts as listed, so nothing is blocked.
        return ServerConfig.SPEC.isLoaded() && dimensions.get().contains(dimension.location().toString());
    }

    /**
     * Why a mode's tab is refused from the given dimension, or {@code null} when it's
     * reachable. Checks, searches, and jumps all consult this.
     */
    @Nullable
    static String tabRefusal(TeleportCosts.Mode mode, ResourceKey<Level> from) {
        // This reads the separate tab-blocked list and checks only the origin dimension.
        return TeleportCosts.tabRefusal(mode,
                ServerConfig.get(ServerConfig.TELEPORTER_ALLOW_COORDINATES),
                ServerConfig.get(ServerConfig.TELEPORTER_ALLOW_RANDOM),
                listed(ServerConfig.TELEPORTER_TABS_BLOCKED_DIMENSIONS, from));
    }
}
