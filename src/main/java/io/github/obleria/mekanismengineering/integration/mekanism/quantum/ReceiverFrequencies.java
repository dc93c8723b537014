/*
 * Static helpers for a receiver's inventory-frequency link. They filter out frequencies that can
 * no longer be used, read a frequency's stored energy, look up a live frequency by identity and
 * owner, strip card links whose frequency is gone, and select or track the inventory frequency on
 * a Mekanism tile. `existing` is the shared test behind two of these: `select` refuses, and
 * `withoutIfMissing` drops a link, whenever it returns null. `ItemView` wraps an item's component
 * input so that chosen component types read as absent.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.frequency.FrequencyAccess;
import io.github.obleria.mekanismengineering.integration.mekanism.frequency.FrequencyKey;
import io.github.obleria.mekanismengineering.integration.mekanism.frequency.FrequencyNbt;

import java.util.UUID;

import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class ReceiverFrequencies {

    private ReceiverFrequencies() {
    }

    @Nullable
    public static InventoryFrequency usable(@Nullable InventoryFrequency frequency) {
        // A frequency that is invalid or removed is turned into null, so callers treat a stale
        // frequency the same as having no link.
        return frequency != null && frequency.isValid() && !frequency.isRemoved() ? frequency : null;
    }

    static long stored(@Nullable InventoryFrequency frequency) {
        // No frequency counts as zero stored energy rather than failing.
        return frequency == null ? 0L : Joules.stored(frequency.storedEnergy);
    }

    @Nullable
    static <F extends Frequency> F existing(FrequencyType<F> type, Frequency.FrequencyIdentity identity, UUID player) {
        // The result of the lookup is not taken as is: the next line also rejects one that is
        // removed or whose identity does not equal the requested one.
        F existing = type.getFrequency(identity, player);
        return existing != null && !existing.isRemoved() && existing.getIdentity().equals(identity) ? existing : null;
    }

    /** Reads an item's components with the given component types hidden. */
    public abstract static class ItemView extends BlockEntity {

        /**
         * The constructor is private and the class is abstract, so no instance is ever made; only
         * the static `itemWithout` is used.
         */
        private ItemView(BlockEntityType<?> type, BlockState state) {
            super(type, BlockPos.ZERO, state);
        }

        public static BlockEntity.DataComponentInput itemWithout(BlockEntity.DataComponentInput input,
                DataComponentType<?>... hidden) {
            // The view forwards every read to `input` except for hidden types: `get` then returns
            // null and `getOrDefault` returns the caller's fallback, as if the component were not
            // set.
            return new BlockEntity.DataComponentInput() {
                @Override
                public <T> T get(DataComponentType<T> type) {
                    return hides(hidden, type) ? null : input.get(type);
                }

                @Override
                public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
                    return hides(hidden, type) ? fallback : input.getOrDefault(type, fallback);
                }
            };
        }
    }

    /**
     * Types are compared by reference, so only the same instance matches; an empty `hidden` array
     * hides nothing.
     */
    private static boolean hides(DataComponentType<?>[] hidden, DataComponentType<?> type) {
        for (DataComponentType<?> each : hidden) {
            if (each == type) {
                return true;
            }
        }
        return false;
    }

    public static CompoundTag cardWithoutMissing(@Nullable HolderLookup.Provider provider, CompoundTag data,
            FrequencyType<?>... types) {
        // Each type is checked against the tag returned for the previous type, so removals add up;
        // with no types the input tag comes back unchanged.
        CompoundTag card = data;
        for (FrequencyType<?> type : types) {
            card = withoutIfMissing(provider, card, type);
        }
        return card;
    }

    public static CompoundTag cardWithoutMissing(CompoundTag data, FrequencyType<?>... types) {
        // A null provider is passed through to `FrequencyNbt.readCard`.
        return cardWithoutMissing(null, data, types);
    }

    public static CompoundTag cardWithoutMissingInventory(@Nullable HolderLookup.Provider provider, CompoundTag data) {
        return cardWithoutMissing(provider, data, FrequencyType.INVENTORY);
    }

    public static CompoundTag cardWithoutMissingInventory(CompoundTag data) {
        return cardWithoutMissing(data, FrequencyType.INVENTORY);
    }

    public static void trackInventory(TileEntityMekanism tile) {
        tile.getFrequencyComponent().track(FrequencyType.INVENTORY, true, true, true);
    }

    public static void unsetInventory(TileEntityMekanism tile) {
        tile.getFrequencyComponent().unsetFrequency(FrequencyType.INVENTORY);
    }

    // Drops the card's link of this type unless it names a frequency that still exists
    private static CompoundTag withoutIfMissing(@Nullable HolderLookup.Provider provider, CompoundTag data,
            FrequencyType<?> type) {
        String name = type.getName();
        CompoundTag links = FrequencyNbt.cardLinks(data);
        // A card with no link entry under this type's name is left as it is.
        if (links == null || !links.contains(name, Tag.TAG_COMPOUND)) {
            return data;
        }
        FrequencyKey saved = FrequencyNbt.readCard(links, type, provider);
        // The link is kept only when it reads back, has an owner and `existing` still finds it; a
        // failed read, a missing owner or a removed or mismatched frequency all fall through to
        // removal.
        if (saved != null && saved.owner() != null && existing(type, saved.identity(), saved.owner()) != null) {
            return data;
        }
        return FrequencyNbt.cardWithout(data, name);
    }

    public static boolean select(TileEntityMekanism tile, Frequency.FrequencyIdentity identity, UUID player) {
        // `FrequencyAccess.select` is reached only for a frequency that `existing` found for this
        // player; false means the tile was left unchanged.
        if (existing(FrequencyType.INVENTORY, identity, player) == null) {
            return false;
        }
        FrequencyAccess.select(tile, FrequencyType.INVENTORY, identity, player);
        return true;
    }
}
