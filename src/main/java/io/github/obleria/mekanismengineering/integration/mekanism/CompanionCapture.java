package io.github.obleria.mekanismengineering.integration.mekanism;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import mekanism.common.base.TagCache;
import mekanism.common.content.miner.MinerFilter;
import mekanism.common.content.miner.MinerItemStackFilter;
import mekanism.common.content.miner.MinerTagFilter;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

/** Adding a miner filter to the draft from a clicked block. */
public final class CompanionCapture {
	/** A tag the miner can filter on, with the number of blocks it holds. */
	public record TagOption(ResourceLocation tag, int blocks) {}

	/**
	 * Every tag on the block that holds blocks and is not blacklisted for the miner, fewest blocks first,
	 * then "c" over "minecraft" over other namespaces, then by id.
	 */
	public static List<TagOption> tagOptions(BlockState state) {
		// Tag size comes from the block registry; an unbound tag counts as 0 and is dropped with
		// the empty ones.
		return state.getTags()
				.map(key -> new TagOption(key.location(),
						BuiltInRegistries.BLOCK.getTag(key).map(HolderSet::size).orElse(0)))
				.filter(option -> option.blocks() > 0 && !TagCache.tagHasMinerBlacklisted(option.tag().toString()))
				.sorted(Comparator.comparingInt(TagOption::blocks)
						.thenComparingInt(option -> switch (option.tag().getNamespace()) {
							case "c" -> 0;
							case "minecraft" -> 1;
							default -> 2;
						})
						.thenComparing(option -> option.tag().toString()))
				.distinct()
				.toList();
	}

	/** An exact-item filter for the block's item. */
	public static MinerItemStackFilter exact(BlockState state) {
		MinerItemStackFilter filter = new MinerItemStackFilter();
		filter.setItemStack(new ItemStack(state.getBlock().asItem()));
		return filter;
	}

	/** A tag filter for the given tag id; callers take it from {@link #tagOptions}. */
	public static MinerTagFilter tag(ResourceLocation tag) {
		MinerTagFilter filter = new MinerTagFilter();
		filter.setTagName(tag.toString());
		return filter;
	}

	/** Whether the block is not air, has an item, and its exact filter is not blacklisted. */
	public static boolean canBeExact(BlockState state) {
		// Refuses air and blocks with no item form, since the exact filter is built from the
		// block's item.
		return !state.isAir() && state.getBlock().asItem() != Items.AIR && !exact(state).hasBlacklistedElement();
	}

	/** Adds the exact-block filter for {@code state} to the draft when valid and not a duplicate. */
	public static String addExact(CompoundTag data, BlockState state, HolderLookup.Provider registries) {
		if (!canBeExact(state)) {
			return "invalid_block";
		}
		return add(data, exact(state), registries);
	}

	/** Same rules, tag filter; the id must be one of the block's tag options. */
	public static String addTag(CompoundTag data, BlockState state, ResourceLocation tag, HolderLookup.Provider registries) {
		// Restricts the tag to the offered options, so empty or blacklisted tags are refused here
		// as well.
		if (tagOptions(state).stream().noneMatch(option -> option.tag().equals(tag))) {
			return "invalid_block";
		}
		return add(data, tag(tag), registries);
	}

	/** Whether the list already has a filter with the same target. */
	public static boolean contains(List<MinerFilter<?>> filters, MinerFilter<?> filter) {
		return filters.stream().anyMatch(existing -> CompanionFilters.sameTarget(existing, filter));
	}

	private static String add(CompoundTag data, MinerFilter<?> added, HolderLookup.Provider registries) {
		Optional<List<MinerFilter<?>>> filters = CompanionData.draftFilters(data, registries);
		// A draft whose filters cannot be read is refused instead of being overwritten.
		if (filters.isEmpty()) {
			return "invalid_config";
		}
		// The duplicate check runs first, so a duplicate on a full list reports "duplicate", not
		// "filter_limit".
		if (contains(filters.get(), added)) {
			return "duplicate";
		} else if (filters.get().size() >= CompanionFilters.MAX_FILTERS) {
			return "filter_limit";
		}
		filters.get().add(added);
		CompanionData.storeDraftFilters(data, filters.get(), registries);
		return "filter_added";
	}

	private CompanionCapture() {}
}
