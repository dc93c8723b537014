package io.github.obleria.mekanismengineering.integration.mekanism.distributor;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.item.ItemStack;

/**
 * The exact type the distributor works with: item id plus the encoded component patch.
 */
record DistributorItemType(String item, CompoundTag components) {

	/**
	 * Shared by every type with an empty patch, so it must never be modified.
	 */
	private static final CompoundTag NO_COMPONENTS = new CompoundTag();

	/** Type of {@code sample}; an empty patch maps to an empty tag. */
	static DistributorItemType of(ItemStack sample, HolderLookup.Provider provider) {
		DataComponentPatch patch = sample.getComponentsPatch();
		CompoundTag components = patch.isEmpty()
				? NO_COMPONENTS
				: DataComponentPatch.CODEC.encodeStart(provider.createSerializationContext(NbtOps.INSTANCE), patch)
						.result().map(tag -> tag instanceof CompoundTag ? (CompoundTag) tag : new CompoundTag())
						.orElseGet(CompoundTag::new);
		return new DistributorItemType(
				BuiltInRegistries.ITEM.getKey(sample.getItem()).toString(),
				components);
	}
}
