/*
 * Carries a quantum miner notice from server to client: the event, the blocking reason, a
 * dimension string, a block position and a count. The stream codec writes both enums as ordinals
 * and decodes them with byId, and caps the dimension string at MAX_DIMENSION_LENGTH. Received
 * payloads go to a static handler that does nothing until setClientHandler installs one.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.common.quantum.MiningBlockReason;
import io.github.obleria.mekanismengineering.common.quantum.QuantumNotice;
import io.netty.buffer.ByteBuf;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record QuantumMinerNoticePayload(QuantumNotice.Event event, MiningBlockReason reason, String dimension, BlockPos pos, long count)
   implements CustomPacketPayload {
   /**
    * Used as the length cap for the dimension string in the codec below.
    */
   public static final int MAX_DIMENSION_LENGTH = 256;
   public static final Type<QuantumMinerNoticePayload> PAYLOAD_TYPE = new Type<>(MekanismEngineering.rl("quantum_miner_notice"));
   public static final StreamCodec<ByteBuf, QuantumMinerNoticePayload> STREAM_CODEC = StreamCodec.composite(
      ByteBufCodecs.idMapper(QuantumNotice.Event::byId, Enum::ordinal),
      QuantumMinerNoticePayload::event,
      ByteBufCodecs.idMapper(MiningBlockReason::byId, Enum::ordinal),
      QuantumMinerNoticePayload::reason,
      ByteBufCodecs.stringUtf8(MAX_DIMENSION_LENGTH),
      QuantumMinerNoticePayload::dimension,
      BlockPos.STREAM_CODEC,
      QuantumMinerNoticePayload::pos,
      ByteBufCodecs.VAR_LONG,
      QuantumMinerNoticePayload::count,
      QuantumMinerNoticePayload::new
   );
   /**
    * The default drops every payload; it is replaced through setClientHandler.
    */
   private static Consumer<QuantumMinerNoticePayload> clientHandler = payload -> {};

   /**
    * Leaves count at 0, so showsCount is false for payloads built this way.
    */
   public QuantumMinerNoticePayload(QuantumNotice.Event event, MiningBlockReason reason, String dimension, BlockPos pos) {
      this(event, reason, dimension, pos, 0L);
   }

   /**
    * True only for DONE or DONE_PARTIAL events with a positive count. For example, DONE with count
    * 5 shows it, DONE with 0 does not, and any other event never does.
    */
   public boolean showsCount() {
      return this.count > 0L && (this.event == QuantumNotice.Event.DONE || this.event == QuantumNotice.Event.DONE_PARTIAL);
   }

   /**
    * The handler lambda reads clientHandler each time a payload arrives, so a handler set after
    * registration still takes effect.
    */
   public static void register(RegisterPayloadHandlersEvent event) {
      event.registrar(MekanismEngineering.protocolVersion())
         .playToClient(PAYLOAD_TYPE, STREAM_CODEC, (QuantumMinerNoticePayload payload, IPayloadContext context) -> clientHandler.accept(payload));
   }

   public static void setClientHandler(Consumer<QuantumMinerNoticePayload> handler) {
      clientHandler = handler;
   }

   @NotNull
   public Type<QuantumMinerNoticePayload> type() {
      return PAYLOAD_TYPE;
   }
}
