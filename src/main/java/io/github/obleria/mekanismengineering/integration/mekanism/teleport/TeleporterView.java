package io.github.obleria.mekanismengineering.integration.mekanism.teleport;

import io.github.obleria.mekanismengineering.common.teleport.TeleportCosts;
import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/**
 * Everything the panel draws about one request: its phase, the arrival point when there is one,
 * and the reason as a translation key with its arguments.
 */
public record TeleporterView(int requestId, TeleportCosts.Mode mode, Phase phase, Optional<GlobalPos> arrival, int dropped,
      int shifted, String reason, List<String> args, int[] rejects, int found, int[] tried, Optional<ResourceLocation> biome, int cooldown) {

    /** The shared empty array. */
    static final int[] NONE = new int[0];

    /** The most reason arguments a view may carry. */
    private static final int MAX_ARGS = 4;

    /**
     * Every field is read back in exactly the order it is written here; adding a field means
     * changing both sides.
     */
    public static final StreamCodec<FriendlyByteBuf, TeleporterView> STREAM_CODEC = StreamCodec.of(
          (buf, v) -> {
              buf.writeVarInt(v.requestId);
              // Mode and phase travel by ordinal, so reordering either enum changes what older
              // indices mean.
              buf.writeEnum(v.mode);
              buf.writeEnum(v.phase);
              buf.writeOptional(v.arrival, (b, pos) -> GlobalPos.STREAM_CODEC.encode(b, pos));
              buf.writeVarInt(v.dropped);
              buf.writeVarInt(v.shifted);
              // Keep args at MAX_ARGS or fewer, since the reader refuses longer lists. The reason
              // is capped at 128 characters and each argument at 256.
              buf.writeUtf(v.reason, 128);
              buf.writeCollection(v.args, (b, arg) -> b.writeUtf(arg, 256));
              // rejects must hold exactly one count per Destinations.Reject value, or readRejects
              // throws on the receiving side.
              buf.writeVarIntArray(v.rejects);
              buf.writeVarInt(v.found);
              buf.writeVarIntArray(v.tried);
              buf.writeOptional(v.biome, (b, id) -> b.writeResourceLocation(id));
              buf.writeVarInt(v.cooldown);
          },
          buf -> new TeleporterView(buf.readVarInt(), buf.readEnum(TeleportCosts.Mode.class), buf.readEnum(Phase.class),
                buf.readOptional(b -> GlobalPos.STREAM_CODEC.decode(b)), buf.readVarInt(), buf.readVarInt(),
                buf.readUtf(128), buf.readCollection(FriendlyByteBuf.limitValue(ArrayList::new, MAX_ARGS), b -> b.readUtf(256)),
                readRejects(buf), buf.readVarInt(), buf.readVarIntArray(128), buf.readOptional(b -> b.readResourceLocation()),
                buf.readVarInt())
    );

    /** Keeps its own copies of the list and arrays; empty arrays share {@link #NONE}. */
    public TeleporterView {
        args = List.copyOf(args);
        // Cloning keeps a caller's later writes out of the view. NONE is never handed out, because
        // the accessors return clones.
        rejects = rejects.length == 0 ? NONE : rejects.clone();
        tried = tried.length == 0 ? NONE : tried.clone();
    }

    /** A defensive copy of the reject tally. */
    public int[] rejects() {
        return rejects.clone();
    }

    /** A defensive copy of the tried tally. */
    public int[] tried() {
        return tried.clone();
    }

    /**
     * A record's generated equals would compare the arrays by reference. These compare them by
     * content.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof TeleporterView v
              && requestId == v.requestId
              && mode == v.mode
              && phase == v.phase
              && Objects.equals(arrival, v.arrival)
              && dropped == v.dropped
              && shifted == v.shifted
              && Objects.equals(reason, v.reason)
              && args.equals(v.args)
              && Arrays.equals(rejects, v.rejects)
              && found == v.found
              && Arrays.equals(tried, v.tried)
              && Objects.equals(biome, v.biome)
              && cooldown == v.cooldown;
    }

    /**
     * Hashes the arrays by content, to agree with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(requestId, mode, phase, arrival, dropped, shifted, reason, args,
              Arrays.hashCode(rejects), found, Arrays.hashCode(tried), biome, cooldown);
    }

    @Override
    public String toString() {
        // Arrays are printed by content rather than by reference.
        return "TeleporterView[requestId=" + requestId + ", mode=" + mode + ", phase=" + phase
              + ", arrival=" + arrival + ", dropped=" + dropped + ", shifted=" + shifted + ", reason="
              + reason + ", args=" + args + ", rejects=" + Arrays.toString(rejects) + ", found=" + found
              + ", tried=" + Arrays.toString(tried) + ", biome=" + biome + ", cooldown=" + cooldown + "]";
    }

    /**
     * Reads the reject tally, which must hold exactly one count per reject reason.
     */
    private static int[] readRejects(FriendlyByteBuf buf) {
        // Passing the expected count as the maximum rejects longer arrays while reading. The
        // length check below rejects shorter ones.
        int[] rejects = buf.readVarIntArray(Destinations.Reject.values().length);
        if (rejects.length != Destinations.Reject.values().length) {
            throw new DecoderException("Rejects tally of " + rejects.length + " counts instead of " + Destinations.Reject.values().length);
        }
        return rejects;
    }

    /** A view with nothing asked yet. */
    public static TeleporterView idle(int requestId, TeleportCosts.Mode mode, int cooldown) {
        // The rejects array must have one zero per Destinations.Reject value, since readRejects
        // refuses any other length.
        return new TeleporterView(requestId, mode, Phase.IDLE, Optional.empty(), 0, 0, "", List.of(), new int[4], 0, new int[0], Optional.empty(), cooldown);
    }

    /** Whether the request is ready and has an arrival point. */
    public boolean ready() {
        // A READY view with no arrival point still counts as not ready.
        return phase == Phase.READY && arrival.isPresent();
    }

    public enum Phase {
        IDLE,
        LOADING,
        SEARCHING,
        READY,
        REFUSED
    }
}
