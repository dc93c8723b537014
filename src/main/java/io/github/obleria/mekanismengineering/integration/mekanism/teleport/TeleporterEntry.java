/*
 * One row of the teleporter list sent to the client: the frequency's name, security mode, owner
 * and owner name, and the position of its closest teleporter if one was found.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.teleport;

import java.util.Optional;
import java.util.UUID;

import mekanism.api.security.SecurityMode;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** One row of the teleporter list. */
public record TeleporterEntry(String name, SecurityMode security, UUID owner, String ownerName,
        Optional<GlobalPos> closest) {

    /**
     * Fields are written and read in the same order. The name is capped at 256 characters and the
     * owner name at 64, and closest is written as a presence flag followed by the position when
     * present.
     */
    public static final StreamCodec<FriendlyByteBuf, TeleporterEntry> STREAM_CODEC = StreamCodec.of(
            (buf, entry) -> {
                buf.writeUtf(entry.name, 256);
                buf.writeEnum(entry.security);
                UUIDUtil.STREAM_CODEC.encode(buf, entry.owner);
                buf.writeUtf(entry.ownerName, 64);
                buf.writeOptional(entry.closest, (b, pos) -> GlobalPos.STREAM_CODEC.encode(b, pos));
            },
            buf -> new TeleporterEntry(buf.readUtf(256), buf.readEnum(SecurityMode.class),
                    UUIDUtil.STREAM_CODEC.decode(buf), buf.readUtf(64),
                    buf.readOptional(b -> GlobalPos.STREAM_CODEC.decode(b))));

    /** Whether a teleporter on this frequency was found. */
    public boolean active() {
        // Present exactly when a closest position was decoded or supplied.
        return closest.isPresent();
    }
}
