/*
 * Turns the filter at a list index into a row entry that draws the filter's icon, its display
 * name, a word for its kind, and is always on. Entries are built once per filter and kept in a map
 * keyed by the filter. Display names come from a catalog map built on the first name lookup; a
 * filter the catalog does not name, or names with a blank string, shows its raw id instead.
 * Neither the entry map nor the name map is cleared here.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.client.gui.quantum.filter.FilterIcons;
import io.github.obleria.mekanismengineering.common.filter.FilterCatalog;
import io.github.obleria.mekanismengineering.common.filter.FilterSearch;
import io.github.obleria.mekanismengineering.common.filter.FilterSpec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Builds the {@link ZoneListRow.Entry} a filter draws as, with its icon.
 *
 * <p>Names resolve from the shared {@link FilterCatalog}; entries are cached per filter.</p>
 */
final class ZoneFilterEntries {

    /**
     * Read lazily, on the first name lookup.
     */
    private final Supplier<FilterCatalog.Catalog> catalogSource;
    /**
     * Built with the fluids flag from the constructor, so one instance draws icons for a single
     * list kind.
     */
    private final FilterIcons icons;
    /**
     * Keyed by the filter itself, not its index, so a filter that moves within the list reuses its
     * entry.
     */
    private final Map<FilterSpec, ZoneListRow.Entry> cache = new HashMap<>();

    /**
     * Null until the first name lookup, then filled with catalog id to name pairs.
     */
    @Nullable
    private Map<String, String> names;

    ZoneFilterEntries(final Supplier<FilterCatalog.Catalog> catalogSource, final boolean fluids) {
        this.catalogSource = catalogSource;
        this.icons = new FilterIcons(fluids);
    }

    /** Cached entry at {@code index} in {@code filters}, or null past the end. */
    @Nullable
    ZoneListRow.Entry at(final List<FilterSpec> filters, final int index) {
        // With three filters, index 3 or -1 returns null instead of throwing.
        if (index < 0 || index >= filters.size()) {
            return null;
        }
        return cache.computeIfAbsent(filters.get(index), this::entry);
    }

    /** The display name alone, for lines that show a filter without its row. */
    Component name(final FilterSpec spec) {
        return Component.literal(nameOf(spec));
    }

    private ZoneListRow.Entry entry(final FilterSpec spec) {
        return new ZoneListRow.Entry() {
            @Override
            public void icon(final GuiGraphics graphics, final int x, final int y) {
                // Item icons are drawn through the graphics object's renderItem at the given
                // position.
                icons.draw(graphics, spec, x, y, (g, stack, px, py) -> g.renderItem(stack, px, py));
            }

            @Override
            public Component name() {
                return ZoneFilterEntries.this.name(spec);
            }

            @Override
            public Component detail() {
                // Block and fluid tags show the tag word, namespaces show the mod id word, and
                // every other kind shows nothing.
                return switch (spec.kind()) {
                    case BLOCK_TAG, FLUID_TAG -> EngineeringLang.ZONE_TAG.translate();
                    case NAMESPACE -> EngineeringLang.ZONE_MOD_ID.translate();
                    default -> Component.empty();
                };
            }

            @Override
            public boolean on() {
                return true;
            }
        };
    }

    private String nameOf(final FilterSpec spec) {
        if (names == null) {
            names = new HashMap<>();
            for (final FilterSearch.Entry candidate : catalogSource.get().entries()) {
                names.put(candidate.id(), candidate.name());
            }
        }
        // The lookup key comes from FilterCatalog.entryId, the same form the catalog entries' ids
        // are stored under.
        final String known = names.get(FilterCatalog.entryId(spec));
        return known == null || known.isBlank() ? spec.id() : known;
    }
}
