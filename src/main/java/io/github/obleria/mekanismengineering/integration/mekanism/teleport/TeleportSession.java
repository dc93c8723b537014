/*
 * Holds one player's server-side teleporter state between requests. It records which open menu and
 * request it answers, and the phase and tab of the current answer. It also records the chunk
 * ticket held, the candidate spot and search results, cooldown deadlines in server ticks, and
 * counters of work done. ready, refuse, fail and cancel move the session between phases. refuse
 * and cancel release the ticket through TeleportTickets first, while ready keeps it and sets a new
 * deadline for it. Other classes in the package read and write these fields directly, with no
 * accessors in between.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.teleport;

import io.github.obleria.mekanismengineering.common.teleport.SafeSpots;
import io.github.obleria.mekanismengineering.common.teleport.TeleportCosts;
import io.github.obleria.mekanismengineering.config.ServerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

final class TeleportSession {

    final UUID player;

    /**
     * -1 means no menu is open; TeleportViews.flush sends nothing while it is negative.
     */
    int containerId = -1;

    /**
     * Starting at -1 lets a first request id of 0 or more pass the staleness test in
     * TeleportSessions.request.
     */
    int requestId = -1;

    /** The tab this answer is about. */
    TeleportCosts.Mode mode = TeleportCosts.Mode.TELEPORTER;

    TeleporterView.Phase phase = TeleporterView.Phase.IDLE;

    /**
     * Asks the next flush to send the view; flush clears it once sent.
     */
    boolean sendView;

    /**
     * Asks the next flush to rebuild the teleporter list; flush clears it whether or not the list
     * is sent.
     */
    boolean sendList;

    /**
     * Hash of the last list sent, reset to 0 when a menu opens so the first list goes out unless
     * its own hash is 0.
     */
    int listHash;

    long nextList;

    /**
     * The held ticket; ticketChunk is null when none is held, and loading() and
     * TeleportTickets.release both test it.
     */
    ServerLevel ticketLevel;
    ChunkPos ticketChunk;
    long ticketUntil;
    long loadingSince;

    ResourceKey<Level> dimension;
    int x;
    int y;
    int z;

    boolean surface;

    int triesDone;
    int[] rejects = new int[4];
    List<Integer> tried = new ArrayList<>();

    GlobalPos arrival;
    int dropped;
    int shifted;

    int found;

    String reason = "";
    List<String> args = List.of();

    ResourceLocation biome;

    long searchCooldownUntil;
    long jumpCooldownUntil;

    long nextCheck;

    long searchSpentUntil;

    long terrainReads;
    int checksRun;
    int ticketsPosed;

    TeleportSession(UUID player) {
        this.player = player;
    }

    /**
     * True only while a ticket is held and the phase is LOADING or SEARCHING, so a READY session
     * keeping its ticket does not count.
     */
    boolean loading() {
        return ticketChunk != null && (phase == TeleporterView.Phase.LOADING || phase == TeleporterView.Phase.SEARCHING);
    }

    /**
     * The latest of the four deadlines, in server ticks: the tick until which some cooldown or
     * pending check still applies.
     */
    long keepUntil() {
        return Math.max(Math.max(searchCooldownUntil, searchSpentUntil), Math.max(jumpCooldownUntil, nextCheck));
    }

    /** A spot we can take the player to; its chunk ticket is kept for the load timeout. */
    void ready(MinecraftServer server, ServerLevel level, SafeSpots.Spot spot, int from) {
        phase = TeleporterView.Phase.READY;
        arrival = GlobalPos.of(level.dimension(), new BlockPos(spot.x(), spot.y(), spot.z()));
        // Positive when the spot lies below the starting height: from 70 and a spot at y 64 give
        // 6.
        dropped = from - spot.y();
        // Largest horizontal offset from the requested column: offsets of 3 in x and -5 in z give
        // 5.
        shifted = Math.max(Math.abs(spot.x() - x), Math.abs(spot.z() - z));
        reason = "";
        args = List.of();
        // The ticket stays for the configured load timeout counted from this server tick.
        ticketUntil = server.getTickCount() + ServerConfig.get(ServerConfig.TELEPORTER_LOAD_TIMEOUT);
    }

    /** Give up, and say why. */
    void refuse(String key, String... values) {
        // Released while the phase is still the old one, because release reads loading(), which
        // reads phase, to decide between removing and orphaning the ticket.
        TeleportTickets.release(this);
        phase = TeleporterView.Phase.REFUSED;
        arrival = null;
        reason = key;
        args = List.of(values);
    }

    /** Report a problem; a ready answer for the same tab stays ready, anything else is refused. */
    void fail(TeleportCosts.Mode about, String key, String... values) {
        // Only a READY answer for the same tab survives a failure: it keeps its arrival and ticket
        // and just gains the reason.
        if (mode == about && phase == TeleporterView.Phase.READY) {
            reason = key;
            args = List.of(values);
        } else {
            refuse(key, values);
            // Set after refuse so the refusal is reported under the tab that failed.
            mode = about;
        }
    }

    /** Drop whatever is under way and go back to idle. */
    void cancel() {
        // Released before phase becomes IDLE, since release decides through loading() whether the
        // ticket is orphaned.
        TeleportTickets.release(this);
        phase = TeleporterView.Phase.IDLE;
        arrival = null;
        reason = "";
        args = List.of();
        found = 0;
        biome = null;
    }

}
