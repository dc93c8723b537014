package io.github.obleria.mekanismengineering.integration.mekanism;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import mekanism.common.content.miner.MinerFilter;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

/**
 * Caches the decoded filter list of a draft: the decode ({@link CompanionFilters#read}) runs again
 * only when the stored list or the registry lookup changed.
 */
final class CompanionDecoded {
    @Nullable
    private Tag list;
    @Nullable private HolderLookup.Provider registries;
    private Optional<List<MinerFilter<?>>> decoded = Optional.empty();

    /**
     * A hit needs the very same lookup instance and an equal list; the first call always decodes.
     */
    Optional<List<MinerFilter<?>>> of(CompoundTag draft, HolderLookup.Provider lookup) {
        Tag now = draft.get("filters");
        if (registries != null && registries == lookup && Objects.equals(now, list)) {
            return decoded;
        }
        Optional<List<MinerFilter<?>>> fresh = CompanionFilters.read(draft, lookup);
        // A copy is kept so an in-place edit of the draft's list is seen as a change on the next
        // call.
        list = now == null ? null : now.copy();
        registries = lookup;
        decoded = fresh;
        return fresh;
    }
}
