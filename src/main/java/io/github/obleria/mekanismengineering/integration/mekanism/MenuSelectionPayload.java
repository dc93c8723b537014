/*
 * Carries a client's choice, an action code plus a resource id, for one specific open menu to the
 * server. There, handleFor checks the sender and the menu and then hands the choice to whichever
 * engineering menu the player has open. The container id must match the player's current menu, so
 * a payload sent for a menu that has since been replaced is dropped. selectIn tests the menu types
 * in a fixed order, and a menu of any other type yields false.
 */
package io.github.obleria.mekanismengineering.integration.mekanism;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.integration.mekanism.constructor.PrecisionMultiblockConstructorContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.PetrogenicPlantContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.PetrogenicSynthesizerContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.MinerSearchFilters;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerConfigContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.upgrades.UpgradeControllerContainer;
import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

/**
 * Server-bound selection of a value in one of the engineering menus, passed on to whichever of those
 * menus the player has open.
 */
public record MenuSelectionPayload(int containerId, int action, ResourceLocation identity) implements CustomPacketPayload {

    /**
     * Network id under which the payload is registered and recognised on both sides.
     */
    public static final Type<MenuSelectionPayload> PAYLOAD_TYPE = new Type<>(MekanismEngineering.rl("menu_selection"));
    /**
     * Field order on the wire is containerId, action, identity; encoding and decoding both follow
     * this list, so reordering it changes the format for client and server alike.
     */
    public static final StreamCodec<ByteBuf, MenuSelectionPayload> STREAM_CODEC = StreamCodec.composite(
          ByteBufCodecs.VAR_INT, MenuSelectionPayload::containerId,
          ByteBufCodecs.VAR_INT, MenuSelectionPayload::action,
          ResourceLocation.STREAM_CODEC, MenuSelectionPayload::identity,
          MenuSelectionPayload::new
    );

    public static void register(RegisterPayloadHandlersEvent event) {
        // Registered under the mod's protocol version as server-bound only; the boolean from
        // handleFor is ignored by the handler lambda.
        event.registrar(MekanismEngineering.protocolVersion())
              .playToServer(PAYLOAD_TYPE, STREAM_CODEC, (payload, context) -> handleFor(context.player(), payload));
    }

    @Override
    public @NotNull Type<MenuSelectionPayload> type() {
        return PAYLOAD_TYPE;
    }

    /** Checks the sender and its open menu before passing the selection on. */
    public static boolean handleFor(Player player, MenuSelectionPayload payload) {
        // Runs before any check, so even a payload that is rejected below still reaches
        // PlayerIdle.touch.
        PlayerIdle.touch(player);
        // Rejects client-side handling, spectators and stale ids: if the player closed menu 5 and
        // opened menu 6, a payload carrying 5 returns false here.
        if (player.level().isClientSide || player.isSpectator()
              || player.containerMenu.containerId != payload.containerId) {
            return false;
        }
        // The && short-circuits, so no menu's select is called once stillValid reports that the
        // player may no longer use the menu.
        return player.containerMenu.stillValid(player) && selectIn(player, payload);
    }

    private static boolean selectIn(Player player, MenuSelectionPayload payload) {
        // The first matching instanceof wins, so a menu class that extended an earlier listed type
        // would be handled by that earlier branch; the quantum miner config goes through
        // MinerSearchFilters rather than a method of its own.
        if (player.containerMenu instanceof PetrogenicSynthesizerContainer synthesizer) {
            return synthesizer.select(player, payload.action, payload.identity);
        } else if (player.containerMenu instanceof PetrogenicPlantContainer plant) {
            return plant.select(player, payload.action, payload.identity);
        } else if (player.containerMenu instanceof PrecisionMultiblockConstructorContainer constructor) {
            return constructor.select(player, payload.action, payload.identity);
        } else if (player.containerMenu instanceof QuantumMinerConfigContainer miner) {
            return MinerSearchFilters.select(miner, player, payload.action, payload.identity);
        } else if (player.containerMenu instanceof UpgradeControllerContainer upgrades) {
            return upgrades.select(player, payload.action, payload.identity);
        } else if (player.containerMenu instanceof ZoneSelectMenu zones) {
            return zones.select(player, payload.action, payload.identity);
        }
        // Open menu is none of the handled types.
        return false;
    }
}
