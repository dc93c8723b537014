package io.github.obleria.mekanismengineering.integration.mekanism.teleport;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.common.teleport.TeleportCosts;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.Nullable;

/**
 * C2S: a teleport request from the Quantum Teleporter menu, naming the request kind, the cost mode
 * and the destination. Request and mode travel as enum indices; an index out of range reads back
 * as null.
 */
public record TeleporterRequestPayload(int containerId, int requestId, int requestIndex, int modeIndex,
      String dimension, int x, int y, int z, boolean surface) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<TeleporterRequestPayload> PAYLOAD_TYPE = new CustomPacketPayload.Type<>(MekanismEngineering.rl("teleporter_request"));

    public static final StreamCodec<FriendlyByteBuf, TeleporterRequestPayload> STREAM_CODEC = StreamCodec.of(
          (buf, p) -> {
              buf.writeVarInt(p.containerId);
              buf.writeVarInt(p.requestId);
              buf.writeVarInt(p.requestIndex);
              buf.writeVarInt(p.modeIndex);
              // The dimension id is capped at 256 characters, and the reader uses the same cap.
              buf.writeUtf(p.dimension, 256);
              buf.writeInt(p.x);
              buf.writeInt(p.y);
              buf.writeInt(p.z);
              buf.writeBoolean(p.surface);
          },
          buf -> new TeleporterRequestPayload(buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                buf.readUtf(256), buf.readInt(), buf.readInt(), buf.readInt(), buf.readBoolean())
    );

    /** Builds a request naming the request kind and the mode by their enum positions. */
    public static TeleporterRequestPayload of(int containerId, int requestId, TeleportSessions.Request request, TeleportCosts.Mode mode,
                                              String dimension, int x, int y, int z, boolean surface) {
        // Ordinals travel on the wire, so client and server must share the same order of Request
        // and Mode constants. Reordering or inserting a constant changes what an index means.
        return new TeleporterRequestPayload(containerId, requestId, request.ordinal(), mode.ordinal(), dimension, x, y, z, surface);
    }

    /** The request kind it names, or null when the index does not map to one. */
    @Nullable
    public TeleportSessions.Request request() {
        // The index comes from the client, so it is bounds-checked instead of indexing values()
        // directly. Callers must handle null.
        return requestIndex >= 0 && requestIndex < TeleportSessions.Request.values().length ? TeleportSessions.Request.values()[requestIndex] : null;
    }

    /** The cost mode it names, or null when the index does not map to one. */
    @Nullable
    public TeleportCosts.Mode mode() {
        return modeIndex >= 0 && modeIndex < TeleportCosts.Mode.values().length ? TeleportCosts.Mode.values()[modeIndex] : null;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return PAYLOAD_TYPE;
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar(MekanismEngineering.protocolVersion()).playToServer(PAYLOAD_TYPE, STREAM_CODEC, TeleporterRequestPayload::handle);
    }

    private static void handle(TeleporterRequestPayload request, IPayloadContext context) {
        // Only server players are handled; the request is ignored for any other player type.
        if (context.player() instanceof ServerPlayer player) {
            apply(player, request);
        }
    }

    /**
     * Passes the request on when the player's open menu is the one it names and is still valid.
     * Returns whether it was passed on.
     */
    public static boolean apply(ServerPlayer player, TeleporterRequestPayload request) {
        // Any request counts as player activity for idle tracking.
        player.resetLastActionTime();
        // The id check drops requests aimed at a menu that has been closed or replaced. stillValid
        // is checked on every request, not just when the menu opens. Idle time is reset even when
        // the request is refused.
        if (player.containerMenu instanceof QuantumTeleporterContainer menu && menu.containerId == request.containerId && menu.stillValid(player)) {
            TeleportSessions.request(player, menu, request);
            return true;
        }
        return false;
    }
}
