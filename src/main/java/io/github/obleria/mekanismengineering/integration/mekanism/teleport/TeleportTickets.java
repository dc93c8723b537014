package io.github.obleria.mekanismengineering.integration.mekanism.teleport;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;

/** The chunk tickets the sessions hold, and the orphans left when a ticket is released while
 *  its chunk is still loading. */
final class TeleportTickets {

    /** Expires on its own after 1200 ticks. */
    static final TicketType<UUID> TICKET = TicketType.create("mekanismengineering:teleporter", UUID::compareTo, 1200);

    static final int LOAD_TIMEOUT = 200;

    /** Ticks an orphaned ticket may wait for its chunk. */
    private static final int ORPHAN_SLOT = 20;

    private static final List<Orphan> ORPHANS = new ArrayList<>();

    private record Orphan(ServerLevel level, ChunkPos chunk, UUID key, long since) {
    }

    private TeleportTickets() {
    }

    /** Pin {@code chunk} for the session, dropping whatever it pinned before. */
    static void hold(TeleportSession session, ServerLevel level, ChunkPos chunk) {
        // Releasing first keeps at most one ticket per session.
        release(session);
        // An orphan for the same chunk and player is replaced by the new ticket.
        if (!ORPHANS.isEmpty()) {
            // The same type, chunk, distance and key make the same ticket, so a left-over orphan
            // would later remove the new ticket when it is dropped.
            ORPHANS.removeIf(o -> o.level == level && o.chunk.equals(chunk) && o.key.equals(session.player));
        }
        level.getChunkSource().addRegionTicket(TICKET, chunk, 0, session.player);
        session.ticketLevel = level;
        session.ticketChunk = chunk;
        session.ticketsPosed++;
    }

    /** Let go, or put on the list of tickets that must eventually leave. */
    static void release(TeleportSession session) {
        if (session.ticketChunk == null) {
            return;
        }
        // A ticket whose chunk is still loading is kept for a while as an orphan; any other is
        // removed now.
        if (!session.loading()
                || session.ticketLevel.getChunkSource().getChunkNow(session.ticketChunk.x, session.ticketChunk.z) != null) {
            session.ticketLevel.getChunkSource().removeRegionTicket(TICKET, session.ticketChunk, 0, session.player);
        } else {
            // The orphan keeps loadingSince, so ORPHAN_SLOT counts from when loading began, not
            // from the release.
            ORPHANS.add(new Orphan(session.ticketLevel, session.ticketChunk, session.player, session.loadingSince));
        }
        // These are cleared on both paths, so loading() turns false and a second release does
        // nothing.
        session.ticketLevel = null;
        session.ticketChunk = null;
    }

    /** How many orphaned tickets are still held. */
    static int orphans() {
        return ORPHANS.size();
    }

    /** Drop the orphans whose chunk has loaded or whose time is up. */
    static void tick(MinecraftServer server) {
        if (ORPHANS.isEmpty()) {
            return;
        }
        long now = server.getTickCount();
        ORPHANS.removeIf(o -> {
            // With since at 100 and a slot of 20, the orphan goes at tick 121 at the latest, or
            // earlier once its chunk is there.
            boolean over = now - o.since > ORPHAN_SLOT
                    || o.level.getChunkSource().getChunkNow(o.chunk.x, o.chunk.z) != null;
            if (over) {
                drop(o);
            }
            return over;
        });
    }

    /** Removes every orphaned ticket at once. */
    static void dropAll() {
        // Every ticket is removed first, then the list is cleared, so the list is not changed
        // while it is being iterated.
        ORPHANS.forEach(TeleportTickets::drop);
        ORPHANS.clear();
    }

    private static void drop(Orphan orphan) {
        orphan.level.getChunkSource().removeRegionTicket(TICKET, orphan.chunk, 0, orphan.key);
    }
}
