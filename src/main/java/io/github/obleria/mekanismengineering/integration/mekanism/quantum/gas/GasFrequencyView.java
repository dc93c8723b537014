/*
 * Builds the byte listing a player's menu receives, and decodes it again on the other side. write
 * takes the viewer's public-first list from the table, keeps at most MAX_PER_MODE of each mode,
 * and then appends the block's link when there is one. read rebuilds the view, sorting each entry
 * into the list for its security mode. Each identity is written as its name, its security mode, an
 * owner flag with an optional UUID, and the owner's last known username, and readFrequency must
 * read these fields in exactly that order.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import mekanism.api.security.SecurityMode;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.util.MekanismUtils;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.FriendlyByteBuf;

import org.jetbrains.annotations.Nullable;

/**
 * The menu's frequency listing: the frequencies the viewer may use plus the one the block is linked to.
 * <p>
 * It contains only names the viewer may use.
 */
public final class GasFrequencyView {

    /**
     * The view used both for an empty byte array and for a listing that fails to decode.
     */
    public static final GasFrequencyView EMPTY = new GasFrequencyView(List.of(), List.of(), List.of(), Optional.empty());
    /**
     * How many frequencies of each mode a view carries at most.
     */
    public static final int MAX_PER_MODE = 256;

    private final List<GasFrequency> publics;
    private final List<GasFrequency> trusteds;
    private final List<GasFrequency> privates;
    private final Optional<GasFrequency> selected;

    private GasFrequencyView(List<GasFrequency> publics, List<GasFrequency> trusteds, List<GasFrequency> privates, Optional<GasFrequency> selected) {
        this.publics = publics;
        this.trusteds = trusteds;
        this.privates = privates;
        this.selected = selected;
    }

    /**
     * Each list getter hands out List.copyOf, so callers cannot modify the view's lists through
     * it.
     */
    public List<GasFrequency> publics() {
        return List.copyOf(publics);
    }

    public List<GasFrequency> trusteds() {
        return List.copyOf(trusteds);
    }

    public List<GasFrequency> privates() {
        return List.copyOf(privates);
    }

    public Optional<GasFrequency> selected() {
        return selected;
    }

    /**
     * Serialize the viewer's listing: a frequency is included only when the viewer may use it, in the table's public-first order.
     */
    static byte[] write(GasFrequencies frequencies, @Nullable UUID player, @Nullable GasKey link) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        try {
            /* cap each mode, counting in the listed order */
            int[] counts = new int[GasMode.values().length];
            List<GasKey> visible = new ArrayList<>();
            for (GasKey key : frequencies.visibleTo(player)) {
                // The post-increment counts every visible key of a mode, but only keys seen while
                // the count is below 256 are kept. For example, the 257th trusted key finds its
                // count at 256 and is skipped. Because visibleTo sorts public keys first, the kept
                // keys stay in the table's order within each mode.
                if (counts[key.mode().ordinal()]++ < MAX_PER_MODE) {
                    visible.add(key);
                }
            }
            // The prefix is the number of keys kept, not the number visible, so read loops over
            // exactly the entries written.
            buffer.writeVarInt(visible.size());
            visible.forEach(key -> writeIdentity(buffer, key));
            // The link is written whether or not it made the capped list, and the flag tells read
            // whether an identity follows.
            buffer.writeBoolean(link != null);
            if (link != null) {
                writeIdentity(buffer, link);
            }
            // The readable bytes are copied into an array before the finally block releases the
            // buffer.
            byte[] bytes = new byte[buffer.readableBytes()];
            buffer.readBytes(bytes);
            return bytes;
        } finally {
            // Released in finally, so the buffer is freed even when an encode throws.
            buffer.release();
        }
    }

    private static void writeIdentity(FriendlyByteBuf buffer, GasKey key) {
        Frequency.FrequencyIdentity identity = key.identity();
        buffer.writeUtf(identity.key().toString());
        SecurityMode.STREAM_CODEC.encode(buffer, identity.securityMode());
        UUID owner = identity.ownerUUID();
        buffer.writeBoolean(owner != null);
        if (owner != null) {
            UUIDUtil.STREAM_CODEC.encode(buffer, owner);
        }
        // The username is the last field, and readFrequency passes it on as the frequency's owner
        // name.
        buffer.writeUtf(MekanismUtils.getLastKnownUsername(owner));
    }

    private static GasFrequency readFrequency(FriendlyByteBuf buffer) {
        String name = buffer.readUtf();
        SecurityMode mode = SecurityMode.STREAM_CODEC.decode(buffer);
        // The UUID is decoded only when the flag is set, which mirrors writeIdentity.
        UUID owner = buffer.readBoolean() ? UUIDUtil.STREAM_CODEC.decode(buffer) : null;
        return new GasFrequency(name, owner, buffer.readUtf(), mode);
    }

    /**
     * Decode a received listing; unreadable bytes fall back to the empty view.
     */
    public static GasFrequencyView read(byte[] bytes) {
        // An empty array, such as a feed that has not built a listing yet, maps straight to EMPTY
        // without decoding.
        if (bytes.length == 0) {
            return EMPTY;
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
        try {
            int count = buffer.readVarInt();
            List<GasFrequency> publics = new ArrayList<>(), trusteds = new ArrayList<>(), privates = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                GasFrequency frequency = readFrequency(buffer);
                // Entries are split by their decoded mode, so the order only matters within each
                // mode.
                switch (frequency.getSecurity()) {
                    case PUBLIC -> publics.add(frequency);
                    case TRUSTED -> trusteds.add(frequency);
                    case PRIVATE -> privates.add(frequency);
                }
            }
            // The selected frequency is read only after all count entries have been consumed.
            GasFrequency selected = buffer.readBoolean() ? readFrequency(buffer) : null;
            return new GasFrequencyView(List.copyOf(publics), List.copyOf(trusteds), List.copyOf(privates), Optional.ofNullable(selected));
        } catch (RuntimeException unreadable) {
            /* a truncated listing must leave the menu without frequencies, not a half-read listing */
            return EMPTY;
        } finally {
            // Released in finally on every path, including the fallback to EMPTY.
            buffer.release();
        }
    }
}
