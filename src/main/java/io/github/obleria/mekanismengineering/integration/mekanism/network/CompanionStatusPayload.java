/*
 * Network form of one inventory slot's Companion state: its slot, an optional link and a miner
 * status. The encoder and decoder must stay in the same field order: slot, optional link
 * (dimension text of at most 256 characters, position, optional owner, optional quantum), status
 * ordinal, then decile. Decoding rejects a slot outside 0 to 40, an unknown ordinal, and a decile
 * outside 0 to 10. Client dispatch goes through a replaceable static handler that starts out doing
 * nothing.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.network;

import io.github.obleria.mekanismengineering.common.survey.CompanionStatus;
import io.github.obleria.mekanismengineering.common.survey.MinerProgress;
import io.github.obleria.mekanismengineering.integration.mekanism.CompanionData;
import io.netty.handler.codec.DecoderException;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Server-to-client Companion link and miner status for one inventory slot. */
public record CompanionStatusPayload(int slot, Optional<CompanionData.Link> link, CompanionStatus status) {

    public CompanionStatusPayload {
        // Runs for both locally built and decoded payloads, so no instance exists with a slot
        // beyond the 41 inventory slots.
        if (slot < 0 || slot >= 41) {
            throw new DecoderException("Invalid Companion inventory slot: " + slot);
        }
    }

    public static final PacketCodec<CompanionStatusPayload> STREAM_CODEC = new PacketCodec<>((buf, payload) -> {
        buf.m_130130_(payload.slot);
        buf.m_236835_(payload.link, (writer, value) -> {
            writer.m_130072_(value.dimension().m_135782_().toString(), 256);
            writer.m_130064_(value.pos());
            writer.m_236835_(Optional.ofNullable(value.owner()), FriendlyByteBuf::m_130077_);
            writer.m_236835_(Optional.ofNullable(value.quantum()), FriendlyByteBuf::m_130077_);
        });
        // The ordinal depends on the declaration order of MinerProgress.Status, so reordering that
        // enum changes the wire meaning.
        buf.m_130130_(payload.status.status().ordinal());
        buf.m_130130_(payload.status.decile());
    }, buf -> {
        final int slot = buf.m_130242_();
        // The reads mirror the encoder's writes one for one, and a null owner or quantum is
        // carried as an empty optional.
        final Optional<CompanionData.Link> link = buf.m_236860_(reader -> new CompanionData.Link(
              ResourceKey.m_135785_(Registries.f_256858_,
                    new ResourceLocation(reader.m_130136_(256))),
              reader.m_130135_(),
              reader.m_236860_(FriendlyByteBuf::m_130259_).orElse(null),
              reader.m_236860_(FriendlyByteBuf::m_130259_).orElse(null)));
        final int state = buf.m_130242_();
        final int decile = buf.m_130242_();
        final var values = MinerProgress.Status.values();
        // For example, ordinal 5 with only 5 status values, or decile 11, throws instead of
        // indexing out of range.
        if (state < 0 || state >= values.length || decile < 0 || decile > 10) {
            throw new DecoderException("Invalid Companion visual state");
        }
        return new CompanionStatusPayload(slot, link, new CompanionStatus(values[state], decile));
    });

    private static Consumer<CompanionStatusPayload> clientHandler = status -> {
    };

    public static void setClientHandler(Consumer<CompanionStatusPayload> handler) { clientHandler = handler; }

    public static void dispatchClient(final CompanionStatusPayload status) { clientHandler.accept(status); }
}
