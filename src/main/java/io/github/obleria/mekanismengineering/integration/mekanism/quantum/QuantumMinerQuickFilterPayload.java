/*
 * Carries a client's request to apply one preset quick filter to an open quantum miner config
 * menu, and applies it on the server. The client sends a container id, an index into
 * QuantumQuickFilters.ALL and a replace flag. apply checks the menu, the index and a per-menu
 * game-time gate, then runs the preset against the miner tile and pushes menu changes. It answers
 * with a QuantumMinerQuickFilterResultPayload.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.integration.mekanism.PlayerIdle;
import io.github.obleria.mekanismengineering.integration.mekanism.network.EngineeringNetwork;
import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public record QuantumMinerQuickFilterPayload(int containerId, int entry, boolean replace) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<QuantumMinerQuickFilterPayload> PAYLOAD_TYPE =
            new CustomPacketPayload.Type<>(MekanismEngineering.rl("quantum_miner_quick_filter"));

    /**
     * Fields are written and read in this order, two var-ints then a boolean, so both sides rely
     * on this same codec.
     */
    public static final StreamCodec<ByteBuf, QuantumMinerQuickFilterPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, QuantumMinerQuickFilterPayload::containerId,
            ByteBufCodecs.VAR_INT, QuantumMinerQuickFilterPayload::entry,
            ByteBufCodecs.BOOL, QuantumMinerQuickFilterPayload::replace,
            QuantumMinerQuickFilterPayload::new);

    public static void register(RegisterPayloadHandlersEvent event) {
        // Registered for client-to-server traffic only, and the handler ignores apply's return
        // value.
        event.registrar(MekanismEngineering.protocolVersion()).playToServer(PAYLOAD_TYPE, STREAM_CODEC,
                (payload, context) -> handle(payload, context));
    }

    @Override
    public @NotNull Type<QuantumMinerQuickFilterPayload> type() {
        return PAYLOAD_TYPE;
    }

    private static void handle(QuantumMinerQuickFilterPayload payload, IPayloadContext context) {
        apply(context.player(), payload);
    }

    /**
     * Returns null and changes nothing in four cases: the player is not a server player, openFor
     * yields no menu for the id, the entry is out of range, or takeQuickSlot refuses. Otherwise it
     * returns the preset's Result.
     */
    @Nullable
    public static QuantumQuickFilters.Result apply(Player player, QuantumMinerQuickFilterPayload payload) {
        PlayerIdle.touch(player);
        QuantumMinerConfigContainer menu = QuantumMinerConfigContainer.openFor(player, payload.containerId);
        if (!(player instanceof ServerPlayer sp) || menu == null) {
            return null;
        }
        // With N presets only 0 to N-1 pass, so an entry of -1 or N returns null.
        if (payload.entry < 0 || payload.entry >= QuantumQuickFilters.ALL.size()) {
            return null;
        }
        if (!menu.takeQuickSlot(sp.level().getGameTime())) {
            return null;
        }

        TileEntityQuantumDigitalMiner tile = menu.getTileEntity();
        QuantumQuickFilters.Result result = QuantumQuickFilters.apply(tile,
                QuantumQuickFilters.ALL.get(payload.entry), payload.replace);
        menu.broadcastChanges();
        // The Result travels as its ordinal, so reordering its constants changes what clients
        // receive. The reply also carries the miner's filter count after the change.
        EngineeringNetwork.sendToPlayer(sp, new QuantumMinerQuickFilterResultPayload(
                menu.containerId, payload.entry, payload.replace, result.ordinal(),
                tile.getFilterManager().count()));
        return result;
    }
}
