/*
 * Carries the outcome of a quick-filter request from the server back to the client that sent it,
 * and is registered as client-bound only. It echoes the request's container id, entry and replace
 * flag, and adds the Result as an ordinal plus the miner's filter count. On arrival it hands
 * itself to the open QuantumMinerConfigContainer through setQuickOutcome.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

/** Server → client reply for {@link QuantumMinerQuickFilterPayload}; carries the applied outcome. */
public record QuantumMinerQuickFilterResultPayload(int containerId, int entry, boolean replace,
                                                   int result, int count) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<QuantumMinerQuickFilterResultPayload> PAYLOAD_TYPE =
            new CustomPacketPayload.Type<>(MekanismEngineering.rl("quantum_miner_quick_filter_result"));

    /**
     * Five fields in fixed order: container id, entry, replace, result ordinal and count. The
     * sender builds the record in this same order.
     */
    public static final StreamCodec<ByteBuf, QuantumMinerQuickFilterResultPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, QuantumMinerQuickFilterResultPayload::containerId,
            ByteBufCodecs.VAR_INT, QuantumMinerQuickFilterResultPayload::entry,
            ByteBufCodecs.BOOL, QuantumMinerQuickFilterResultPayload::replace,
            ByteBufCodecs.VAR_INT, QuantumMinerQuickFilterResultPayload::result,
            ByteBufCodecs.VAR_INT, QuantumMinerQuickFilterResultPayload::count,
            QuantumMinerQuickFilterResultPayload::new);

    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar(MekanismEngineering.protocolVersion()).playToClient(PAYLOAD_TYPE, STREAM_CODEC,
                (payload, context) -> handle(payload, context));
    }

    @Override
    public @NotNull Type<QuantumMinerQuickFilterResultPayload> type() {
        return PAYLOAD_TYPE;
    }

    private static void handle(QuantumMinerQuickFilterResultPayload payload, IPayloadContext context) {
        // Dropped unless the player still has a quantum miner config menu open with the same
        // container id. A reply that arrives after that screen closed, or after another one
        // opened, does nothing.
        if (context.player().containerMenu instanceof QuantumMinerConfigContainer menu
                && menu.containerId == payload.containerId) {
            menu.setQuickOutcome(payload);
        }
    }
}
