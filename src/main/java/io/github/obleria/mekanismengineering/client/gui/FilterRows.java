package io.github.obleria.mekanismengineering.client.gui;

import com.google.gson.JsonArray;

import io.github.obleria.mekanismengineering.integration.mekanism.CompanionMenu;

import java.util.List;

import mekanism.common.base.TagCache;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Reads the filter list from the menu's data and builds the filters' names and tooltips.
 */
final class FilterRows {
	private final CompanionMenu menu;

	FilterRows(CompanionMenu menu) {
		this.menu = menu;
	}

	String label(int index) {
		JsonArray filters = menu.list("filters");
		// An index past the end of the list gives an empty label.
		return index < filters.size() ? filters.get(index).getAsJsonObject().get("label").getAsString() : "";
	}

	boolean enabled(int index) {
		JsonArray filters = menu.list("filters");
		// A filter past the end counts as disabled.
		return index < filters.size() && filters.get(index).getAsJsonObject().get("enabled").getAsBoolean();
	}

	/**
	 * What a filter is called: {@code #<tag>} becomes the tag without its sigil, {@code @<mod>} and
	 * an empty label are shown as written, and anything else is read as an item id.
	 */
	Component name(String filter) {
		if (filter.startsWith("#")) {
			return Component.literal(filter.substring(1));
		}
		if (filter.startsWith("@") || filter.isEmpty()) {
			return Component.literal(filter);
		}
		ResourceLocation id = ResourceLocation.tryParse(filter);
		// tryParse gives null for text that is not a valid id, and that text is then shown as
		// written.
		return id == null ? Component.literal(filter) : BuiltInRegistries.ITEM.get(id).getDescription();
	}

	/** Every item the filter matches: a block tag's items, a mod's items, or the one item itself. */
	List<ItemStack> stacks(int index) {
		String filter = label(index);
		if (filter.isEmpty()) {
			return List.of();
		}
		if (filter.startsWith("#")) {
			// Tag filters are looked up as block tags.
			return TagCache.getBlockTagStacks(filter.substring(1)).stacks();
		}
		if (filter.startsWith("@")) {
			return TagCache.getBlockModIDStacks(filter.substring(1)).stacks();
		}
		ResourceLocation id = ResourceLocation.tryParse(filter);
		// The item comes from the item registry by id.
		return id == null ? List.of() : List.of(new ItemStack(BuiltInRegistries.ITEM.get(id)));
	}

	/** The filter index of a row on the current page; pages count from 1, five rows each. */
	int index(int slot) {
		// A page number below 1 is read as page 1, so page 2 slot 3 gives FILTER_PAGE + 3.
		return (int) Math.max(0, menu.number("filterPage") - 1) * CompanionMenu.FILTER_PAGE + slot;
	}

	Component tip(int index) {
		String filter = label(index);
		// The tip offers the opposite of the filter's current state, followed by the raw filter
		// text.
		return CompanionStyle.tr(enabled(index) ? "filter.disable.tip" : "filter.enable.tip").append("\n")
				.append(Component.literal(filter));
	}
}
