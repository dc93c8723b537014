/*
 * Reads and writes frequency identities to NBT through Mekanism's codecs. It covers link entries,
 * reserve origins, held inventory frequencies and the per-type entries of a card's
 * "component_frequency" compound. Readers return null when the entry is missing or fails to parse.
 * Link and origin readers also drop ownerless keys through usable. Writers skip silently on a null
 * input or a failed encode.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.frequency;

import com.mojang.serialization.DynamicOps;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableFrequency;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.lib.frequency.IdentitySerializer;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

public final class FrequencyNbt {
    private static final String IDENTITY = "Identity";
    private static final String ORIGIN = "ReserveOrigin";

    private FrequencyNbt() {
    }

    public static void trackInventory(MekanismContainer container, Supplier<@Nullable InventoryFrequency> selected, Consumer<@Nullable InventoryFrequency> apply) {
        container.track(SyncableFrequency.create(FrequencyType.INVENTORY, selected, apply));
    }

    /**
     * Without a provider, plain NBT ops are used. With one, a registry-aware context is built
     * around them.
     */
    public static DynamicOps<Tag> ops(@Nullable HolderLookup.Provider provider) {
        return provider == null ? NbtOps.INSTANCE : provider.createSerializationContext(NbtOps.INSTANCE);
    }

    @Nullable
    public static FrequencyKey readLink(CompoundTag link, DynamicOps<Tag> ops) {
        if (!link.contains("Identity")) {
            return null;
        } else {
            Optional<Frequency.FrequencyIdentity> parsed = FrequencyType.INVENTORY.getIdentitySerializer().codec().parse(ops, link.get("Identity")).result();
            // Parse failures and ownerless identities both come back as null, so a caller only
            // ever receives a key that carries an owner or is public.
            return parsed.isEmpty() ? null : usable(FrequencyKey.wrap(parsed.get()));
        }
    }

    public static boolean writeLink(CompoundTag link, FrequencyKey key, DynamicOps<Tag> ops) {
        // Returns whether encoding succeeded. On failure the link tag is left unchanged.
        Optional<Tag> encoded = FrequencyType.INVENTORY.getIdentitySerializer().codec().encodeStart(ops, key.identity()).result();
        encoded.ifPresent((identity) -> link.put("Identity", identity));
        return encoded.isPresent();
    }

    @Nullable
    public static FrequencyKey readOrigin(CompoundTag tag, DynamicOps<Tag> ops) {
        if (!tag.contains("ReserveOrigin")) {
            return null;
        } else {
            // Origins use the NAME identity codec, not the INVENTORY type's serializer, so
            // readOrigin and writeOrigin must stay paired.
            Optional<Frequency.FrequencyIdentity> parsed = IdentitySerializer.NAME.codec().parse(ops, tag.get("ReserveOrigin")).result();
            return parsed.isEmpty() ? null : usable(FrequencyKey.wrap(parsed.get()));
        }
    }

    public static void writeOrigin(CompoundTag tag, @Nullable FrequencyKey origin, DynamicOps<Tag> ops) {
        if (origin != null) {
            // A null origin or a failed encode writes nothing, which leaves any earlier
            // ReserveOrigin entry in place.
            IdentitySerializer.NAME.codec().encodeStart(ops, origin.identity()).result().ifPresent((encoded) -> tag.put("ReserveOrigin", encoded));
        }

    }

    @Nullable
    private static FrequencyKey usable(FrequencyKey key) {
        return key.ownerless() ? null : key;
    }

    public static void writeHeld(CompoundTag tag, String name, @Nullable Frequency frequency, @Nullable HolderLookup.Provider provider) {
        if (frequency != null) {
            // A failed encode is dropped without writing under name.
            FrequencyType.INVENTORY.getIdentitySerializer().codec().encodeStart(ops(provider), frequency.getIdentity()).ifSuccess((encoded) -> tag.put(name, encoded));
        }

    }

    @Nullable
    public static InventoryFrequency readHeld(CompoundTag tag, String name, HolderLookup.Provider provider) {
        // 10 is the NBT compound type id, so a missing or non-compound entry yields null.
        return tag.contains(name, 10) ? FrequencyType.INVENTORY.create(provider, tag.getCompound(name)) : null;
    }

    @Nullable
    public static CompoundTag cardLinks(CompoundTag card) {
        return card.contains("component_frequency", 10) ? card.getCompound("component_frequency") : null;
    }

    @Nullable
    public static FrequencyKey readCard(CompoundTag links, FrequencyType<?> type, @Nullable HolderLookup.Provider provider) {
        // Reads the entry named after the frequency type, and any parse failure yields null.
        return type.getIdentitySerializer().codec().parse(ops(provider), links.getCompound(type.getName())).result().map(FrequencyKey::wrap).orElse(null);
    }

    public static CompoundTag cardWithout(CompoundTag card, String typeName) {
        // The card is copied first, so the caller's tag is never modified.
        CompoundTag without = card.copy();
        without.getCompound("component_frequency").remove(typeName);
        return without;
    }
}
