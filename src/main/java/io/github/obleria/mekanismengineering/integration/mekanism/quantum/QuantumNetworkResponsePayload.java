/*
 * Carries a built network view from server to client, labelled with the id of the menu it was
 * built for. STREAM_CODEC writes the id as a var-int followed by the compound tag. register binds
 * that codec and the handler to the client-bound direction under the shared protocol version. The
 * handler passes the tag to the player's open menu only when that menu is a QuantumNetworkMenu
 * with the same id.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record QuantumNetworkResponsePayload(int containerId, CompoundTag view) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<QuantumNetworkResponsePayload> PAYLOAD_TYPE =
            new CustomPacketPayload.Type<>(MekanismEngineering.rl("quantum_network_response"));

    /**
     * The getters in composite must stay in the constructor's order (containerId, then view), or
     * encoding and decoding stop matching.
     */
    public static final StreamCodec<ByteBuf, QuantumNetworkResponsePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, QuantumNetworkResponsePayload::containerId,
                    ByteBufCodecs.COMPOUND_TAG, QuantumNetworkResponsePayload::view,
                    QuantumNetworkResponsePayload::new);

    /**
     * Only a client-bound handler is registered, so a server-side receipt of this payload is never
     * wired up here.
     */
    public static void register(final RegisterPayloadHandlersEvent event) {
        event.registrar(MekanismEngineering.protocolVersion())
                .playToClient(PAYLOAD_TYPE, STREAM_CODEC, (payload, context) -> handle(payload, context));
    }

    @Override
    public @NotNull Type<QuantumNetworkResponsePayload> type() {
        return PAYLOAD_TYPE;
    }

    private static void handle(final QuantumNetworkResponsePayload response, final IPayloadContext context) {
        //The data still rides the packet, but it only ever lands on this exact, still open screen.
        if (context.player().containerMenu instanceof QuantumNetworkMenu menu
                && context.player().containerMenu.containerId == response.containerId) {
            menu.receive(response.view);
        }
    }
}
