/*
 * Keeps one TeleportSession per player UUID and routes the teleporter menu's events to it. opened
 * resets the session for a new menu, and closed cancels it. request ignores stale ids, hands
 * CHECK, SEARCH, TELEPORT or CANCEL to its handler, and then flushes a fresh view. The other
 * static methods read the session map for status displays or pass straight through to
 * TeleportRules and TeleportViews.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.teleport;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.LogText;
import io.github.obleria.mekanismengineering.common.WarnOnce;
import io.github.obleria.mekanismengineering.common.teleport.TeleportCosts;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public final class TeleportSessions {

    public enum Request {
        CHECK,
        SEARCH,
        TELEPORT,
        CANCEL
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    public static final int CHECK_INTERVAL = 10;

    /**
     * Entries are made on first open or request; closed cancels a session but leaves it in the
     * map.
     */
    static final Map<UUID, TeleportSession> SESSIONS = new HashMap<>();

    private TeleportSessions() {
    }

    public static void register() {
        TeleportEvents.register();
    }

    static void opened(ServerPlayer player, QuantumTeleporterContainer menu) {
        TeleportSession session = SESSIONS.computeIfAbsent(player.getUUID(), TeleportSession::new);
        // Cancelling first releases any ticket and clears any answer left from an earlier menu
        // before the new container id is recorded.
        session.cancel();
        session.containerId = menu.containerId;
        session.requestId = -1;
        session.sendView = true;
        session.sendList = true;
        // Zero makes the first flush compare the list against a fresh hash.
        session.listHash = 0;
    }

    static void closed(ServerPlayer player) {
        TeleportSession session = SESSIONS.get(player.getUUID());
        if (session != null) {
            session.cancel();
            session.containerId = -1;
        }
    }

    static void request(ServerPlayer player, QuantumTeleporterContainer menu, TeleporterRequestPayload packet) {
        TeleportSession session = SESSIONS.computeIfAbsent(player.getUUID(), TeleportSession::new);
        // A request naming a different container than the recorded one is handled as a new
        // opening, which cancels the old work and resets the request id.
        if (session.containerId != menu.containerId) {
            opened(player, menu);
        }
        // A stale or repeated request id changes nothing.
        if (packet.requestId() <= session.requestId) {
            return;
        }
        // The id is consumed before the null checks below, so a packet with a null kind or mode
        // still cannot be replayed.
        session.requestId = packet.requestId();

        Request kind = packet.request();
        TeleportCosts.Mode choice = packet.mode();
        if (kind == null || choice == null) {
            return;
        }
        switch (kind) {
            case CHECK -> TeleportChecks.check(player, session, packet);
            case SEARCH -> TeleportSearches.search(player, session);
            case TELEPORT -> TeleportJumps.teleport(player, menu, session, choice);
            case CANCEL -> {
                // mode is set after cancel so the idle view reports the tab the player picked.
                session.cancel();
                session.mode = choice;
            }
        }
        // Every dispatched request ends with a view sent back, even when the handler changed
        // nothing.
        session.sendView = true;
        TeleportViews.flush(player, session);
    }

    /** Chunk loads under way, orphaned tickets included. */
    public static int loadingCount() {
        // Each orphaned ticket counts once, then each session whose loading() holds adds one.
        int count = TeleportTickets.orphans();
        for (TeleportSession session : SESSIONS.values()) {
            if (session.loading()) {
                count++;
            }
        }
        return count;
    }

    /** Sessions loading that do not hold a ticket yet. */
    public static int waitingChecks() {
        int count = 0;
        for (TeleportSession session : SESSIONS.values()) {
            // Unlike loading(), this counts LOADING sessions with no ticket posed yet; SEARCHING
            // ones are left out.
            if (session.phase == TeleporterView.Phase.LOADING && session.ticketChunk == null) {
                count++;
            }
        }
        return count;
    }

    /** @param terrainReads terrain cells read
     *  @param checksRun    checks run
     *  @param ticketsPosed chunk tickets posed for this player */
    public record Counters(long terrainReads, int checksRun, int ticketsPosed) {
    }

    @Nullable
    public static Counters countersFor(UUID player) {
        TeleportSession session = SESSIONS.get(player);
        // Null for a player without a session; otherwise a snapshot of the three counters at this
        // moment.
        return session == null ? null
                : new Counters(session.terrainReads, session.checksRun, session.ticketsPosed);
    }

    /** Does this player hold a chunk ticket right now? */
    public static boolean holdsTicket(UUID player) {
        TeleportSession session = SESSIONS.get(player);
        return session != null && session.ticketChunk != null;
    }

    @Nullable
    public static TeleporterView viewFor(ServerPlayer player) {
        TeleportSession session = SESSIONS.get(player.getUUID());
        // The current server tick lets the view turn cooldown deadlines into remaining ticks.
        return session == null ? null : TeleportViews.view(session, player.server.getTickCount());
    }

    /** What the list tab shows for this player. */
    public static List<TeleporterEntry> teleporters(ServerPlayer player) {
        return TeleportViews.teleporters(player);
    }

    /** What a jump from {@code mode} costs ({@link TeleportRules#percent}). */
    public static double percent(TeleportCosts.Mode mode) {
        return TeleportRules.percent(mode);
    }

    /** Why {@code mode} cannot start a check from {@code from}, {@code null} when it can
     *  ({@link TeleportRules#tabRefusal}). */
    @Nullable
    public static String tabRefusal(TeleportCosts.Mode mode, ResourceKey<Level> from) {
        return TeleportRules.tabRefusal(mode, from);
    }

    /** Logs a warning only the first time {@code key} is seen. */
    static void warnOnce(String key, String message, Object... args) {
        // WarnOnce.first decides, so later calls with the same key log nothing.
        if (WarnOnce.first(key)) {
            LOGGER.warn("{}", LogText.format(message, args));
        }
    }
}
