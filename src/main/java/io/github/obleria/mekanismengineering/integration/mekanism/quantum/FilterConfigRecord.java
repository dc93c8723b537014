package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

/**
 * How one player's records sit in the library's file.
 *
 * <p>Every field is read again here: a record left without a name or a valid
 * id is still read as a record, with a negative id and no name.
 */
final class FilterConfigRecord {

    static final String ID = "Id";

    static final String REVISION = "Revision";

    static final String CONFIG_NAME = "Name";

    static final String FILTERS = "Filters";

    static final String PLAYER = "Player";

    static final String NEXT = "Next";

    static final String CONFIGS = "Configs";

    private FilterConfigRecord() {
    }

    /** The package the record holds, filters included. */
    static QuantumFilterLibrary.Config view(CompoundTag config, int index) {
        return build(config, index, true);
    }

    /**
     * The package the record stands for, without copying the filters
     * themselves.
     */
    static QuantumFilterLibrary.Config summary(CompoundTag config, int index) {
        return build(config, index, false);
    }

    /**
     * {@code keepFilters} decides whether a validated record hands out copies
     * of its filters or an empty list.
     */
    private static QuantumFilterLibrary.Config build(CompoundTag config, int index, boolean keepFilters) {
        boolean owned = config.contains(FilterConfigRecord.ID, Tag.TAG_INT) && config.getInt(FilterConfigRecord.ID) >= 0;
        // A record without a valid id gets a negative id from its position, index 0 giving -1 and
        // index 2 giving -3, so it never collides with an owned id of zero or more.
        int id = owned ? config.getInt(FilterConfigRecord.ID) : -(index + 1);
        // Without a stored revision, the tag's hash stands in, so the revision still changes when
        // the record's content does.
        int revision = owned ? config.getInt(FilterConfigRecord.REVISION) : config.hashCode();
        // Read as a list of compounds: a list holding other tags comes back empty, which
        // holdsFilters catches by comparing sizes.
        ListTag filters = config.contains(FilterConfigRecord.FILTERS, Tag.TAG_LIST)
            ? config.getList(FilterConfigRecord.FILTERS, Tag.TAG_COMPOUND)
            : new ListTag();
        // An unowned record or one with unusable filters gets no name, and so its filters are
        // never copied out.
        String name = owned && holdsFilters(config, filters) ? cleanName(config) : null;
        // The filter count is reported even for an unnamed record.
        return new QuantumFilterLibrary.Config(id, revision, name, filters.size(),
            name != null && keepFilters ? copies(filters) : List.of());
    }

    /**
     * Only a validated name describes the record: the key may carry anything
     * at all, and a name is kept only when cleaning leaves it unchanged.
     */
    @Nullable
    private static String cleanName(CompoundTag config) {
        if (!config.contains(FilterConfigRecord.CONFIG_NAME, Tag.TAG_STRING)) {
            return null;
        }
        String written = config.getString(FilterConfigRecord.CONFIG_NAME);
        // A name that cleaning would change is dropped rather than fixed: " abc" strips to "abc",
        // differs from what was written, and gives null.
        return FilterConfigNames.clean(written).filter(written::equals).orElse(null);
    }

    private static List<CompoundTag> copies(ListTag filters) {
        List<CompoundTag> copies = new ArrayList<>();
        // Each filter is copied, so a caller changing the result cannot change the stored record.
        filters.forEach(filter -> copies.add(((CompoundTag) filter).copy()));
        return copies;
    }

    /**
     * A record is named only when its filters are all compounds, there is at
     * least one, and there are no more than 128.
     */
    private static boolean holdsFilters(CompoundTag config, ListTag filters) {
        // The raw tag is compared with the typed list: a list of strings reads as an empty
        // compound list, the sizes differ, and the record is refused.
        return config.get(FilterConfigRecord.FILTERS) instanceof ListTag whole
            && whole.size() == filters.size()
            && !filters.isEmpty()
            && filters.size() <= QuantumFilterLibrary.MAX_FILTERS;
    }

    static CompoundTag newPlayer(UUID uuid) {
        CompoundTag data = new CompoundTag();
        data.putUUID(FilterConfigRecord.PLAYER, uuid);
        data.putInt(FilterConfigRecord.NEXT, 1);
        data.put(FilterConfigRecord.CONFIGS, new ListTag());
        return data;
    }

    /**
     * When not creating, an absent list is answered with a fresh empty list and data is left as it
     * was; when creating, the list is put into data first, so additions to it are kept.
     */
    static ListTag configsOf(CompoundTag data, boolean creating) {
        if (!data.contains(FilterConfigRecord.CONFIGS, Tag.TAG_LIST)) {
            if (!creating) {
                return new ListTag();
            }
            data.put(FilterConfigRecord.CONFIGS, new ListTag());
        }
        return data.getList(FilterConfigRecord.CONFIGS, Tag.TAG_COMPOUND);
    }

    static ListTag copyOf(List<CompoundTag> filters) {
        ListTag tags = new ListTag();
        filters.forEach(filter -> tags.add(filter.copy()));
        return tags;
    }

    static CompoundTag create(int id, String name, List<CompoundTag> filters) {
        CompoundTag config = new CompoundTag();
        config.putInt(FilterConfigRecord.ID, id);
        config.putInt(FilterConfigRecord.REVISION, 1);
        config.putString(FilterConfigRecord.CONFIG_NAME, name);
        config.put(FilterConfigRecord.FILTERS, copyOf(filters));
        return config;
    }

    /**
     * Names are compared through their keys, so "Ore" and "ore" count as the same name.
     */
    static boolean named(CompoundTag config, String name) {
        return config.contains(FilterConfigRecord.CONFIG_NAME, Tag.TAG_STRING)
            && FilterConfigNames.key(config.getString(FilterConfigRecord.CONFIG_NAME)).equals(FilterConfigNames.key(name));
    }

    /** The complete packages, filters and all. */
    static List<QuantumFilterLibrary.Config> views(ListTag configs) {
        List<QuantumFilterLibrary.Config> out = new ArrayList<>();
        for (int i = 0; i < configs.size(); i++) {
            out.add(view(configs.getCompound(i), i));
        }
        return out;
    }

    /** The packages without their filters. */
    static List<QuantumFilterLibrary.Config> summaries(ListTag configs) {
        List<QuantumFilterLibrary.Config> out = new ArrayList<>();
        for (int i = 0; i < configs.size(); i++) {
            out.add(summary(configs.getCompound(i), i));
        }
        return out;
    }

    /** The package answering to an id, filters included, or nothing. */
    @Nullable
    static QuantumFilterLibrary.Config find(ListTag configs, int id) {
        for (int i = 0; i < configs.size(); i++) {
            // Matching on the summary avoids copying filters for records that are not the one
            // asked for; only the match is built in full.
            if (summary(configs.getCompound(i), i).id() == id) {
                return view(configs.getCompound(i), i);
            }
        }

        return null;
    }

    /** The first record bearing a name, compared without regard to case. */
    @Nullable
    static CompoundTag firstNamed(ListTag configs, String name) {
        // The stored name is compared without cleaning, so a record whose name would fail
        // validation can still match.
        for (int i = 0; i < configs.size(); i++) {
            if (named(configs.getCompound(i), name)) {
                return configs.getCompound(i);
            }
        }

        return null;
    }
}
