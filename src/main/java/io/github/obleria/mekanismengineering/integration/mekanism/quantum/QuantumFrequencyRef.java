package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import mekanism.api.security.SecurityMode;
import mekanism.common.lib.frequency.Frequency;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

import org.jetbrains.annotations.Nullable;

/**
 * Frequency identity (type, name, security mode and owner), enough to find the same entry again.
 */
public record QuantumFrequencyRef(String type, String name, SecurityMode mode, Optional<UUID> owner) {
    /**
     * On the wire, type is capped at 32 characters and name at 256.
     */
    public static final StreamCodec<ByteBuf, QuantumFrequencyRef> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(32), QuantumFrequencyRef::type,
            ByteBufCodecs.stringUtf8(256), QuantumFrequencyRef::name,
            SecurityMode.STREAM_CODEC, QuantumFrequencyRef::mode,
            ByteBufCodecs.optional(UUIDUtil.STREAM_CODEC), QuantumFrequencyRef::owner,
            QuantumFrequencyRef::new
    );

    public static QuantumFrequencyRef of(Frequency frequency) {
        // A null owner becomes an empty optional, so equality with a decoded ref works.
        return new QuantumFrequencyRef(frequency.getType().getName(), frequency.getName(), frequency.getSecurity(),
                Optional.ofNullable(frequency.getOwner()));
    }

    @Nullable
    public static QuantumFrequencyRef fromView(CompoundTag tag, String prefix) {
        // Only the Name key decides whether a ref is present. The other keys fall back to
        // getString's empty value.
        if (!tag.contains(prefix + "Name")) {
            return null;
        }
        try {
            // An unknown or absent mode makes valueOf throw, and the method then returns null.
            SecurityMode mode = SecurityMode.valueOf(tag.getString(prefix + "Mode"));
            return new QuantumFrequencyRef(tag.getString(prefix + "Type"), tag.getString(prefix + "Name"), mode,
                    tag.hasUUID(prefix + "Owner") ? Optional.of(tag.getUUID(prefix + "Owner")) : Optional.empty());
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * Owner name of the selected frequency as listed in the view, or an empty string when the
     * selection is missing or not in the list.
     */
    public static String listedOwnerName(CompoundTag view) {
        QuantumFrequencyRef selected = fromView(view, "Selected");
        if (selected == null) {
            return "";
        }
        ListTag rows = view.getList("Frequencies", Tag.TAG_COMPOUND);
        for (int i = 0; i < rows.size(); i++) {
            // The selection uses the "Selected" prefix, while list rows use no prefix. The first
            // matching row wins.
            if (selected.equals(fromView(rows.getCompound(i), ""))) {
                return rows.getCompound(i).getString("OwnerName");
            }
        }
        return "";
    }

    boolean names(Frequency frequency) {
        // All four fields must match, including the security mode.
        return type.equals(frequency.getType().getName()) && name.equals(frequency.getName())
                && mode == frequency.getSecurity() && Objects.equals(owner.orElse(null), frequency.getOwner());
    }

    /** Looks up by the complete identity; names alone are not unique across owners. */
    int indexIn(List<Frequency> visible) {
        for (int i = 0; i < visible.size(); i++) {
            if (names(visible.get(i))) {
                return i;
            }
        }
        // -1 when no visible frequency matches.
        return -1;
    }
}
