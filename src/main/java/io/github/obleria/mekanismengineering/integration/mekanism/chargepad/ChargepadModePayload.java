package io.github.obleria.mekanismengineering.integration.mekanism.chargepad;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.integration.mekanism.PlayerIdle;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumSource;
import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

/**
 * The supply mode chosen on the pad's button row, sent from the client to the server.
 */
public record ChargepadModePayload(int containerId, QuantumSource mode) implements CustomPacketPayload {

    public static final Type<ChargepadModePayload> PAYLOAD_TYPE =
            new Type<>(MekanismEngineering.rl("chargepad_mode"));

    /**
     * Wire order is the container id as a VarInt, then the mode. Both sides must build payloads
     * with this same codec.
     */
    public static final StreamCodec<ByteBuf, ChargepadModePayload> STREAM_CODEC = StreamCodec.composite(
          ByteBufCodecs.VAR_INT, ChargepadModePayload::containerId,
          QuantumSource.STREAM_CODEC, ChargepadModePayload::mode,
          ChargepadModePayload::new);

    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar(MekanismEngineering.protocolVersion())
              .playToServer(PAYLOAD_TYPE, STREAM_CODEC, ChargepadModePayload::handle);
    }

    @NotNull
    @Override
    public Type<ChargepadModePayload> type() {
        return PAYLOAD_TYPE;
    }

    private static void handle(ChargepadModePayload payload, IPayloadContext context) {
        receive(context.player(), payload);
    }

    /**
     * Handles the packet on the server. A mode arriving too soon after the last one is
     * stored on the menu instead of dropped, and applied later by the menu. Returns
     * whether it applied.
     */
    public static boolean receive(Player player, ChargepadModePayload payload) {
        // Touched before any check, so even a held or rejected packet counts.
        PlayerIdle.touch(player);
        if (player.containerMenu instanceof ChargepadContainer menu) {
            long now = player.level().getGameTime();
            // Inside the wait only the newest payload is kept, and a later one overwrites an
            // earlier held one. ChargepadContainer.broadcastChanges applies it once
            // MIN_TICKS_BETWEEN ticks have passed.
            if (now - menu.lastModeTick < MIN_TICKS_BETWEEN) {
                menu.heldMode = payload;
                return false;
            }
            menu.heldMode = null;
            menu.lastModeTick = now;
        }
        // With another menu open there is no debounce state, so the payload goes straight to
        // apply, which then refuses it.
        return apply(player, payload);
    }

    /** The fewest ticks between two applied mode changes on one menu - see {@link #receive}. */
    public static final int MIN_TICKS_BETWEEN = 2;

    public static boolean apply(Player player, ChargepadModePayload payload) {
        // The id must match the open menu, so a packet meant for a menu since closed or replaced
        // does nothing.
        if (!(player.containerMenu instanceof ChargepadContainer menu)
                    || menu.containerId != payload.containerId || !menu.stillValid(player)
                    || !payload.mode.validForEnergy()) {
            return false;
        }
        menu.getTileEntity().setSource(payload.mode);
        return true;
    }
}
