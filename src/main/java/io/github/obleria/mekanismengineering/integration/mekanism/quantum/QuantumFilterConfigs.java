package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.CompanionFilters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import mekanism.common.content.filter.BaseFilter;
import mekanism.common.content.filter.IFilter;
import mekanism.common.content.miner.MinerFilter;
import mekanism.common.content.miner.MinerModIDFilter;
import mekanism.common.content.miner.MinerTagFilter;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

/**
 * Saving a miner's filter list into the filter library, and putting a saved list
 * back on a miner.
 *
 * <p>Every change is checked against the revision of the entry the caller last saw,
 * so a list changed in the meantime is reported as stale instead of being used.</p>
 */
public final class QuantumFilterConfigs {
    private QuantumFilterConfigs() {
    }

    /** What a change left behind, told to the side that made it. */
    public enum Outcome {
        /**
         * Outcome.of(int) maps ordinals back to values, so reordering or inserting constants
         * changes what a stored or sent number means.
         */
        SAVED, OVERWRITTEN, NEEDS_CONFIRM, DELETED, REPLACED, ADDED, NOTHING_TO_ADD, NAME_INVALID,
        EMPTY_LIST, LIST_TOO_LONG, LIBRARY_FULL, STALE, UNREADABLE, LOCKED, UNAVAILABLE,
        CONFLICT, FULL, LISTED;

        /**
         * Null for an ordinal out of range, so callers must handle a missing outcome.
         */
        public static Outcome of(int ordinal) {
            return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : null;
        }
    }

    /** What a change left behind: its {@link Outcome} and up to three counts that go with it. */
    public record Result(Outcome outcome, int first, int second, int third) {
        public static Result of(Outcome outcome) {
            return new Result(outcome, 0, 0, 0);
        }
    }

    /** The library's codes, as outcomes. */
    private static final Map<QuantumFilterLibrary.Code, Outcome> OUTCOMES = new EnumMap<>(Map.ofEntries(
            Map.entry(QuantumFilterLibrary.Code.SAVED, Outcome.SAVED),
            Map.entry(QuantumFilterLibrary.Code.OVERWRITTEN, Outcome.OVERWRITTEN),
            Map.entry(QuantumFilterLibrary.Code.NEEDS_CONFIRM, Outcome.NEEDS_CONFIRM),
            Map.entry(QuantumFilterLibrary.Code.DELETED, Outcome.DELETED),
            Map.entry(QuantumFilterLibrary.Code.NAME_INVALID, Outcome.NAME_INVALID),
            Map.entry(QuantumFilterLibrary.Code.EMPTY_LIST, Outcome.EMPTY_LIST),
            Map.entry(QuantumFilterLibrary.Code.LIST_TOO_LONG, Outcome.LIST_TOO_LONG),
            Map.entry(QuantumFilterLibrary.Code.FULL, Outcome.LIBRARY_FULL),
            Map.entry(QuantumFilterLibrary.Code.STALE, Outcome.STALE),
            Map.entry(QuantumFilterLibrary.Code.UNREADABLE, Outcome.UNREADABLE),
            Map.entry(QuantumFilterLibrary.Code.LOCKED, Outcome.LOCKED)));

    /**
     * Every library Code must have an entry in OUTCOMES, or this returns null. The library's FULL
     * becomes LIBRARY_FULL, which is not the same as Outcome.FULL (too many filters on the miner).
     */
    public static Outcome of(QuantumFilterLibrary.Code code) {
        return OUTCOMES.get(code);
    }

    /**
     * Encodes the miner's list into a library entry. A filter that cannot be
     * encoded, or one too large to store, refuses the whole save rather than being
     * quietly dropped.
     */
    public static Result save(QuantumFilterLibrary library, UUID player, TileEntityQuantumDigitalMiner tile,
            HolderLookup.Provider provider, String name, boolean overwrite, int seenId, int seenRevision) {
        // Counts the miner's filters before any encoding, so a bad name, an empty list or a list
        // over the limit is refused without touching the codec.
        int count = tile.getFilterManager().count();
        // A bad name or count is refused before anything is encoded.
        QuantumFilterLibrary.Code early = library.refuseCount(name, count);
        if (early != null) {
            // Even on refusal the result carries the miner's count, so the reply can show how many
            // filters were tried.
            return new Result(of(early), count, 0, 0);
        }
        List<CompoundTag> written = new ArrayList<>();
        RegistryOps<Tag> ops = provider.createSerializationContext(NbtOps.INSTANCE);
        for (MinerFilter<?> filter : tile.getFilterManager().getFilters()) {
            // One filter that fails to encode, or encodes to something other than a compound,
            // refuses the whole save with UNREADABLE; nothing is saved partly.
            Optional<Tag> encoded = BaseFilter.GENERIC_CODEC.encodeStart(ops, filter).result();
            if (encoded.isEmpty() || !(encoded.get() instanceof CompoundTag tag)) {
                return Result.of(Outcome.UNREADABLE);
            }
            written.add(tag);
        }
        // The library checks the lock, the name and the count again, and also checks each filter's
        // size against MAX_FILTER_CHARS.
        QuantumFilterLibrary.Code code = library.save(player, name, written, overwrite, seenId, seenRevision);
        // The first count is the number of filters encoded, even when the library answered
        // NEEDS_CONFIRM, FULL or STALE.
        return new Result(of(code), written.size(), 0, 0);
    }

    /** Leaves the miner's list alone, so the result carries only the outcome. */
    public static Result delete(QuantumFilterLibrary library, UUID player, int id, int revision) {
        return Result.of(of(library.delete(player, id, revision)));
    }

    /**
     * Replaces the miner's filters with a saved list. A filter naming a block tag or
     * mod this server lacks refuses the whole list; wildcard patterns are not checked.
     */
    public static Result replace(QuantumFilterLibrary library, UUID player, TileEntityQuantumDigitalMiner tile,
            HolderLookup.Provider provider, int id, int revision) {
        // Returns either a Result that ends the change or the decoded list; the instanceof check
        // tells them apart.
        Object prepared = prepare(library, player, provider, id, revision);
        if (prepared instanceof Result result) {
            return result;
        }
        @SuppressWarnings("unchecked")
        List<MinerFilter<?>> filters = (List<MinerFilter<?>>) prepared;
        // The count is read back from the miner after setting, not taken from the saved list.
        tile.getFilterManager().trySetFilters(new ArrayList<>(filters));
        return new Result(Outcome.REPLACED, tile.getFilterManager().count(), 0, 0);
    }

    public record AddPlan(List<MinerFilter<?>> toAdd, int present, int conflicts, boolean tooLong) {
        public AddPlan {
            // The plan keeps its own unmodifiable copy, so later changes to the list passed in do
            // not alter it.
            toAdd = List.copyOf(toAdd);
        }

        /** What would happen if this plan were applied now. */
        public Outcome outcome() {
            // Conflicts win over everything else: a plan with any conflict adds nothing, even if
            // other filters are new.
            if (conflicts > 0) {
                return Outcome.CONFLICT;
            }
            if (toAdd.isEmpty()) {
                return Outcome.NOTHING_TO_ADD;
            }
            return tooLong ? Outcome.FULL : Outcome.ADDED;
        }
    }

    /**
     * Decides what adding a saved list to the current one would do, without doing it.
     * Filters already present are counted, filters with the same target as an
     * existing one count as conflicts, and the rest would be added; the plan is too
     * long when the result would hold more than 128 filters.
     */
    public static AddPlan plan(List<MinerFilter<?>> saved, Collection<MinerFilter<?>> current) {
        // New filters are appended to the working list as they are found, so a repeat inside the
        // saved list counts as present the second time.
        List<MinerFilter<?>> working = new ArrayList<>(current);
        List<MinerFilter<?>> toAdd = new ArrayList<>();
        int present = 0;
        int conflicts = 0;
        for (MinerFilter<?> filter : saved) {
            switch (relation(filter, working)) {
                case EQUAL -> present++;
                case SAME_TARGET -> conflicts++;
                case NEW -> {
                    working.add(filter);
                    toAdd.add(filter);
                }
            }
        }
        // 128 matches MAX_FILTERS. The limit covers the current list plus the new filters: 120
        // current and 10 new give 130, which is too long.
        return new AddPlan(toAdd, present, conflicts, working.size() > 128);
    }

    private enum Relation {
        /** Already in the list, verbatim: counts as present. */
        EQUAL,
        /** Targets what the list already targets, with different options on it. */
        SAME_TARGET,
        NEW
    }

    private static Relation relation(MinerFilter<?> filter, Collection<MinerFilter<?>> working) {
        boolean sameTarget = false;
        for (MinerFilter<?> existing : working) {
            // An exact match returns EQUAL straight away, even if an earlier entry only shared the
            // target.
            if (existing.equals(filter)) {
                return Relation.EQUAL;
            }
            sameTarget |= CompanionFilters.sameTarget(existing, filter);
        }
        return sameTarget ? Relation.SAME_TARGET : Relation.NEW;
    }

    /**
     * Appends the new filters of a saved list to the miner's list, unless any of them
     * conflict or the list would grow too long: {@link #replace} clears it first.
     */
    public static Result add(QuantumFilterLibrary library, UUID player, TileEntityQuantumDigitalMiner tile,
            HolderLookup.Provider provider, int id, int revision) {
        Object prepared = prepare(library, player, provider, id, revision);
        if (prepared instanceof Result result) {
            return result;
        }
        AddPlan plan = plan((List<MinerFilter<?>>) prepared, tile.getFilterManager().getFilters());
        Outcome outcome = plan.outcome();
        if (outcome != Outcome.ADDED) {
            // A refusal still reports the plan's counts: new filters, filters already present,
            // conflicts.
            return new Result(outcome, plan.toAdd().size(), plan.present(), plan.conflicts());
        }
        // Filters are added one at a time in saved order. The plan was made against the miner's
        // list as it was just read.
        plan.toAdd().forEach(filter -> tile.getFilterManager().addFilter(filter));
        return new Result(Outcome.ADDED, plan.toAdd().size(), plan.present(), 0);
    }

    /**
     * Everything a miner change needs before it touches the miner, or the outcome
     * that ends it. The entry is checked against the revision the caller saw, and
     * its filters against what this server can run.
     */
    private static Object prepare(QuantumFilterLibrary library, UUID player, HolderLookup.Provider provider, int id, int revision) {
        // The lock is checked first, so a held foreign file always answers LOCKED, even for an id
        // that does not exist.
        if (library.locked()) {
            return Result.of(Outcome.LOCKED);
        }
        QuantumFilterLibrary.Config config = library.find(player, id);
        // A missing entry and a changed revision both mean the caller's view is out of date.
        if (config == null || config.revision() != revision) {
            return Result.of(Outcome.STALE);
        }
        // An entry whose name could not be read is refused before its filters are decoded.
        if (!config.readable()) {
            return Result.of(Outcome.UNREADABLE);
        }
        List<MinerFilter<?>> filters = decode(config, provider);
        if (filters == null) {
            return Result.of(Outcome.UNREADABLE);
        }
        // One filter this server cannot run refuses the whole list.
        if (filters.stream().anyMatch(QuantumFilterConfigs::unavailable)) {
            return Result.of(Outcome.UNAVAILABLE);
        }
        return filters;
    }

    /** Null when any one entry cannot be read: a list is not partly applied. */
    @Nullable
    static List<MinerFilter<?>> decode(QuantumFilterLibrary.Config config, HolderLookup.Provider provider) {
        List<MinerFilter<?>> out = new ArrayList<>();
        RegistryOps<Tag> ops = provider.createSerializationContext(NbtOps.INSTANCE);
        for (CompoundTag tag : config.filters()) {
            Optional<IFilter<?>> decoded = BaseFilter.GENERIC_CODEC.parse(ops, tag).result();
            // A filter that decodes but is not a miner filter counts as unreadable, the same as a
            // parse failure.
            if (decoded.isEmpty() || !(decoded.get() instanceof MinerFilter<?> filter)) {
                return null;
            }
            out.add(filter);
        }
        return out;
    }

    /**
     * Whether this filter names a block tag or a mod this server does not have.
     * Wildcard patterns are not checked.
     */
    static boolean unavailable(MinerFilter<?> filter) {
        // Names with * or ? are patterns and are left unchecked. So is a null name, because
        // pattern() counts null as a pattern.
        if (filter instanceof MinerTagFilter tag && !pattern(tag.getTagName())) {
            ResourceLocation id = ResourceLocation.tryParse(tag.getTagName());
            if (id == null) {
                return true;
            }
            Optional<HolderSet.Named<Block>> set = BuiltInRegistries.BLOCK.getTag(TagKey.create(Registries.BLOCK, id));
            // A tag that exists but holds no blocks counts as unavailable, the same as an unknown
            // tag.
            return set.isEmpty() || set.get().size() == 0;
        }
        if (filter instanceof MinerModIDFilter mod
                && !pattern(mod.getModID()) && !"minecraft".equals(mod.getModID())
                && !ModList.get().isLoaded(mod.getModID())) {
            return true;
        }
        return false;
    }

    private static boolean pattern(String text) {
        return text == null || text.indexOf('*') >= 0 || text.indexOf('?') >= 0;
    }
}
