package io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas;

import com.mojang.serialization.DynamicOps;

import java.util.Optional;

import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.lib.frequency.IdentitySerializer;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

/**
 * Reads and writes gas links to NBT through Mekanism's frequency codecs, using NBT ops bound to one
 * registry provider.
 */
public final class GasNbt {
	private final DynamicOps<Tag> ops;

	private GasNbt(DynamicOps<Tag> ops) {
		this.ops = ops;
	}

	public static GasNbt of(HolderLookup.Provider provider) {
		// The ops carry the registry provider so that codecs referring to registries can resolve
		// them.
		return new GasNbt(provider.createSerializationContext(NbtOps.INSTANCE));
	}

	DynamicOps<Tag> ops() {
		return ops;
	}

	/**
	 * A GasKey stored under {@code name} in a tag, decoded through Mekanism's name codec. Null when
	 * nothing is stored there, when it does not decode, or when its key is not a string name.
	 */
	@Nullable
	GasKey getKey(CompoundTag tag, String name) {
		if (!tag.contains(name)) {
			return null;
		}
		// Drops identities whose key decoded to something other than a String, since GasKey.name()
		// expects a plain name.
		return GasKey.wrap(IdentitySerializer.NAME.codec().parse(ops, tag.get(name))
				.result().filter(identity -> identity.key() instanceof String).orElse(null));
	}

	/** Stores a link under {@code name}, or writes nothing and returns false if it cannot be encoded. */
	boolean putKey(CompoundTag tag, String name, GasKey key) {
		// On an encode failure nothing is written, so whatever was already stored under the name
		// stays.
		Optional<Tag> saved = IdentitySerializer.NAME.codec().encodeStart(ops, key.identity()).result();
		saved.ifPresent(identity -> tag.put(name, identity));
		return saved.isPresent();
	}

	static void removeKey(CompoundTag tag, String name) {
		tag.remove(name);
	}

	/**
	 * The inventory frequency stored in a raw tag's {@code component_frequency} compound, read with
	 * Mekanism's inventory identity codec. Null when the tag holds none or it does not decode.
	 */
	@Nullable
	GasKey rawInventoryLink(CompoundTag tag) {
		// The type check means an entry of the wrong tag type reads as absent, not as a failure.
		if (!tag.contains("component_frequency", Tag.TAG_COMPOUND)) {
			return null;
		}
		CompoundTag component = tag.getCompound("component_frequency");
		// The inner compound is keyed by the inventory frequency type's name.
		String name = FrequencyType.INVENTORY.getName();
		if (!component.contains(name, Tag.TAG_COMPOUND)) {
			return null;
		}
		return GasKey.wrap(FrequencyType.INVENTORY.getIdentitySerializer().codec()
				.parse(ops, component.getCompound(name)).result().orElse(null));
	}
}
