/*
 * Delivers one request's TeleporterView from server to client and applies it to the open menu. The
 * codec writes the container id as a VarInt, followed by the view in TeleporterView's own
 * encoding, and reads them back in the same order.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.teleport;

import io.github.obleria.mekanismengineering.MekanismEngineering;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * S2C: the current request view for an open Quantum Teleporter menu.
 */
public record TeleporterStatePayload(int containerId, TeleporterView view) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<TeleporterStatePayload> PAYLOAD_TYPE = new CustomPacketPayload.Type<>(MekanismEngineering.rl("teleporter_state"));

    public static final StreamCodec<FriendlyByteBuf, TeleporterStatePayload> STREAM_CODEC = StreamCodec.of(
          (buf, p) -> {
              buf.writeVarInt(p.containerId);
              TeleporterView.STREAM_CODEC.encode(buf, p.view);
          },
          buf -> new TeleporterStatePayload(buf.readVarInt(), TeleporterView.STREAM_CODEC.decode(buf))
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return PAYLOAD_TYPE;
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Registered client-bound for the play phase under the mod's protocol version, which both
        // sides must share.
        event.registrar(MekanismEngineering.protocolVersion()).playToClient(PAYLOAD_TYPE, STREAM_CODEC, TeleporterStatePayload::handle);
    }

    private static void handle(TeleporterStatePayload state, IPayloadContext context) {
        // The view is applied only when the player's current menu is a QuantumTeleporterContainer
        // with the sent id; a view for a menu already closed is ignored.
        if (context.player().containerMenu instanceof QuantumTeleporterContainer menu && menu.containerId == state.containerId) {
            menu.setView(state.view);
        }
    }
}
