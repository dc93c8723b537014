package io.github.obleria.mekanismengineering.integration.mekanism.teleport;

import io.github.obleria.mekanismengineering.common.teleport.SafeSpots;
import io.github.obleria.mekanismengineering.common.teleport.TeleportCosts;
import io.github.obleria.mekanismengineering.config.ServerConfig;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;

/**
 * Destination checks for coordinates mode: the start-time path ({@link #check}) that validates
 * the request, and the per-tick {@link #tickCheck} that inspects the loaded chunk.
 */
final class TeleportChecks {

    private TeleportChecks() {
    }

    /** Start-time path: resolve and feasibility-check the destination (COORDINATES mode). */
    static void check(ServerPlayer player, TeleportSession session, TeleporterRequestPayload request) {
        // Cancelling first means a new request replaces whatever the session had in flight, even
        // when it is then refused.
        session.cancel();
        session.mode = TeleportCosts.Mode.COORDINATES;
        if (!ServerConfig.get(ServerConfig.TELEPORTER_ENABLED)) {
            session.refuse(TeleportRules.DISABLED);
            return;
        }
        String tabRefusal = TeleportRules.tabRefusal(TeleportCosts.Mode.COORDINATES, player.level().dimension());
        if (tabRefusal != null) {
            session.refuse(tabRefusal);
            return;
        }
        // A malformed id and an unregistered one both reach checkIn as a null level, so both get
        // the unknown-dimension refusal.
        ResourceLocation id = ResourceLocation.tryParse(request.dimension());
        checkIn(player, session, request, id == null ? null : player.server.getLevel(ResourceKey.create(Registries.DIMENSION, id)));
    }

    /**
     * Refuses unknown or blocked dimensions, coordinates near the border and out-of-range heights,
     * then stores the destination on the session and starts the chunk check.
     */
    private static void checkIn(ServerPlayer player, TeleportSession session, TeleporterRequestPayload request,
            @Nullable ServerLevel level) {
        if (level == null) {
            session.refuse(TeleportRules.UNKNOWN_DIMENSION);
            return;
        }
        String blocked = TeleportRules.blockedAmong(player, level);
        if (blocked != null) {
            session.refuse(TeleportRules.BLOCKED_DIMENSION, blocked);
            return;
        }
        if (beyondBorder(level, request.x(), request.z())) {
            session.refuse("border");
            return;
        }
        // Surface requests skip the height window because their height comes from the terrain
        // later. Example: minimum build height -64 and ceiling 320 allow y from -63 to 318.
        int ceiling = Destinations.ceiling(level, false);
        if (!request.surface()
                && (request.y() < level.getMinBuildHeight() + 1 || request.y() > ceiling - 2)) {
            session.refuse("height",
                    String.valueOf(level.getMinBuildHeight() + 1), String.valueOf(ceiling - 2));
            return;
        }
        // The destination is written only after every gate has passed.
        session.dimension = level.dimension();
        session.x = request.x();
        session.y = request.y();
        session.z = request.z();
        session.surface = request.surface();
        session.phase = TeleporterView.Phase.LOADING;
        startCheck(session, level);
    }

    /** True when the coordinate is past the world clamp or within 16 blocks of the world border. */
    private static boolean beyondBorder(ServerLevel level, int x, int z) {
        // The border distance is measured from the block's centre, hence the 0.5 offsets.
        return Math.abs(x) > 29_999_000
                || Math.abs(z) > 29_999_000
                || level.getWorldBorder().getDistanceToBorder(x + 0.5, z + 0.5) < Destinations.BORDER_MARGIN;
    }

    /**
     * Holds the target chunk and checks it right away if it is already loaded; otherwise it is
     * checked on a later tick. Refuses as busy when too many chunks are loading at once, and
     * rate-limits restarts to one per 10 ticks.
     */
    private static void startCheck(TeleportSession session, ServerLevel level) {
        // Returning here refuses nothing. The session stays LOADING with no held chunk, so the
        // tick loop calls startOrRefuse again until the interval passes.
        long now = level.getServer().getTickCount();
        if (now < session.nextCheck) {
            return;
        }
        // The arithmetic shift floors, so negative blocks map correctly: x = -1 gives chunk -1,
        // and x = 37 gives chunk 2.
        ChunkPos chunk = new ChunkPos(session.x >> 4, session.z >> 4);
        // A chunk that is already loaded adds no load, so it bypasses the concurrent-load limit.
        if (level.getChunkSource().getChunkNow(chunk.x, chunk.z) == null
                && TeleportSessions.loadingCount() >= ServerConfig.get(ServerConfig.TELEPORTER_MAX_LOADS)) {
            session.refuse("busy");
            session.sendView = true;
            return;
        }
        // The interval is consumed only when a check actually starts, so a busy refusal does not
        // delay the next attempt.
        session.nextCheck = now + TeleportSessions.CHECK_INTERVAL;
        TeleportTickets.hold(session, level, chunk);
        session.loadingSince = now;
        // Ticking at once lets an already-loaded chunk resolve on the same tick.
        tickCheck(session, level.getServer());
    }

    /** Starts a check in the given level, or refuses when that level no longer exists. */
    static void startOrRefuse(TeleportSession session, @Nullable ServerLevel level) {
        if (level == null) {
            session.refuse(TeleportRules.UNKNOWN_DIMENSION);
            session.sendView = true;
        } else {
            startCheck(session, level);
        }
    }

    /** Completes a pending destination check for the held chunk, once it has loaded. */
    static void tickCheck(TeleportSession session, MinecraftServer server) {
        // The level is the one the ticket was taken in. When no ticket is held, the null case
        // below makes this a no-op.
        tickCheck(session, server, session.ticketLevel);
    }

    private static void tickCheck(TeleportSession session, MinecraftServer server, @Nullable ServerLevel level) {
        if (level == null) {
            return;
        }
        LevelChunk chunk = level.getChunkSource().getChunkNow(session.ticketChunk.x, session.ticketChunk.z);
        if (chunk == null) {
            // A missing chunk keeps waiting until the timeout is strictly exceeded, counted from
            // loadingSince.
            if (server.getTickCount() - session.loadingSince > TeleportTickets.LOAD_TIMEOUT) {
                session.refuse("load_timeout");
                session.sendView = true;
            }
            return;
        }
        SafeSpots.Terrain terrain = TeleportTerrain.of(session, level, chunk, false);
        // Only checks against a loaded chunk are counted.
        session.checksRun++;
        SafeSpots.Spot spot = session.surface
                ? Destinations.surface(level, chunk, session.x, session.z, terrain)
                : SafeSpots.find(terrain, session.x, session.y, session.z, SafeSpots.Limits.DEFAULT);
        if (spot == null) {
            session.refuse("unsafe");
        } else {
            // Surface requests report the found spot's height; block requests report the requested
            // y.
            session.ready(server, level, spot, session.surface ? spot.y() : session.y);
        }
        session.sendView = true;
    }
}
