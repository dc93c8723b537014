/*
 * Carries one Companion hand status for a player entity chosen by id. It wraps a
 * CompanionStatusPayload whose slot is 0 or 40, which CompanionStatusClient maps to main hand and
 * off hand. The codec writes the entity id followed by the wrapped payload's own encoding.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.network;

import io.netty.handler.codec.DecoderException;

import java.util.function.Consumer;

/** Held-Companion status for a player entity's main or off hand. */
public record CompanionEquipmentStatusPayload(int entityId, CompanionStatusPayload hand) {
    public CompanionEquipmentStatusPayload {
        // Only slots 0 and 40 name a hand, and a negative entity id is refused while decoding.
        if (entityId < 0 || (hand.slot() != 0 && hand.slot() != 40)) {
            throw new DecoderException("Invalid Companion equipment target");
        }
    }

    public static final PacketCodec<CompanionEquipmentStatusPayload> STREAM_CODEC =
          new PacketCodec<>((buf, payload) -> {
              buf.m_130130_(payload.entityId);
              CompanionStatusPayload.STREAM_CODEC.encode(buf, payload.hand);
          }, buf -> new CompanionEquipmentStatusPayload(buf.m_130242_(),
                CompanionStatusPayload.STREAM_CODEC.decode(buf)));

    /**
     * Until setClientHandler is called, received packets are silently ignored.
     */
    private static Consumer<CompanionEquipmentStatusPayload> clientHandler = state -> {
    };

    public static void setClientHandler(Consumer<CompanionEquipmentStatusPayload> handler) {
        clientHandler = handler;
    }

    public static void dispatchClient(final CompanionEquipmentStatusPayload state) {
        clientHandler.accept(state);
    }
}
