package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.LogText;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.VisibleForTesting;
import org.slf4j.Logger;

/**
 * Filter lists saved per player, kept in the overworld's saved data.
 *
 * <p>An entry is a list of filters under a name. A file of a version or shape this
 * version does not know is held whole, read-only, and written back as it was.</p>
 */
public final class QuantumFilterLibrary extends SavedData {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The saved-data file name; changing it makes existing libraries unreachable.
     */
    private static final String NAME = "mekanismengineering_filter_library";
    /**
     * A file whose Version differs from this is held whole and read-only; see load.
     */
    public static final int VERSION = 1;

    /** Most entries one player can keep. */
    public static final int MAX_CONFIGS = 32;
    /** Most filters in one saved list. */
    public static final int MAX_FILTERS = 128;
    /** Longest text form a single stored filter may have. */
    public static final int MAX_FILTER_CHARS = 8192;

    /** A saved list as stored for a player. */
    public record Config(int id, int revision, @Nullable String name, int count, List<CompoundTag> filters) {
        public Config {
            filters = List.copyOf(filters);
        }

        /** False for an entry whose name could not be read. */
        public boolean readable() {
            // Readability rests on the name alone, so an entry with unreadable filters still
            // reports readable.
            return name != null;
        }

        /** Null for an entry that is not readable. */
        @Nullable
        public String name() {
            return name;
        }
    }

    /** What a library change did, or why it was refused. */
    public enum Code { SAVED, OVERWRITTEN, NEEDS_CONFIRM, DELETED, NAME_INVALID, EMPTY_LIST,
                       LIST_TOO_LONG, FULL, STALE, UNREADABLE, LOCKED }

    /** Player records in the order they were read or added. */
    private final Map<UUID, CompoundTag> players = new LinkedHashMap<>();
    /** Kept when a Players entry has no identity to group it under, so it is
     *  written back as it came. */
    private final List<CompoundTag> unreadablePlayers = new ArrayList<>();
    /** Held whole while the file is one whose shape or format we do not know. */
    @Nullable private CompoundTag foreign;
    /** Top-level keys this version does not know, written back as they were. */
    private final CompoundTag extras = new CompoundTag();

    private static final SavedData.Factory<QuantumFilterLibrary> FACTORY =
            new SavedData.Factory<>(QuantumFilterLibrary::new, QuantumFilterLibrary::load, null);

    public static QuantumFilterLibrary get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, NAME);
    }

    /** The same load the game runs, against any storage, so a test covers exactly this path. */
    @VisibleForTesting
    public static QuantumFilterLibrary readFrom(DimensionDataStorage storage) {
        return storage.computeIfAbsent(FACTORY, NAME);
    }

    public static QuantumFilterLibrary load(CompoundTag root, HolderLookup.Provider provider) {
        QuantumFilterLibrary library = new QuantumFilterLibrary();
        // An empty root, as for a fresh world, gives a writable library rather than a locked one.
        if (root.isEmpty()) {
            return library;
        }
        // A file of another version or shape is held whole and written back unchanged.
        if (!root.contains("Version", Tag.TAG_INT) || root.getInt("Version") != VERSION || !FilterLibraryFile.hasOurShape(root)) {
            LOGGER.warn("The filter library has a format or a shape this version does not know ({}): kept as it is, read-only",
                    LogText.line(root.get("Version")));
            // The root is copied, so nothing else that holds the loaded tag can change what is
            // written back.
            library.foreign = root.copy();
            return library;
        }
        // Top-level keys this version does not know are kept and written back.
        for (String key : FilterLibraryFile.unknownKeys(root).getAllKeys()) {
            library.extras.put(key, root.get(key).copy());
        }
        for (Tag raw : root.getList("Players", Tag.TAG_COMPOUND)) {
            CompoundTag player = ((CompoundTag) raw).copy();
            if (player.hasUUID("Player")) {
                // Records are grouped by the Player UUID. A second record with the same UUID
                // replaces the first one in the map.
                library.players.put(player.getUUID("Player"), player);
            } else {
                LOGGER.warn("A player's filter library has no identity and was kept as it is");
                library.unreadablePlayers.add(player);
            }
        }
        return library;
    }

    public CompoundTag save(CompoundTag root, HolderLookup.Provider provider) {
        // A foreign file is written back key for key, without stamping Version over it.
        if (foreign != null) {
            for (String key : foreign.getAllKeys()) {
                root.put(key, foreign.get(key).copy());
            }
            return root;
        }
        // Extras go in first, so the Version and Players written after them always win.
        extras.getAllKeys().forEach(key -> root.put(key, extras.get(key).copy()));
        root.putInt("Version", VERSION);
        ListTag list = new ListTag();
        players.values().forEach(player -> list.add(player.copy()));
        // Records with no identity are written after all known players, whatever their place in
        // the file read.
        unreadablePlayers.forEach(player -> list.add(player.copy()));
        root.put("Players", list);
        return root;
    }

    /**
     * A file this version did not write and does not understand: every change to
     * the library is refused while it is held.
     */
    public boolean locked() {
        return foreign != null;
    }

    /**
     * Without create, a player with no record gets a fresh detached list, so reads never add a
     * record and edits to that list are not kept.
     */
    private ListTag configs(UUID player, boolean create) {
        CompoundTag record = players.get(player);
        if (record == null) {
            if (!create) {
                return new ListTag();
            }
            record = FilterConfigRecord.newPlayer(player);
            players.put(player, record);
        }
        return FilterConfigRecord.configsOf(record, create);
    }

    public List<Config> list(UUID player) {
        return FilterConfigRecord.views(configs(player, false));
    }

    /** The player's entries without their filter lists. */
    public List<Config> summaries(UUID player) {
        return FilterConfigRecord.summaries(configs(player, false));
    }

    /** The player's entry with this id, or null when there is none. */
    @Nullable
    public Config find(UUID player, int id) {
        return FilterConfigRecord.find(configs(player, false), id);
    }

    /**
     * Saves a list under a name.
     *
     * @param seenId id of the entry under this name that the caller saw
     * @param seenRevision revision of that entry; an overwrite goes through only
     *        when both still match
     */
    public Code save(UUID player, String rawName, List<CompoundTag> filters, boolean overwrite, int seenId, int seenRevision) {
        Code refused = refuse(rawName, filters);
        if (refused != null) {
            return refused;
        }
        // Cannot throw: refuse has already rejected a name that cleans to empty.
        String name = FilterConfigNames.clean(rawName).orElseThrow();
        ListTag configs = configs(player, false);
        // Names are compared after cleaning, so two raw names that clean the same refer to one
        // entry.
        CompoundTag existing = FilterConfigRecord.firstNamed(configs, name);
        if (existing != null) {
            return overwriteExisting(existing, name, filters, overwrite, seenId, seenRevision);
        }
        // The limit applies only to new names; overwriting an entry is allowed at 32 entries.
        if (configs.size() >= MAX_CONFIGS) {
            return Code.FULL;
        }
        append(player, name, filters);
        return Code.SAVED;
    }

    @Nullable
    private Code refuse(String rawName, List<CompoundTag> filters) {
        Code refused = refuseCount(rawName, filters.size());
        if (refused != null) {
            return refused;
        }
        // A filter too large to store refuses the whole save.
        for (CompoundTag filter : filters) {
            if (!fits(filter)) {
                return Code.UNREADABLE;
            }
        }
        return null;
    }

    /** Whether a filter's text form is short enough to store. */
    public static boolean fits(CompoundTag filter) {
        // The limit is on the tag's text length, not on its stored byte size.
        return filter.toString().length() <= MAX_FILTER_CHARS;
    }

    /**
     * The parts of {@link #refuse} that need only a name and a filter count.
     * {@link #fits} is checked separately.
     */
    @Nullable
    public Code refuseCount(String rawName, int count) {
        if (locked()) {
            return Code.LOCKED;
        }
        if (FilterConfigNames.clean(rawName).isEmpty()) {
            return Code.NAME_INVALID;
        }
        // Zero counts as an empty list, as does any negative count.
        if (count <= 0) {
            return Code.EMPTY_LIST;
        }
        if (count > MAX_FILTERS) {
            return Code.LIST_TOO_LONG;
        }
        return null;
    }

    private Code overwriteExisting(CompoundTag existing, String name, List<CompoundTag> filters, boolean overwrite, int seenId, int seenRevision) {
        if (!overwrite) {
            return Code.NEEDS_CONFIRM;
        }
        // An entry whose name cannot be read is never overwritten.
        if (!FilterConfigRecord.view(existing, 0).readable()) {
            return Code.UNREADABLE;
        }
        // Only the entry the caller saw is overwritten; otherwise the caller is asked again.
        if (existing.getInt("Id") != seenId || existing.getInt("Revision") != seenRevision) {
            return Code.NEEDS_CONFIRM;
        }
        // The id stays the same and the revision goes up by one, so anyone holding the old
        // revision gets STALE or NEEDS_CONFIRM next time.
        int revision = existing.getInt("Revision") + 1;
        existing.putString("Name", name);
        existing.putInt("Revision", revision);
        existing.put("Filters", FilterConfigRecord.copyOf(filters));
        setDirty();
        return Code.OVERWRITTEN;
    }

    private void append(UUID player, String name, List<CompoundTag> filters) {
        ListTag configs = configs(player, true);
        // Not null: configs(player, true) has just created the record if it was missing.
        CompoundTag record = players.get(player);
        // A new id is never below Next nor any id in the list, so a deleted id is not handed out again.
        int id = Math.max(1, record.getInt("Next"));
        for (Tag raw : configs) {
            id = Math.max(id, ((CompoundTag) raw).getInt("Id") + 1);
        }
        configs.add(FilterConfigRecord.create(id, name, filters));
        record.putInt("Next", id + 1);
        setDirty();
    }

    public Code delete(UUID player, int id, int revision) {
        if (locked()) {
            return Code.LOCKED;
        }
        ListTag configs = configs(player, false);
        for (int i = 0; i < configs.size(); i++) {
            Config config = FilterConfigRecord.view(configs.getCompound(i), i);
            if (config.id() == id) {
                // Matching the id but not the revision means the entry changed since the caller
                // saw it; nothing is removed.
                if (config.revision() != revision) {
                    return Code.STALE;
                }
                configs.remove(i);
                setDirty();
                return Code.DELETED;
            }
        }
        // No entry with this id: the caller's view is out of date.
        return Code.STALE;
    }
}
