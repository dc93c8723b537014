/*
 * Converts between the index's entries and the compound tag kept in save data. read walks the
 * "Entries" list and decodes each position with the GlobalPos codec under registry-aware ops from
 * FrequencyNbt. It skips any entry whose position or block id fails to parse. write does the
 * reverse and stamps the format version through SaveFormat. Each entry keeps its links as a type,
 * a role and a frequency key, and a link whose key cannot be read or written is left out without
 * losing the rest of the entry.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import com.mojang.serialization.DynamicOps;

import io.github.obleria.mekanismengineering.common.SaveFormat;
import io.github.obleria.mekanismengineering.integration.mekanism.frequency.FrequencyKey;
import io.github.obleria.mekanismengineering.integration.mekanism.frequency.FrequencyNbt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import mekanism.api.security.SecurityMode;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** Turns the index into the tag the save data stores, and back. */
final class QuantumNetworkStore {
    private static final String OWNER = "Owner";
    private static final String WHERE = "Where";
    /**
     * Format version handed to SaveFormat on both read and write, so both sides must agree on it.
     */
    private static final int FORMAT = 1;

    private QuantumNetworkStore() {
    }

    static List<QuantumNetworkIndex.Entry> read(final CompoundTag tag, final HolderLookup.Provider provider) {
        final List<QuantumNetworkIndex.Entry> entries = new ArrayList<>();
        final DynamicOps<Tag> ops = FrequencyNbt.ops(provider);
        // getList with TAG_COMPOUND yields only compound elements, which makes the cast below
        // valid. A missing or mistyped key gives an empty list and so an empty index.
        for (final Tag raw : tag.getList("Entries", Tag.TAG_COMPOUND)) {
            final QuantumNetworkIndex.Entry entry = readEntry((CompoundTag) raw, ops);
            if (entry != null) {
                entries.add(entry);
            }
        }
        SaveFormat.read(tag, FORMAT, "The quantum network index");
        return entries;
    }

    @Nullable
    private static QuantumNetworkIndex.Entry readEntry(final CompoundTag data, final DynamicOps<Tag> ops) {
        if (!data.contains(WHERE)) {
            return null;
        }
        // result() is empty whenever the codec rejects the stored tag, and that case is treated
        // like a missing position.
        final Optional<GlobalPos> where = GlobalPos.CODEC.parse(ops, data.get(WHERE)).result();
        final ResourceLocation block = ResourceLocation.tryParse(data.getString("Block"));
        if (where.isEmpty() || block == null) {
            return null;
        }
        // The owner is optional: write only stores the key when an owner exists, so reading it
        // back gives null.
        final UUID owner = data.hasUUID(OWNER) ? data.getUUID(OWNER) : null;
        SecurityMode mode;
        try {
            // valueOf throws for a missing or unrecognised name, and such entries fall back to
            // PRIVATE rather than being discarded.
            mode = SecurityMode.valueOf(data.getString("Security"));
        } catch (final IllegalArgumentException ex) {
            mode = SecurityMode.PRIVATE;
        }
        return new QuantumNetworkIndex.Entry(where.get(), block, owner, mode, readLinks(data, ops));
    }

    private static List<QuantumNetworkIndex.Link> readLinks(final CompoundTag data, final DynamicOps<Tag> ops) {
        final List<QuantumNetworkIndex.Link> links = new ArrayList<>();
        for (final Tag linkRaw : data.getList("Links", Tag.TAG_COMPOUND)) {
            final CompoundTag encoded = (CompoundTag) linkRaw;
            final FrequencyKey key = FrequencyNbt.readLink(encoded, ops);
            if (key != null) {
                links.add(new QuantumNetworkIndex.Link(encoded.getString("Type"), encoded.getString("Role"), key));
            }
        }
        return links;
    }

    /**
     * Fills the tag the caller passes in and returns it, replacing any earlier "Entries" list.
     */
    static CompoundTag write(final Collection<QuantumNetworkIndex.Entry> entries, final CompoundTag tag, final HolderLookup.Provider provider) {
        final ListTag list = new ListTag();
        final DynamicOps<Tag> ops = FrequencyNbt.ops(provider);
        // An entry whose position fails to encode is silently skipped, so the saved list can be
        // shorter than the collection given.
        entries.forEach(entry -> GlobalPos.CODEC.encodeStart(ops, entry.where()).ifSuccess(where -> list.add(writeEntry(entry, where, ops))));
        tag.put("Entries", list);
        SaveFormat.write(tag, FORMAT);
        return tag;
    }

    private static CompoundTag writeEntry(final QuantumNetworkIndex.Entry entry, final Tag where, final DynamicOps<Tag> ops) {
        final CompoundTag encoded = new CompoundTag();
        encoded.put(WHERE, where);
        encoded.putString("Block", entry.block().toString());
        final UUID owner = entry.owner();
        if (owner != null) {
            encoded.putUUID(OWNER, owner);
        }
        encoded.putString("Security", entry.lastSecurity().name());
        final ListTag links = new ListTag();
        for (final QuantumNetworkIndex.Link link : entry.links()) {
            final CompoundTag encodedLink = new CompoundTag();
            encodedLink.putString("Type", link.type());
            encodedLink.putString("Role", link.role());
            // A link is kept only when writeLink reports success, which matches read dropping
            // links whose key cannot be decoded.
            if (FrequencyNbt.writeLink(encodedLink, link.key(), ops)) {
                links.add(encodedLink);
            }
        }
        encoded.put("Links", links);
        return encoded;
    }
}
