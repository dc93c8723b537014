package io.github.obleria.mekanismengineering.integration.mekanism.teleport;

import io.github.obleria.mekanismengineering.common.teleport.RandomRing;
import io.github.obleria.mekanismengineering.common.teleport.SafeSpots;
import io.github.obleria.mekanismengineering.common.teleport.TeleportCosts;
import io.github.obleria.mekanismengineering.config.ServerConfig;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;

/**
 * The random search: ring sampling, prefilter, try budget, per-tick candidate checks, and
 * the result once one lands.
 */
final class TeleportSearches {

    /** New candidates sampled per tick during a search. */
    private static final int CANDIDATES_PER_TICK = 4;

    private TeleportSearches() {
    }

    /** Starts a search after the enabled, tab, blocked-dimension and cooldown gates. */
    static void search(ServerPlayer player, TeleportSession session) {
        session.cancel(); // re-searching cancels whatever was in flight
        // The mode is set before the gates, so every refusal below is reported under random mode.
        session.mode = TeleportCosts.Mode.RANDOM;
        long now = player.server.getTickCount();
        String tabRefusal = TeleportRules.tabRefusal(TeleportCosts.Mode.RANDOM, player.level().dimension());
        // Only the origin is checked against the blocked list, because the search runs in the
        // player's own dimension. The gates run in this order: disabled, tab, blocked, cooldown.
        if (!ServerConfig.get(ServerConfig.TELEPORTER_ENABLED)) {
            session.refuse(TeleportRules.DISABLED);
        } else if (tabRefusal != null) {
            session.refuse(tabRefusal);
        } else if (TeleportRules.blocked(player.level().dimension())) {
            session.refuse(TeleportRules.BLOCKED_DIMENSION, player.level().dimension().location().toString());
        } else if (now < session.searchCooldownUntil) {
            session.refuse("cooldown", String.valueOf(Mth.ceil((session.searchCooldownUntil - now) / 20.0)));
        } else {
            session.phase = TeleporterView.Phase.SEARCHING;
            session.dimension = player.level().dimension();
            // Inside the spent window, a new search continues the earlier try count, rejects and
            // tried list.
            if (now >= session.searchSpentUntil) {
                // The spent window has passed: start a fresh try count and reject tally.
                session.triesDone = 0;
                // rejects is indexed by Reject ordinal, so its length must cover every Reject
                // value.
                session.rejects = new int[4];
                session.tried = new ArrayList<>();
            }
        }
    }

    /** Advances an active search: pending candidate check first, then up to 4 new ones per tick. */
    static void tickSearch(ServerPlayer player, TeleportSession session, MinecraftServer server) {
        tickSearch(player, session, server, server.getLevel(session.dimension));
    }

    private static void tickSearch(ServerPlayer player, TeleportSession session, MinecraftServer server,
            @Nullable ServerLevel level) {
        if (level == null) {
            session.refuse(TeleportRules.UNKNOWN_DIMENSION);
            session.sendView = true;
            return;
        }
        if (session.ticketChunk != null) {
            tickCandidate(session, server, level); // one pending chunk at a time
            return;
        }
        // The budget is read every tick, so a config change applies to a search already running.
        int tries = ServerConfig.get(ServerConfig.TELEPORTER_RANDOM_TRIES);
        for (int n = 0; n < CANDIDATES_PER_TICK && session.triesDone < tries; n++) {
            int min = ServerConfig.get(ServerConfig.TELEPORTER_RANDOM_MIN);
            int max = RandomRing.effectiveMax(min, ServerConfig.get(ServerConfig.TELEPORTER_RANDOM_MAX));
            double angle = player.getRandom().nextDouble() * Math.PI * 2;
            // Taking the square root of a value uniform over [min², max²] spreads points evenly
            // over the ring's area. Example: with min 100 and max 1000, half the samples fall
            // beyond about 711.
            double distance = Math.sqrt((double) min * min
                    + player.getRandom().nextDouble() * ((double) max * max - (double) min * min));
            // floor rounds negative offsets toward negative infinity, matching block coordinates.
            session.x = Mth.floor(player.getX() + Math.cos(angle) * distance);
            session.z = Mth.floor(player.getZ() + Math.sin(angle) * distance);
            Destinations.Reject reject = Destinations.prefilter(level, session.x, session.z);
            if (reject != null) {
                spend(session, server); // a rejected candidate still burns budget
                reject(session, reject);
                continue;
            }
            // Too many chunks loading right now: try again on a later tick.
            if (level.getChunkSource().getChunkNow(session.x >> 4, session.z >> 4) == null
                    && TeleportSessions.loadingCount() >= ServerConfig.get(ServerConfig.TELEPORTER_MAX_LOADS)) {
                // No try is spent here; the same budget is retried next tick.
                return;
            }
            // A session holds at most one chunk, so the remaining candidates for this tick wait
            // for it to resolve.
            TeleportTickets.hold(session, level, new ChunkPos(session.x >> 4, session.z >> 4));
            spend(session, server);
            session.loadingSince = server.getTickCount();
            return;
        }
        // The search is refused only when the budget is used up and no chunk is pending. The
        // cooldown applies after a failed search as well.
        if (session.triesDone >= tries) {
            session.refuse("random_none");
            session.searchCooldownUntil = server.getTickCount()
                    + ServerConfig.get(ServerConfig.TELEPORTER_SEARCH_COOLDOWN);
        }
        session.sendView = true;
    }

    /** Completes a pending search candidate for its chunk, once it has loaded. */
    private static void tickCandidate(TeleportSession session, MinecraftServer server, ServerLevel level) {
        LevelChunk chunk = level.getChunkSource().getChunkNow(session.ticketChunk.x, session.ticketChunk.z);
        if (chunk == null) {
            // A candidate whose chunk never loads is rejected after a timeout.
            if (server.getTickCount() - session.loadingSince > TeleportTickets.LOAD_TIMEOUT) {
                // The try was already spent when the ticket was taken. Rejecting releases the
                // ticket, so the next tick samples a fresh candidate.
                reject(session, Destinations.Reject.OTHER);
            }
            return;
        }
        SafeSpots.Terrain terrain = TeleportTerrain.of(session, level, chunk, true);
        session.checksRun++;
        SafeSpots.Spot spot = Destinations.surface(level, chunk, session.x, session.z, terrain);
        if (spot == null) {
            reject(session, Destinations.whyNot(level, chunk, session.x, session.z)); // recheck only to name the reason
        } else {
            session.found = session.triesDone; // 1-based: which attempt landed
            session.biome = level.getBiome(new BlockPos(spot.x(), spot.y(), spot.z())).unwrapKey()
                    .map(ResourceKey::location).orElse(null);
            session.ready(server, level, spot, spot.y());
            // A successful search also starts the search cooldown.
            session.searchCooldownUntil = server.getTickCount()
                    + ServerConfig.get(ServerConfig.TELEPORTER_SEARCH_COOLDOWN);
            session.sendView = true;
        }
    }

    /** Counts a non-landing candidate: releases the ticket, bumps its reason count, records its coordinates. */
    private static void reject(TeleportSession session, Destinations.Reject reject) {
        TeleportTickets.release(session);
        session.rejects[reject.ordinal()]++;
        // tried holds flattened pairs: x1, z1, x2, z2, and so on.
        session.tried.add(session.x);
        session.tried.add(session.z);
        session.sendView = true;
    }

    /** Burns one try of the budget, restarting the spent window. */
    private static void spend(TeleportSession session, MinecraftServer server) {
        session.triesDone++;
        // Every spend pushes the window further out, so continuous searching keeps the budget from
        // resetting.
        session.searchSpentUntil = server.getTickCount() + ServerConfig.get(ServerConfig.TELEPORTER_SEARCH_COOLDOWN);
    }
}
