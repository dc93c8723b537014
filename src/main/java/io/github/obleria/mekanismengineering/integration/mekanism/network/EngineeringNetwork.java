/*
 * Static forwarders that send a custom payload through NeoForge's PacketDistributor to one of
 * three destinations: the server, a single player, or every player tracking a chunk.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Thin wrapper over NeoForge's {@link PacketDistributor} for sending the mod's payloads.
 */
public final class EngineeringNetwork {

    private EngineeringNetwork() {
    }

    public static void sendToServer(CustomPacketPayload packet) {
        PacketDistributor.sendToServer(packet);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload packet) {
        PacketDistributor.sendToPlayer(player, packet);
    }

    /**
     * Reaches only players whose clients currently track the given chunk of that level, so a
     * player elsewhere gets nothing.
     */
    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos chunk, CustomPacketPayload packet) {
        PacketDistributor.sendToPlayersTrackingChunk(level, chunk, packet);
    }
}
