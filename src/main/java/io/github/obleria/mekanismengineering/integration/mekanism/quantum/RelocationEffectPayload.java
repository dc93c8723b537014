/*
 * Carries a relocation effect event (phase, block position, tick count) from the server to
 * clients. Server code calls send, which builds the payload and delivers it to every player
 * tracking the chunk that contains pos. register must run during payload registration so the type,
 * codec and handler are known. On receipt, handle passes the decoded payload to the static
 * clientHandler, which does nothing until setClientHandler installs one.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.netty.buffer.ByteBuf;

import java.util.function.Consumer;
import java.util.function.IntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ByIdMap;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record RelocationEffectPayload(Phase phase, BlockPos pos, int ticks) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<RelocationEffectPayload> PAYLOAD_TYPE =
			new CustomPacketPayload.Type<>(MekanismEngineering.rl("relocation_effect"));

	/**
	 * Fields are written and read in this fixed order (phase, pos, then ticks as a VarInt), so
	 * both sides must share this layout.
	 */
	public static final StreamCodec<ByteBuf, RelocationEffectPayload> STREAM_CODEC =
			StreamCodec.composite(
					Phase.STREAM_CODEC, RelocationEffectPayload::phase,
					BlockPos.STREAM_CODEC, RelocationEffectPayload::pos,
					ByteBufCodecs.VAR_INT, RelocationEffectPayload::ticks,
					RelocationEffectPayload::new);

	/** Set through {@link #setClientHandler}; a no-op until then. */
	private static Consumer<RelocationEffectPayload> clientHandler = payload -> {};

	public static void register(RegisterPayloadHandlersEvent event) {
		event.registrar(MekanismEngineering.protocolVersion())
				.playToClient(PAYLOAD_TYPE, STREAM_CODEC, RelocationEffectPayload::handle);
	}

	public static void setClientHandler(Consumer<RelocationEffectPayload> handler) {
		// A single shared handler: each call replaces the previous one for all later packets.
		clientHandler = handler;
	}

	static void send(ServerLevel level, Phase phase, BlockPos pos, int ticks) {
		PacketDistributor.sendToPlayersTrackingChunk(level, new ChunkPos(pos),
				new RelocationEffectPayload(phase, pos, ticks));
	}

	private static void handle(RelocationEffectPayload payload, IPayloadContext context) {
		// The context is unused and the payload is passed on as received.
		clientHandler.accept(payload);
	}

	@Override
	public CustomPacketPayload.@NotNull Type<RelocationEffectPayload> type() {
		return PAYLOAD_TYPE;
	}

	public enum Phase {
		CHARGE,
		ABORT,
		DEPART,
		ARRIVE;

		/**
		 * Wire ids are the ordinals 0 to 3, so reordering constants changes the protocol; an
		 * out-of-range id decodes as CHARGE.
		 */
		public static final IntFunction<Phase> BY_ID = ByIdMap.continuous(Phase::ordinal, values(),
				ByIdMap.OutOfBoundsStrategy.ZERO);
		public static final StreamCodec<ByteBuf, Phase> STREAM_CODEC =
				ByteBufCodecs.idMapper(BY_ID, Phase::ordinal);
	}
}
