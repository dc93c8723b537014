/*
 * Carries a menu's frequency request from client to server and applies it to the entangloporter
 * behind that menu. On arrival, handleFor strips and length-checks the name and confirms that the
 * player's open menu is the one the packet names. apply then either deletes the identity or
 * resolves it against the server's table. For a selection, it checks that the block may hold the
 * target, creates the frequency when it is missing, and finally selects it on the block's gas
 * side.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.integration.mekanism.PlayerIdle;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.RadioactiveEntangloporterContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityRadioactiveQuantumEntangloporter;
import io.netty.buffer.ByteBuf;

import java.util.UUID;

import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.IdentitySerializer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

/**
 * The menu's frequency request, client to server: select or delete the named frequency the container's block binds to.
 */
public record GasFrequencyPayload(int containerId, boolean set, Frequency.FrequencyIdentity identity) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<GasFrequencyPayload> PAYLOAD_TYPE =
    new CustomPacketPayload.Type<>(MekanismEngineering.rl("gas_frequency"));
    /**
     * The wire order is the container id as a var-int, then the set flag, then the identity
     * through Mekanism's name serializer, and decoding follows the same order.
     */
    public static final StreamCodec<ByteBuf, GasFrequencyPayload> STREAM_CODEC =
    StreamCodec.composite(
      ByteBufCodecs.VAR_INT, GasFrequencyPayload::containerId,
      ByteBufCodecs.BOOL, GasFrequencyPayload::set,
      IdentitySerializer.NAME.streamCodec(), GasFrequencyPayload::identity,
      GasFrequencyPayload::new
    );

    public static void register(RegisterPayloadHandlersEvent event) {
        // Registered as play-to-server only, so handle runs for packets a client sent.
        event.registrar(MekanismEngineering.protocolVersion()).playToServer(PAYLOAD_TYPE, STREAM_CODEC, (packet, context) -> handle(packet, context));
    }

    @NotNull
    @Override
    public Type<GasFrequencyPayload> type() {
        return PAYLOAD_TYPE;
    }

    static void handle(GasFrequencyPayload payload, IPayloadContext context) {
        handleFor(context.player(), payload);
    }

    /**
     * Apply one frequency request from a player with the named menu open; true when it reached the block.
     */
    public static boolean handleFor(Player player, GasFrequencyPayload payload) {
        PlayerIdle.touch(player);
        // The name is stripped before the checks, so " ore " becomes "ore". A blank name strips to
        // empty and is refused, as is one longer than MAX_NAME (16) after stripping.
        String name = payload.identity.key().toString().strip();
        if (name.isEmpty() || name.length() > GasFrequencies.MAX_NAME) {
            return false;
        }
        /* the menu named by the payload must be the player's current, valid one; anything else is a stale packet for another menu */
        if (!(player.containerMenu instanceof RadioactiveEntangloporterContainer menu) || menu.containerId != payload.containerId || !menu.stillValid(player)) {
            return false;
        }
        // The identity is rebuilt with the stripped name, keeping the sent mode and owner. The
        // method answers true even when apply refuses or changes nothing, because true only means
        // the request reached a block.
        apply(menu.getTileEntity(), payload.set, new Frequency.FrequencyIdentity(name, payload.identity.securityMode(), payload.identity.ownerUUID()),
              player);
        return true;
    }

    /**
     * Select or delete the identity for the sending player: a selection the block may not hold is refused, and a missing one is created first.
     */
    static void apply(TileEntityRadioactiveQuantumEntangloporter tile, boolean set, Frequency.FrequencyIdentity identity, Player sender) {
        // The frequency table lives on the server, so a tile with no level, or one on the client
        // side, ignores the request.
        if (tile.getLevel() == null || tile.getLevel().isClientSide) {
            return;
        }
        UUID player = sender.getUUID();
        GasFrequencies frequencies = GasFrequencies.get(tile.getLevel().getServer());
        GasKey wanted = GasKey.selected(identity, player);
        // A delete goes through GasFrequencies.delete, which removes the key only for its owner,
        // or for a player who may use it when it has no owner. A refused delete ends here without
        // a message.
        if (!set) {
            frequencies.delete(wanted, player);
            return;
        }
        GasKey found = frequencies.find(wanted, player);
        // With no match in the table, the target is a new key owned by the sender, the same key
        // create makes below. For example, a PRIVATE "ore" that does not exist becomes ("ore",
        // PRIVATE, sender).
        GasKey target = found != null ? found : GasKey.of(wanted.name(), wanted.mode(), player);
        // This is checked before any create, so a selection the block may not hold never leaves a
        // new frequency behind.
        if (!GasFrequencies.holds(target, tile.getOwnerUUID(), player)) {
            sender.displayClientMessage(Component.translatable("gui.mekanismengineering.radio.private_refused"), true);
            return;
        }
        if (found == null) {
            GasFrequencies.Created made = frequencies.create(wanted.name(), wanted.mode(), player);
            // Only TOO_MANY shows the player a message. Every other failure of create returns
            // silently without selecting anything.
            if (made == GasFrequencies.Created.TOO_MANY) {
                sender.displayClientMessage(Component.translatable("gui.mekanismengineering.radio.too_many", GasFrequencies.MAX_PER_OWNER), true);
            }
            if (made != GasFrequencies.Created.CREATED) {
                return;
            }
        }
        // Reached only when the frequency was found, or was just created.
        tile.gas().select(target, player);
    }
}
