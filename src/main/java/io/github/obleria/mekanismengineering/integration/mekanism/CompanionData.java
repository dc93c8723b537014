package io.github.obleria.mekanismengineering.integration.mekanism;

import io.github.obleria.mekanismengineering.common.quantum.ManualPlacement;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;
import io.github.obleria.mekanismengineering.registry.EngineeringDataComponents;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import mekanism.common.config.MekanismConfig;
import mekanism.common.content.miner.MinerFilter;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The persistent state of a Relocation Companion: which miner it is linked to and the
 * configuration draft it carries. Both live in the item's own data component
 * ({@link EngineeringDataComponents#SURVEYOR_STATE}).
 *
 * <p>The target miner is stored as plain data: a dimension, a block position and, when known, the
 * owner and a Quantum Miner identity. Nothing here references the miner's block entity.</p>
 */
public final class CompanionData {
    /** Format version, stamped on every write. */
    public static final int VERSION = 1;

    /**
     * The version lives under this key; read treats any payload without an int here as
     * unversioned.
     */
    static final String VERSION_KEY = "Companion";
    static final String CONFIG = "Config";
    static final String DIMENSION = "Dimension";
    static final String TARGET = "Target";
    static final String OWNER = "Owner";

    /**
     * Sync cursors: the machine state recorded at the last pull, and its hash. The settings side is
     * written by every settings pull, the filters side only by a filter pull.
     */
    static final String PULLED_CONFIG = "PulledConfig";
    static final String PULLED_FILTERS = "PulledFilters";
    static final String PULLED_CONFIG_STATE = "PulledConfigState";
    static final String PULLED_FILTERS_STATE = "PulledFiltersState";
    static final String QUANTUM = "Quantum";

    /** Relocation calibration, stored on the item. */
    static final String MARGIN = "RelocationMargin";
    static final String TURNS = "RelocationTurns";

    /**
     * Everything that identifies what a companion is linked to, as plain data.
     *
     * @param dimension the dimension of the linked block, whether or not it is loaded.
     * @param pos       the block position of the linked miner.
     * @param owner     the owner of the linked miner, or {@code null} when it has none.
     * @param quantum   the {@link UUID} identifying a Quantum Miner, or {@code null} for a vanilla
     *                  Digital Miner.
     */
    public record Link(ResourceKey<Level> dimension, BlockPos pos, @Nullable UUID owner, @Nullable UUID quantum) {
        /**
         * Same value as the generated accessor, declared so the return type carries the nullable
         * annotation.
         */
        public @Nullable UUID owner() {
            return this.owner;
        }

        public @Nullable UUID quantum() {
            return this.quantum;
        }
    }

    /** Reads the companion state, dropping retired keys from an unversioned payload. */
    public static CompoundTag read(ItemStack stack) {
        // copyTag hands back a copy, so edits to the returned tag reach the item only through
        // write.
        CompoundTag data = stack.getOrDefault(EngineeringDataComponents.SURVEYOR_STATE, CustomData.EMPTY).copyTag();
        // A value of another type under the version key also counts as unversioned.
        if (!data.contains(VERSION_KEY, Tag.TAG_INT)) {
            // No version means an older payload: discard its retired keys and stamp the version.
            data.remove("FullConfig");
            data.remove("Clicked");
            data.putInt(VERSION_KEY, VERSION);
        }
        return data;
    }

    /** Writes the companion state back to the item. */
    public static void write(ItemStack stack, CompoundTag data) {
        // Stamped on every write so a tag built from scratch still carries the version.
        data.putInt(VERSION_KEY, VERSION);
        stack.set(EngineeringDataComponents.SURVEYOR_STATE, CustomData.of(data));
    }

    // ---- link ----

    /**
     * The stored link, if the item carries one. A dimension id that {@link ResourceLocation#tryParse}
     * rejects reads as no link.
     */
    public static Optional<Link> link(CompoundTag data) {
        // A link needs both keys; a half-written link reads as none.
        if (!data.contains(TARGET, Tag.TAG_LONG) || !data.contains(DIMENSION, Tag.TAG_STRING)) {
            return Optional.empty();
        }
        ResourceLocation dimension = ResourceLocation.tryParse(data.getString(DIMENSION));
        if (dimension == null) {
            return Optional.empty();
        }
        return Optional.of(new Link(ResourceKey.create(Registries.DIMENSION, dimension),
                BlockPos.of(data.getLong(TARGET)),
                data.hasUUID(OWNER) ? data.getUUID(OWNER) : null,
                data.hasUUID(QUANTUM) ? data.getUUID(QUANTUM) : null));
    }

    /** Whether the companion already targets this miner. */
    public static boolean linkedTo(CompoundTag data, MinerHandle miner) {
        // A miner without a level never matches.
        return link(data)
              .filter(link -> miner.level() != null && link.dimension().equals(miner.level().dimension())
                    && link.pos().equals(miner.pos()))
              .isPresent();
    }

    /**
     * Binds this companion to the miner: the dimension, the position, the owner, the Quantum
     * identity, and a copy of the machine's current settings.
     */
    public static void bind(CompoundTag data, MinerHandle miner, HolderLookup.Provider registries) {
        // The miner must have a level here; it is dereferenced without a check.
        data.putString(DIMENSION, miner.level().dimension().location().toString());
        data.putLong(TARGET, miner.pos().asLong());
        UUID owner = miner.tile().getSecurity().getOwnerUUID();
        // Removed when absent so the previous target's owner does not linger.
        if (owner != null) {
            data.putUUID(OWNER, owner);
        } else {
            data.remove(OWNER);
        }
        UUID id = miner.identity();
        // Only a Quantum miner with an identity keeps the key, and that key is what selects the
        // Quantum radius cap in maxRadius.
        if (miner.quantum() && id != null) {
            data.putUUID(QUANTUM, id);
        } else {
            data.remove(QUANTUM);
        }
        // A fresh link syncs the target's settings and drops the filter cursor of any previous target.
        pullSettings(data, miner, registries);
        // With the filter cursor gone, filtersChangedSinceSync reports a change only when the new
        // target's list is non-empty.
        data.remove(PULLED_FILTERS);
        data.remove(PULLED_FILTERS_STATE);
    }

    /** Clears the target and every sync cursor. */
    static void unlink(CompoundTag data) {
        // The draft under CONFIG and the calibration keys survive an unlink.
        for (String key : List.of(DIMENSION, TARGET, OWNER, QUANTUM,
              PULLED_CONFIG, PULLED_FILTERS, PULLED_CONFIG_STATE, PULLED_FILTERS_STATE)) {
            data.remove(key);
        }
    }

    /** Follows a relocated target, keeping the owner, identity and sync cursors. */
    static void follow(CompoundTag data, MinerHandle miner) {
        // Only the dimension and position move; OWNER, QUANTUM and the cursors are left as they
        // are.
        data.putString(DIMENSION, miner.level().dimension().location().toString());
        data.putLong(TARGET, miner.pos().asLong());
    }

    // ---- relocation calibration, persisted on the item ----

    /** The stored relocation margin, clamped, defaulting to 3. */
    public static int margin(CompoundTag data) {
        // A missing or non-int value gives 3, returned without clamping.
        return data.contains(MARGIN, Tag.TAG_INT)
                ? ManualPlacement.clampMargin(data.getInt(MARGIN))
                : 3;
    }

    /** Stores the relocation margin, clamped. */
    public static void setMargin(CompoundTag data, int margin) {
        data.putInt(MARGIN, ManualPlacement.clampMargin(margin));
    }

    /** The committed quarter turns of the calibration, 0..3. */
    public static int turns(CompoundTag data) {
        // A missing key reads as 0; floorMod keeps negatives in range, so -1 reads as 3.
        return Math.floorMod(data.getInt(TURNS), 4);
    }

    /** Stores the committed quarter turns, normalized into 0..3. */
    public static void setTurns(CompoundTag data, int turns) {
        // Turning left from 0 stores floorMod(-1, 4) = 3; turning right from 3 stores 0.
        data.putInt(TURNS, Math.floorMod(turns, 4));
    }

    /** The radius cap by miner tier: the Quantum cap when the item carries a Quantum identity. */
    public static int maxRadius(CompoundTag data) {
        // Decided by the stored identity alone, not by the block currently at the target.
        return data.hasUUID(QUANTUM)
                ? TileEntityQuantumDigitalMiner.maxRadius()
                : MekanismConfig.general.minerMaxRadius.get();
    }

    // ---- configuration draft ----

    /**
     * The configuration draft the screens show and edit: stored settings merged over the tier
     * defaults, with a copy of the stored filter list, clamped.
     *
     * @param level probe for dimension height limits.
     */
    public static CompoundTag draft(CompoundTag data, Level level) {
        return draft(data, level, true);
    }

    /**
     * The draft for read-only use: its filter list references the stored tag instead of a copy.
     */
    static CompoundTag draftToRead(CompoundTag data, Level level) {
        return draft(data, level, false);
    }

    private static CompoundTag draft(CompoundTag data, Level level, boolean copyFilters) {
        int maxRadius = maxRadius(data);
        CompoundTag config = CompanionConfig.defaults(level, maxRadius);
        CompoundTag stored = data.getCompound(CONFIG);
        // A stored value is kept only when its tag type matches the default's.
        for (String setting : CompanionConfig.SETTINGS) {
            // getTagType gives 0 for a key the defaults lack, which no stored tag matches;
            // replace_target is therefore checked as a string instead.
            int type = setting.equals("replace_target")
                    ? Tag.TAG_STRING
                    : config.getTagType(setting);
            if (stored.contains(setting, type)) {
                // Copied so the draft never shares a setting tag with the stored data.
                config.put(setting, stored.get(setting).copy());
            }
        }
        if (stored.contains("filters", Tag.TAG_LIST)) {
            // Without the copy, the draft shares the stored list, and any edit to it changes the
            // item's data.
            config.put("filters", copyFilters
                    ? stored.get("filters").copy()
                    : stored.get("filters"));
        }
        // Clamped after merging, so stored values are held to the current level's heights and the
        // current cap.
        return CompanionConfig.clamp(config, level, maxRadius);
    }

    /** Stores a configuration draft, keeping only its settings and its filter list. */
    public static void storeDraft(CompoundTag data, CompoundTag config) {
        // settings drops any key outside CompanionConfig.SETTINGS, so stray draft keys are not
        // stored.
        CompoundTag clean = settings(config);
        if (config.contains("filters", Tag.TAG_LIST)) {
            clean.put("filters", config.get("filters").copy());
        }
        data.put(CONFIG, clean);
    }

    /** The draft's filters decoded through {@link CompanionFilters#read}. */
    public static Optional<List<MinerFilter<?>>> draftFilters(CompoundTag data, HolderLookup.Provider registries) {
        // Decodes the stored list directly, without merging defaults or clamping.
        return CompanionFilters.read(data.getCompound(CONFIG), registries);
    }

    /** The raw stored filter count. */
    public static int draftFilterCount(CompoundTag data) {
        // Counts raw entries, undecodable ones included, so it can exceed the size draftFilters
        // returns.
        return filterTags(data.getCompound(CONFIG)).size();
    }

    /** Stores the filter list into the draft, keeping its other keys. */
    public static void storeDraftFilters(CompoundTag data, List<MinerFilter<?>> filters,
          HolderLookup.Provider registries) {
        // When CONFIG is absent this is a fresh compound, hence the put below to attach it.
        CompoundTag config = data.getCompound(CONFIG);
        CompanionFilters.write(config, filters, registries);
        data.put(CONFIG, config);
    }

    /**
     * Pulls the target's current settings into the draft without touching its filter list, and
     * records the settings cursor.
     */
    public static void pullSettings(CompoundTag data, MinerHandle miner, HolderLookup.Provider registries) {
        CompoundTag machine = machine(miner, registries);
        // Built against the target's level, so clamping uses that dimension's height limits.
        CompoundTag draft = draft(data, miner.level());
        // Cleared first so a setting the machine does not report falls back to its default on the
        // next draft instead of keeping the old value.
        for (String setting : CompanionConfig.SETTINGS) {
            draft.remove(setting);
        }
        draft.merge(settings(machine));
        storeDraft(data, draft);
        // The cursor records the machine's settings as reported, not the clamped draft.
        synced(data, machine, false);
    }

    /**
     * Pulls the target's filter list into the draft. Returns false without storing when the
     * target's list exceeds {@link CompanionFilters#MAX_FILTERS}.
     */
    public static boolean pullFilters(CompoundTag data, MinerHandle miner, HolderLookup.Provider registries) {
        CompoundTag machine = machine(miner, registries);
        ListTag target = filterTags(machine);
        // Refused before anything is written: neither the draft nor the filter cursor changes.
        if (target.size() > CompanionFilters.MAX_FILTERS) {
            return false;
        }
        CompoundTag draft = draft(data, miner.level());
        draft.put("filters", target.copy());
        storeDraft(data, draft);
        synced(data, machine, true);
        return true;
    }

    /** Records the machine's filters or settings as the synced state, together with its hash. */
    static void synced(CompoundTag data, CompoundTag machine, boolean filters) {
        if (filters) {
            // A copy, so later edits to the machine tag cannot alter the snapshot.
            ListTag snapshot = filterTags(machine).copy();
            data.put(PULLED_FILTERS_STATE, snapshot);
            // The hash beside the snapshot lets syncedState reject a snapshot changed since it was
            // recorded.
            data.putInt(PULLED_FILTERS, snapshot.hashCode());
        } else {
            CompoundTag snapshot = settings(machine);
            data.put(PULLED_CONFIG_STATE, snapshot);
            data.putInt(PULLED_CONFIG, snapshot.hashCode());
        }
    }

    /**
     * A synced side's stored state, or null when either key is missing or of the wrong type, or
     * the state no longer matches its stored hash.
     */
    private static @Nullable Tag syncedState(CompoundTag data, String hashKey, String stateKey, int type) {
        if (!data.contains(hashKey, Tag.TAG_INT) || !data.contains(stateKey, type)) {
            return null;
        }
        Tag state = data.get(stateKey);
        // A null result never equals the machine state, so the side then counts as changed.
        return state.hashCode() == data.getInt(hashKey) ? state : null;
    }

    /** Whether the target's settings differ from the state recorded at the last sync. */
    static boolean settingsChangedSinceSync(CompoundTag data, CompoundTag machineSettings) {
        // With no valid settings cursor, the settings always count as changed.
        return !machineSettings.equals(syncedState(data, PULLED_CONFIG, PULLED_CONFIG_STATE, Tag.TAG_COMPOUND));
    }

    /** Whether the target's filter list differs from the state recorded at the last sync. */
    static boolean filtersChangedSinceSync(CompoundTag data, ListTag machineFilters) {
        // Without a filter cursor, as after bind or unlink, only a non-empty machine list counts
        // as a change.
        if (!data.contains(PULLED_FILTERS, Tag.TAG_INT)) {
            return !machineFilters.isEmpty();
        }
        return !machineFilters.equals(syncedState(data, PULLED_FILTERS, PULLED_FILTERS_STATE, Tag.TAG_LIST));
    }

    /** The target's current settings and a copy of its filter list. */
    public static CompoundTag machine(MinerHandle miner, HolderLookup.Provider registries) {
        CompoundTag raw = miner.configuration(registries);
        CompoundTag config = settings(raw);
        // Always present, as an empty list when the raw configuration has none.
        config.put("filters", filterTags(raw).copy());
        return config;
    }

    /** Copies of the setting keys present in a configuration. */
    public static CompoundTag settings(CompoundTag raw) {
        CompoundTag config = new CompoundTag();
        for (String setting : CompanionConfig.SETTINGS) {
            // Any tag type is accepted here; draft later drops values whose type differs from the
            // default.
            if (raw.contains(setting)) {
                config.put(setting, raw.get(setting).copy());
            }
        }
        return config;
    }

    /**
     * An empty list when the key is missing or holds non-compound entries; otherwise the stored
     * list itself, so callers copy before storing it elsewhere.
     */
    public static ListTag filterTags(CompoundTag configuration) {
        return configuration.getList("filters", Tag.TAG_COMPOUND);
    }

    private CompanionData() {
    }
}
