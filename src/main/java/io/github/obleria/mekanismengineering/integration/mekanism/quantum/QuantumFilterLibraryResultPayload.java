/*
 * Carries the outcome of one library action from the server back to the menu that asked for it.
 * The action code and the outcome's ordinal say what happened, and first, second and third are
 * extra numbers that travel with that outcome. On the client it is handed to the open menu, but
 * only when that menu is a quantum miner config menu with a matching container id; otherwise it is
 * dropped.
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

/**
 * Outcome of a library action, sent back to the menu that asked for it.
 */
public record QuantumFilterLibraryResultPayload(int containerId, int action, int outcome, int first, int second, int third) implements CustomPacketPayload {

    public static final Type<QuantumFilterLibraryResultPayload> PAYLOAD_TYPE = new Type<>(MekanismEngineering.rl("quantum_filter_library_result"));

    /**
     * All six fields are VarInts in record order. outcome holds an Outcome ordinal, so reordering
     * that enum changes how clients read results that are already defined.
     */
    public static final StreamCodec<ByteBuf, QuantumFilterLibraryResultPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, QuantumFilterLibraryResultPayload::containerId,
            ByteBufCodecs.VAR_INT, QuantumFilterLibraryResultPayload::action,
            ByteBufCodecs.VAR_INT, QuantumFilterLibraryResultPayload::outcome,
            ByteBufCodecs.VAR_INT, QuantumFilterLibraryResultPayload::first,
            ByteBufCodecs.VAR_INT, QuantumFilterLibraryResultPayload::second,
            ByteBufCodecs.VAR_INT, QuantumFilterLibraryResultPayload::third,
            QuantumFilterLibraryResultPayload::new
    );

    /**
     * Registered for server-to-client play only, under the mod's protocol version.
     */
    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar(MekanismEngineering.protocolVersion())
                .playToClient(PAYLOAD_TYPE, STREAM_CODEC, QuantumFilterLibraryResultPayload::handle);
    }

    @NotNull
    @Override
    public Type<QuantumFilterLibraryResultPayload> type() {
        return PAYLOAD_TYPE;
    }

    private static void handle(QuantumFilterLibraryResultPayload payload, IPayloadContext context) {
        // The id check stops a result that arrives late from reaching another config menu opened
        // since, or any other menu type.
        if (context.player().containerMenu instanceof QuantumMinerConfigContainer menu
                && menu.containerId == payload.containerId) {
            menu.setLibraryOutcome(payload);
        }
    }
}
