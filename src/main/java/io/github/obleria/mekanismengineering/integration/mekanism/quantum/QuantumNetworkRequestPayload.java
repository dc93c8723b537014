/*
 * Client-to-server packet asking an open network menu for a view of a frequency and type. handle
 * passes it to apply, which checks the player's open menu and hands it to that menu's request.
 * snapshot builds the requested view from the same fields. forType builds the request used when
 * switching type, reusing the current frequency choice.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public record QuantumNetworkRequestPayload(
      int containerId,
      @Nullable QuantumFrequencyRef frequency,
      int frequencyIndex,
      int typeIndex
) implements CustomPacketPayload {

    public static final Type<QuantumNetworkRequestPayload> PAYLOAD_TYPE =
            new Type<>(MekanismEngineering.rl("quantum_network_request"));

    /**
     * The nullable frequency travels as an Optional, so a presence flag comes first, followed by
     * the frequency index as a VarInt.
     */
    private static final StreamCodec<ByteBuf, Choice> CHOICE = StreamCodec.composite(
            ByteBufCodecs.optional(QuantumFrequencyRef.STREAM_CODEC), Choice::named,
            ByteBufCodecs.VAR_INT, Choice::place,
            Choice::new);

    /** The requested frequency, if any, together with the frequency index. */
    private record Choice(Optional<QuantumFrequencyRef> named, int place) {

    }

    /**
     * The wire order is container id, then the frequency choice, then the type index. On decoding,
     * an absent frequency becomes null again.
     */
    public static final StreamCodec<ByteBuf, QuantumNetworkRequestPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, QuantumNetworkRequestPayload::containerId,
            CHOICE, p -> new Choice(Optional.ofNullable(p.frequency), p.frequencyIndex),
            ByteBufCodecs.VAR_INT, QuantumNetworkRequestPayload::typeIndex,
            (id, choice, type) -> new QuantumNetworkRequestPayload(
                  id, choice.named().orElse(null), choice.place(), type
            ));

    /**
     * The request for switching to {@code typeIndex}: it keeps the frequency of the pending request,
     * or otherwise the one selected in {@code view}.
     */
    public static QuantumNetworkRequestPayload forType(
          @Nullable QuantumNetworkRequestPayload pending,
          CompoundTag view,
          int containerId,
          int typeIndex) {
        // A pending request keeps its frequency and frequency index; only the type index is
        // replaced.
        if (pending != null) {
            return new QuantumNetworkRequestPayload(containerId, pending.frequency, pending.frequencyIndex, typeIndex);
        }
        // Without a pending request, the frequency comes from the view's "Selected" entry. A
        // missing "FrequencyIndex" reads as 0.
        return new QuantumNetworkRequestPayload(
              containerId, QuantumFrequencyRef.fromView(view, "Selected"), view.getInt("FrequencyIndex"), typeIndex);
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Registered only for play-phase client-to-server traffic, under the mod's protocol
        // version.
        event.registrar(MekanismEngineering.protocolVersion())
              .playToServer(PAYLOAD_TYPE, STREAM_CODEC, QuantumNetworkRequestPayload::handle);
    }

    @Override
    public @NotNull Type<QuantumNetworkRequestPayload> type() {
        return PAYLOAD_TYPE;
    }

    private static void handle(QuantumNetworkRequestPayload request, IPayloadContext context) {
        // Requests whose context player is not a server player are ignored.
        if (context.player() instanceof ServerPlayer player) {
            apply(player, request);
        }
    }

    /** The view this request asks for. */
    public CompoundTag snapshot(ServerPlayer player) {
        // Builds the same view with metering turned off.
        return this.snapshot(player, QuantumBuildTimer.OFF);
    }

    /** The same view, metered into {@code timer}. */
    public CompoundTag snapshot(ServerPlayer player, QuantumBuildTimer timer) {
        return QuantumNetworkView.build(player, frequency, frequencyIndex, typeIndex, timer);
    }

    /** Applies a request to an open network menu, server side. True if the menu took it. */
    public static boolean apply(ServerPlayer player, QuantumNetworkRequestPayload request) {
        // All three checks must pass: the open menu is a network menu, its id matches the request,
        // and it is still valid. For example, if the menu was reopened with id 5, a request
        // carrying id 4 returns false and is dropped.
        if (player.containerMenu instanceof QuantumNetworkMenu menu
              && player.containerMenu.containerId == request.containerId && player.containerMenu.stillValid(player)) {
            menu.request(player, request);
            return true;
        }
        return false;
    }

    public @Nullable QuantumFrequencyRef frequency() {
        return frequency;
    }
}
