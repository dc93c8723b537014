/*
 * Carries a server-built teleporter frequency list to the client and hands it to the matching open
 * menu. The codec writes the container id, then each entry through TeleporterEntry's own codec,
 * and reads them back in that order. On arrival, handle passes the list to setTeleporters only
 * when the player's current menu is the one it was sent for. TeleporterLists stops adding entries
 * at MAX_LISTED, so the lists it builds stay within what the reader accepts.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.teleport;

import io.github.obleria.mekanismengineering.MekanismEngineering;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * S2C: the teleporter frequency list for an open Quantum Teleporter menu.
 */
public record TeleporterListPayload(int containerId, List<TeleporterEntry> entries) implements CustomPacketPayload {

    /** The most entries a list holds; the reader refuses longer ones and lists are clipped to it. */
    static final int MAX_LISTED = 256;

    public static final CustomPacketPayload.Type<TeleporterListPayload> PAYLOAD_TYPE = new CustomPacketPayload.Type<>(MekanismEngineering.rl("teleporter_list"));

    public static final StreamCodec<FriendlyByteBuf, TeleporterListPayload> STREAM_CODEC = StreamCodec.of(
          (buf, p) -> {
              buf.writeVarInt(p.containerId);
              buf.writeCollection(p.entries, (b, entry) -> TeleporterEntry.STREAM_CODEC.encode(b, entry));
          },
          buf -> new TeleporterListPayload(buf.readVarInt(),
                buf.readCollection(FriendlyByteBuf.limitValue(ArrayList::new, MAX_LISTED), b -> TeleporterEntry.STREAM_CODEC.decode(b)))
    );

    /** Keeps an immutable copy of the list. */
    public TeleporterListPayload {
        entries = List.copyOf(entries);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return PAYLOAD_TYPE;
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Registered client-bound for the play phase under the mod's protocol version, which both
        // sides must share.
        event.registrar(MekanismEngineering.protocolVersion()).playToClient(PAYLOAD_TYPE, STREAM_CODEC, TeleporterListPayload::handle);
    }

    private static void handle(TeleporterListPayload list, IPayloadContext context) {
        // A list for a menu the player has since closed or replaced carries a different id and is
        // dropped, so it never overwrites the current menu's list.
        if (context.player().containerMenu instanceof QuantumTeleporterContainer menu && menu.containerId == list.containerId) {
            menu.setTeleporters(list.entries);
        }
    }
}
