package io.github.obleria.mekanismengineering.integration.mekanism;

import io.github.obleria.mekanismengineering.common.StackOps;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mekanism.common.content.filter.BaseFilter;
import mekanism.common.content.filter.IFilter;
import mekanism.common.content.miner.MinerFilter;
import mekanism.common.content.miner.MinerItemStackFilter;
import mekanism.common.content.miner.MinerModIDFilter;
import mekanism.common.content.miner.MinerTagFilter;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;

/**
 * The companion's filter list, kept in the draft's {@code filters} key and encoded and decoded
 * with Mekanism's own filter codec ({@code BaseFilter.GENERIC_CODEC}).
 */
public final class CompanionFilters {
    /** The most filters a stored list may hold. */
    public static final int MAX_FILTERS = 128;

    /**
     * Decodes the draft's filter list.
     *
     * @param registries used for item/tag parsing (RegistryOps).
     * @return the decoded miner filters, or empty when the {@code filters} key is not a list or
     *         holds more than {@link #MAX_FILTERS} entries; entries that do not decode to a miner
     *         filter are skipped.
     */
    public static Optional<List<MinerFilter<?>>> read(CompoundTag config, HolderLookup.Provider registries) {
        // A present non-list value is refused; an absent key reads as an empty list.
        if (config.contains("filters") && !config.contains("filters", Tag.TAG_LIST)) {
            return Optional.empty();
        }
        ListTag tags = CompanionData.filterTags(config);
        if (tags.size() > MAX_FILTERS) {
            // An over-long list is refused whole rather than cut
            return Optional.empty();
        }
        ArrayList<MinerFilter<?>> result = new ArrayList<>();
        // RegistryOps lets the codec resolve registry references such as items and tags.
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        for (int i = 0; i < tags.size(); i++) {
            // Entries that fail to parse or are not miner filters are skipped, so the result can
            // be shorter than the stored list.
            Optional<IFilter<?>> decoded = BaseFilter.GENERIC_CODEC.parse(ops, tags.getCompound(i)).result();
            if (decoded.isPresent() && decoded.get() instanceof MinerFilter<?> filter) {
                result.add(filter);
            }
        }
        return Optional.of(result);
    }

    /** Whether every stored filter decodes to a miner filter. */
    public static boolean allReadable(CompoundTag config, HolderLookup.Provider registries) {
        // False when anything was skipped, and when the list is refused as over-long.
        return read(config, registries)
              .map(filters -> filters.size() == CompanionData.filterTags(config).size())
              .orElse(false);
    }

    /** Encodes the filters into the draft's {@code filters} list. */
    public static void write(CompoundTag config, List<MinerFilter<?>> filters, HolderLookup.Provider registries) {
        ListTag tags = new ListTag();
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        for (MinerFilter<?> filter : filters) {
            // getOrThrow throws on an encoding failure; the put comes after the loop, so the
            // stored list is then left unchanged.
            tags.add(BaseFilter.GENERIC_CODEC.encodeStart(ops, filter).getOrThrow());
        }
        // Replaces the whole list.
        config.put("filters", tags);
    }

    /** Whether two filters target the same tag, item or mod. */
    public static boolean sameTarget(MinerFilter<?> a, MinerFilter<?> b) {
        // Filters of different kinds never match.
        if (a instanceof MinerTagFilter ta && b instanceof MinerTagFilter tb) {
            return ta.getTagName().equals(tb.getTagName());
        }
        if (a instanceof MinerItemStackFilter ia && b instanceof MinerItemStackFilter ib) {
            return StackOps.sameItem(ia.getItemStack(), ib.getItemStack());
        }
        if (a instanceof MinerModIDFilter ma && b instanceof MinerModIDFilter mb) {
            return ma.getModID().equals(mb.getModID());
        }
        return false;
    }

    /** A short row label: {@code #tag}, the item registry id, or {@code @mod}. */
    public static String label(MinerFilter<?> filter) {
        if (filter instanceof MinerTagFilter tag) {
            return "#" + tag.getTagName();
        }
        if (filter instanceof MinerItemStackFilter item) {
            // The label feeds rowSignature, so changing its format changes every row signature and
            // refuses ids already sent out.
            return BuiltInRegistries.ITEM.getKey(item.getItemStack().getItem()).toString();
        }
        if (filter instanceof MinerModIDFilter mod) {
            return "@" + mod.getModID();
        }
        // Every other filter kind shares this label and so the same signature.
        return "?";
    }

    private CompanionFilters() {
    }
}
