// Stand-in for NeoForge: PacketDistributor, sends payloads; in the one process each goes straight to its handler. Only the
// client's player has a client: a payload for it is handled with the client's player, one for another player reaches none.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** From the local client to the server; dropped when no local player is connected. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player sender = NetworkRegistry.localPlayer();
        if (sender == null) return;
        NetworkRegistry.deliver(NetworkRegistry.Direction.TO_SERVER, payload, sender);
        for (CustomPacketPayload more : payloads) NetworkRegistry.deliver(NetworkRegistry.Direction.TO_SERVER, more, sender);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player receiver = Minecraft.getInstance().player;
        if (player != NetworkRegistry.localPlayer() || receiver == null) return;
        NetworkRegistry.deliver(NetworkRegistry.Direction.TO_CLIENT, payload, receiver);
        for (CustomPacketPayload more : payloads) NetworkRegistry.deliver(NetworkRegistry.Direction.TO_CLIENT, more, receiver);
    }

    /** To the players of the level; every player of the level counts as tracking the chunk. */
    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos chunkPos, CustomPacketPayload payload,
            CustomPacketPayload... payloads) {
        for (ServerPlayer player : level.players()) {
            sendToPlayer(player, payload, payloads);
        }
    }
}
