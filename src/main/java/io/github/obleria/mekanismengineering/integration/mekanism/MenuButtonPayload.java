/*
 * A client-to-server packet that carries a container id and a button id as var-ints. register
 * binds it to the mod's protocol version as play-to-server, send dispatches it from the client,
 * and handle passes the receiving player to handleFor. handleFor applies the click only to the
 * player's currently open menu, after checks.
 */
package io.github.obleria.mekanismengineering.integration.mekanism;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

/**
 * Clique de botão de menu enviado do cliente ao servidor.
 */
public record MenuButtonPayload(int containerId, int buttonId) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<MenuButtonPayload> PAYLOAD_TYPE = new CustomPacketPayload.Type<>(MekanismEngineering.rl("menu_button"));
    public static final StreamCodec<ByteBuf, MenuButtonPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT,
            MenuButtonPayload::containerId,
            ByteBufCodecs.VAR_INT,
            MenuButtonPayload::buttonId,
            MenuButtonPayload::new
    );

    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar(MekanismEngineering.protocolVersion()).playToServer(
                PAYLOAD_TYPE,
                STREAM_CODEC,
                MenuButtonPayload::handle
        );
    }

    public static void send(int containerId, int buttonId) {
        PacketDistributor.sendToServer(new MenuButtonPayload(containerId, buttonId));
    }

    @Override
    @NotNull
    public CustomPacketPayload.Type<MenuButtonPayload> type() {
        return PAYLOAD_TYPE;
    }

    /**
     * The player comes from the network context, not from the packet.
     */
    private static void handle(MenuButtonPayload payload, IPayloadContext context) {
        handleFor(context.player(), payload);
    }

    /**
     * Aplica o clique ao menu aberto do jogador no servidor; devolve se o menu reagiu.
     */
    public static boolean handleFor(Player player, MenuButtonPayload payload) {
        // The idle timer is reset before any check, so even a rejected click counts as activity.
        if (player instanceof ServerPlayer serverPlayer) serverPlayer.resetLastActionTime();
        // Rejects calls on the client side, clicks from spectators, and clicks whose container id
        // no longer matches the open menu, for example after the menu was closed or replaced.
        if (player.level().isClientSide() || player.isSpectator() || player.containerMenu.containerId != payload.containerId) return false;
        if (!player.containerMenu.stillValid(player)) return false;
        boolean acted = player.containerMenu.clickMenuButton(player, payload.buttonId);
        // Changes are broadcast only when the menu reacted, so the client sees the result at once.
        if (acted) player.containerMenu.broadcastChanges();
        return acted;
    }
}
