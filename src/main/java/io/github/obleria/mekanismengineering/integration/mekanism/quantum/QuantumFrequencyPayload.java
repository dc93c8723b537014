/*
 * Carries a client request to set or remove a frequency and applies it on the server. STREAM_CODEC
 * writes the container id, target ordinal, set flag and identity in that order, and register binds
 * the payload as play-to-server with handle as receiver. handleFor checks the name, then tries the
 * open miner menu. It falls back to the pump menu, which accepts only the EXPORT target. It
 * returns whether either one applied the change.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.integration.mekanism.PlayerIdle;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.QuantumDigitalPumpContainer;
import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;

import java.util.Optional;
import java.util.UUID;
import java.util.function.IntFunction;

import mekanism.api.security.SecurityMode;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

/**
 * Client request to set or remove a frequency on one of the quantum miner's slots, or on the
 * quantum pump's export slot.
 */
public record QuantumFrequencyPayload(int containerId, Target target, boolean set, Frequency.FrequencyIdentity identity) implements CustomPacketPayload {
    public static final Type<QuantumFrequencyPayload> PAYLOAD_TYPE = new Type<>(MekanismEngineering.rl("quantum_frequency"));

    /** Frequency names are at most sixteen characters. */
    private static final StreamCodec<ByteBuf, Frequency.FrequencyIdentity> IDENTITY_CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(16), id -> id.key().toString(),
            SecurityMode.STREAM_CODEC, Frequency.FrequencyIdentity::securityMode,
            ByteBufCodecs.optional(UUIDUtil.STREAM_CODEC), id -> Optional.ofNullable(id.ownerUUID()),
            (key, security, owner) -> new Frequency.FrequencyIdentity(key, security, owner.orElse(null))
    );

    /**
     * The identity owner travels as an optional UUID, so a null owner decodes back to null.
     */
    public static final StreamCodec<ByteBuf, QuantumFrequencyPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, QuantumFrequencyPayload::containerId,
            Target.STREAM_CODEC, QuantumFrequencyPayload::target,
            ByteBufCodecs.BOOL, QuantumFrequencyPayload::set,
            IDENTITY_CODEC, QuantumFrequencyPayload::identity,
            QuantumFrequencyPayload::new
    );

    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar(MekanismEngineering.protocolVersion())
                .playToServer(PAYLOAD_TYPE, STREAM_CODEC, QuantumFrequencyPayload::handle);
    }

    @NotNull
    @Override
    public Type<QuantumFrequencyPayload> type() {
        return PAYLOAD_TYPE;
    }

    /**
     * The boolean result of handleFor is not used here.
     */
    static void handle(QuantumFrequencyPayload payload, IPayloadContext context) {
        handleFor(context.player(), payload);
    }

    public static boolean handleFor(Player player, QuantumFrequencyPayload payload) {
        // The touch happens before any check, so rejected requests still reach it.
        PlayerIdle.touch(player);
        // Reject empty or over-long frequency names.
        String name = payload.identity.key().toString();
        // handleFor is public and can be called without the codec, so the length limit is repeated
        // here, and an empty name is rejected too.
        if (name.isEmpty() || name.length() > 16) {
            return false;
        }
        // Only the miner the player currently has open, and only while that menu is still valid.
        if (player.containerMenu instanceof QuantumMinerContainer menu
                && menu.containerId == payload.containerId
                && menu.stillValid(player)) {
            // The miner path accepts every target, including IMPORT.
            apply(menu.getTileEntity(), payload.target, payload.set, payload.identity, player.getUUID());
            return true;
        }
        // Reached when the open menu is not a matching, valid miner; the pump handler then
        // decides.
        return handlePump(player, payload);
    }

    private static boolean handlePump(Player player, QuantumFrequencyPayload payload) {
        // The pump supports only the EXPORT target; any other target, menu type, container id or
        // invalid menu returns false without changes.
        if (payload.target != Target.EXPORT || !(player.containerMenu instanceof QuantumDigitalPumpContainer menu)
                || menu.containerId != payload.containerId || !menu.stillValid(player)) {
            return false;
        }
        if (payload.set) {
            menu.getTileEntity().setExportFrequency(payload.identity, player.getUUID());
        } else {
            menu.getTileEntity().deleteExportFrequency(payload.identity, player.getUUID());
        }
        return true;
    }

    /** Sets or removes the frequency on the miner slot the target names. */
    static void apply(TileEntityQuantumDigitalMiner tile, Target target, boolean set, Frequency.FrequencyIdentity identity, UUID player) {
        switch (target) {
            case ENERGY, QIO -> {
                // ENERGY uses Mekanism's INVENTORY frequency type and QIO uses the QIO type.
                FrequencyType<?> type = target == Target.ENERGY ? FrequencyType.INVENTORY : FrequencyType.QIO;
                if (set) {
                    tile.setFrequency(type, identity, player);
                } else {
                    tile.removeFrequency(type, identity, player);
                }
            }
            case IMPORT, EXPORT -> {
                // Import and export share the link methods, told apart by this flag.
                boolean export = target == Target.EXPORT;
                if (set) {
                    tile.setLinkFrequency(export, identity, player);
                } else {
                    tile.deleteLinkFrequency(export, identity, player);
                }
            }
        }
    }

    public enum Target {
        ENERGY, QIO, IMPORT, EXPORT;

        /**
         * Maps wire ids back to constants by ordinal; an id outside 0 to 3 throws
         * DecoderException, so the packet fails to decode. Reordering the constants changes what
         * each id means on the wire.
         */
        public static final IntFunction<Target> BY_ID = id -> {
            Target[] values = values();
            if (id >= 0 && id < values.length) {
                return values[id];
            }
            throw new DecoderException("Unknown quantum frequency target: " + id);
        };
        public static final StreamCodec<ByteBuf, Target> STREAM_CODEC = ByteBufCodecs.idMapper(BY_ID, Enum::ordinal);
    }
}
