/*
 * Client-to-server message that carries the menu's container id and the output side picked in a
 * receiver screen. It is registered as play-to-server, decoded with the composite codec and handed
 * to `apply`, which passes the side to the tile of the receiver menu the sender has open.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.integration.mekanism.PlayerIdle;
import io.netty.buffer.ByteBuf;

import net.minecraft.core.Direction;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.jetbrains.annotations.NotNull;

/** Client -> server: the output side chosen in a receiver screen, for the receiver open in that menu. */
public record ReceiverOutputPayload(int containerId, Direction side) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ReceiverOutputPayload> PAYLOAD_TYPE =
            new CustomPacketPayload.Type<>(MekanismEngineering.rl("receiver_output"));

    /**
     * Wire order is a var-int container id followed by the direction; the encoder and the decoder
     * share this one codec.
     */
    public static final StreamCodec<ByteBuf, ReceiverOutputPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ReceiverOutputPayload::containerId,
            Direction.STREAM_CODEC, ReceiverOutputPayload::side,
            ReceiverOutputPayload::new
    );

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(MekanismEngineering.protocolVersion());
        registrar.playToServer(PAYLOAD_TYPE, STREAM_CODEC, ReceiverOutputPayload::handle);
    }

    @Override
    public @NotNull CustomPacketPayload.Type<ReceiverOutputPayload> type() {
        return PAYLOAD_TYPE;
    }

    private static void handle(ReceiverOutputPayload payload, IPayloadContext context) {
        // `context.player()` is the player who sent the message.
        apply(context.player(), payload);
    }

    /** Applies the selection only to the receiver whose menu the client still has open. */
    public static boolean apply(Player player, ReceiverOutputPayload payload) {
        // `PlayerIdle.touch` runs before any validation, so it is also called for messages that
        // are then rejected.
        PlayerIdle.touch(player);
        // A stale or mismatched message, where the open menu is not a receiver menu, has a
        // different container id or is no longer valid for the player, changes nothing and returns
        // false.
        if (!(player.containerMenu instanceof QuantumEnergyReceiverContainer menu) ||
                menu.containerId != payload.containerId || !menu.stillValid(player)) {
            return false;
        }
        return menu.getTileEntity().selectOutput(payload.side);
    }
}
