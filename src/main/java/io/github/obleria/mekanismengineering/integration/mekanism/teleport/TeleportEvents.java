package io.github.obleria.mekanismengineering.integration.mekanism.teleport;

import java.util.Iterator;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Session lifecycle: the per-tick state machine, the player/server events that end sessions,
 * and the flush of the per-player view packets.
 */
final class TeleportEvents {

    /** Period of the destination-list push: once a second. */
    private static final int LIST_PERIOD = 20;

    private TeleportEvents() {
    }

    /** Registers every lifecycle listener this package owns. */
    static void register() {
        NeoForge.EVENT_BUS.addListener(TeleportEvents::onServerTick);
        NeoForge.EVENT_BUS.addListener(TeleportEvents::onLogout);
        NeoForge.EVENT_BUS.addListener(TeleportEvents::onDeath);
        NeoForge.EVENT_BUS.addListener(TeleportEvents::onChangedDimension);
        NeoForge.EVENT_BUS.addListener(ServerStoppingEvent.class, e -> onServerStopping());
    }

    /** Returns the charger when the player disconnects — same rule as closing the GUI. */
    private static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // The session is kept rather than removed, so it lives until keepUntil. A containerId of
        // -1 stops any later menu from matching it in screenOpen.
        if (event.getEntity() instanceof ServerPlayer player) {
            if (player.containerMenu instanceof QuantumTeleporterContainer menu) {
                menu.returnCharger(player, true);
            }
            TeleportSession session = TeleportSessions.SESSIONS.get(player.getUUID());
            if (session != null) {
                session.cancel();
                session.containerId = -1;
            }
        }
    }

    /** Death closes the player's session. */
    private static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            TeleportSessions.closed(player);
        }
    }

    /** A dimension change cancels any in-flight wait. */
    private static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            TeleportSession session = TeleportSessions.SESSIONS.get(player.getUUID());
            // Idle sessions are left alone, so no view is resent for them.
            if (session != null && session.phase != TeleporterView.Phase.IDLE) {
                session.cancel();
                session.sendView = true;
            }
        }
    }

    /** Drops every live session and ticket with the server. */
    private static void onServerStopping() {
        // Each session is cancelled before the map is cleared so it lets go of what it holds.
        // dropAll then removes any tickets still left.
        TeleportSessions.SESSIONS.values().forEach(TeleportSession::cancel);
        TeleportSessions.SESSIONS.clear();
        TeleportTickets.dropAll();
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        tick(event.getServer());
    }

    /** Ticks the live sessions, then the chunk tickets. */
    private static void tick(MinecraftServer server) {
        if (!TeleportSessions.SESSIONS.isEmpty()) {
            tickAll(server);
        }
        // Tickets tick even when there are no sessions.
        TeleportTickets.tick(server);
    }

    /** Ticks every session; offline players' sessions are kept until {@code keepUntil()} passes. */
    private static void tickAll(MinecraftServer server) {
        long now = server.getTickCount();
        Iterator<TeleportSession> it = TeleportSessions.SESSIONS.values().iterator();
        while (it.hasNext()) {
            TeleportSession session = it.next();
            ServerPlayer player = server.getPlayerList().getPlayer(session.player);
            // Offline sessions are cancelled every tick and removed through the iterator once
            // keepUntil passes, so the loop carries on over the rest.
            if (player == null) {
                session.cancel();
                if (now >= session.keepUntil()) {
                    it.remove();
                }
                continue;
            }
            // A session whose screen is closed is neither advanced nor flushed, but it stays in
            // the map.
            if (!screenOpen(player, session)) {
                if (session.phase != TeleporterView.Phase.IDLE) {
                    session.cancel();
                }
                continue;
            }
            tickOpen(player, session, server, now);
            TeleportViews.flush(player, session);
        }
    }

    /** True while the session's own teleporter menu is the player's open container. */
    private static boolean screenOpen(ServerPlayer player, TeleportSession session) {
        // Matching the container id stops a different teleporter menu, opened later, from driving
        // a stale session.
        return player.containerMenu instanceof QuantumTeleporterContainer menu
                && menu.containerId == session.containerId;
    }

    /** Drives one open session's current phase, then the periodic destination-list push. */
    private static void tickOpen(ServerPlayer player, TeleportSession session, MinecraftServer server, long now) {
        switch (session.phase) {
            case LOADING -> {
                if (session.ticketChunk != null) {
                    TeleportChecks.tickCheck(session, server);
                } else {
                    // No chunk held yet: start the check (or refuse if the level is gone).
                    TeleportChecks.startOrRefuse(session, server.getLevel(session.dimension));
                }
            }
            case SEARCHING -> TeleportSearches.tickSearch(player, session, server);
            case READY -> {
                // The comparison is strict, so the destination is still ready on the tick equal to
                // ticketUntil.
                if (now > session.ticketUntil) {
                    session.refuse("expired");
                    session.sendView = true;
                }
            }
            default -> { }
        }
        // The list is pushed at most once per LIST_PERIOD: a push at tick 100 schedules the next
        // for tick 120.
        if (now >= session.nextList) {
            session.nextList = now + LIST_PERIOD;
            session.sendList = true;
        }
    }
}
