package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.frequency.FrequencyKey;
import io.github.obleria.mekanismengineering.integration.mekanism.frequency.FrequencyNbt;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.component.CustomData;

import org.jetbrains.annotations.Nullable;

/// Reads and writes the frequency a reserve of energy came from.
public final class ReserveOrigins {
    /**
     * The presence of this key decides whether an item's data carries its own origin.
     */
    static final String KEY = "ReserveOrigin";

    private ReserveOrigins() {}

    @Nullable
    static FrequencyKey load(CompoundTag tag, @Nullable HolderLookup.Provider provider) {
        return FrequencyNbt.readOrigin(tag, FrequencyNbt.ops(provider));
    }

    /// Whether the origin is present but names no owner.
    public static boolean ownerless(@Nullable FrequencyKey key) {
        // A missing origin (null) is not ownerless.
        return key != null && key.ownerless();
    }

    @Nullable
    static FrequencyKey ofItem(@Nullable CompoundTag data, @Nullable HolderLookup.Provider provider, @Nullable FrequencyKey current) {
        // Absent key: the current origin is kept, not cleared.
        return data != null && data.contains(KEY) ? load(data, provider) : current;
    }

    /// The origin stored in the component, or the current one when there is
    /// none.
    @Nullable
    static FrequencyKey ofComponent(@Nullable CustomData data, HolderLookup.Provider provider, @Nullable FrequencyKey current) {
        // No component at all: the current origin is kept.
        return data == null ? current : ofItem(data.copyTag(), provider, current);
    }

    static void save(CompoundTag tag, @Nullable HolderLookup.Provider provider, @Nullable FrequencyKey origin) {
        FrequencyNbt.writeOrigin(tag, origin, FrequencyNbt.ops(provider));
    }
}
