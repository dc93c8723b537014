/*
 * Builds what the client is told from a session: a TeleporterView snapshot and the teleporter
 * list. Both are sent through EngineeringNetwork and tagged with the session's container id.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.teleport;

import io.github.obleria.mekanismengineering.common.teleport.TeleportCosts;
import io.github.obleria.mekanismengineering.integration.mekanism.network.EngineeringNetwork;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerPlayer;

/** What the player is told: the answer to his question, and the list his dropdown shows. */
final class TeleportViews {

    private TeleportViews() {
    }

    /** Send the view when asked for, and the teleporter list when it changed. */
    static void flush(ServerPlayer player, TeleportSession session) {
        // With no menu open nothing is sent and both flags stay set for a later flush.
        if (session.containerId < 0) {
            return;
        }
        if (session.sendView) {
            // Cleared before sending, so a send that throws does not resend on the next flush.
            session.sendView = false;
            EngineeringNetwork.sendToPlayer(player,
                    new TeleporterStatePayload(session.containerId, view(session, player.server.getTickCount())));
        }
        if (session.sendList) {
            session.sendList = false;
            List<TeleporterEntry> entries = teleporters(player);
            // The list is sent only when its hash differs from the last one sent, so an unchanged
            // list costs no packet.
            int hash = entries.hashCode();
            if (hash != session.listHash) {
                session.listHash = hash;
                EngineeringNetwork.sendToPlayer(player,
                        new TeleporterListPayload(session.containerId, entries));
            }
        }
    }

    static TeleporterView view(TeleportSession session, long now) {
        // The random tab also waits for its search cooldown.
        long until = session.mode == TeleportCosts.Mode.RANDOM
                ? Math.max(session.searchCooldownUntil, session.jumpCooldownUntil) : session.jumpCooldownUntil;
        // Remaining cooldown is clamped at 0 and cast to int: until 120 at now 150 gives 0, and
        // until 150 at now 120 gives 30; an empty tried list becomes TeleporterView.NONE.
        return new TeleporterView(session.requestId, session.mode, session.phase, Optional.ofNullable(session.arrival),
                session.dropped, session.shifted, session.reason, session.args, session.rejects, session.found,
                session.tried.isEmpty() ? TeleporterView.NONE
                        : session.tried.stream().mapToInt(Integer::intValue).toArray(),
                Optional.ofNullable(session.biome), (int) Math.max(0L, until - now));
    }

    static List<TeleporterEntry> teleporters(ServerPlayer player) {
        return TeleporterLists.entries(player.getUUID(), GlobalPos.of(player.level().dimension(), player.blockPosition()));
    }
}
