package io.github.obleria.mekanismengineering.client.gui.quantum.filter;

import io.github.obleria.mekanismengineering.common.filter.FilterCatalog;
import io.github.obleria.mekanismengineering.common.filter.FilterSearch;
import io.github.obleria.mekanismengineering.common.filter.FilterSpec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;

/**
 * What the search pane lists: the suggestions when nothing is typed, otherwise the catalogue's
 * matches. Only specs the catalogue holds become lines.
 */
final class FilterLines {

    /** The most search hits asked for. */
    static final int CAP = 60;

    /** One row: the spec it adds, a prefix, the name shown and the count beside it. */
    record Line(FilterSpec spec, String prefix, String name, String count) {
    }

    /** The lines, and how many matched altogether. */
    record Result(List<Line> lines, int total) {
    }

    /** The catalogue's display names by entry id. */
    private final Map<String, String> names = new HashMap<>();
    private final FilterCatalog.Catalog catalog;
    private final List<FilterSuggestions.Suggestion> suggestions;
    private final String unit;

    FilterLines(FilterCatalog.Catalog catalog, List<FilterSuggestions.Suggestion> suggestions, boolean fluids) {
        this.catalog = catalog;
        this.suggestions = suggestions;
        this.unit = fluids ? "fluid" : "block";
        // The names are indexed once, here. If two entries share an id, the later entry's name is
        // kept.
        for (FilterSearch.Entry entry : catalog.entries()) {
            names.put(entry.id(), entry.name());
        }
    }

    /** The lines for {@code query}, and how many matched altogether. */
    Result of(String query) {
        final List<Line> lines = new ArrayList<>();
        if (query.isBlank()) {
            // Nothing typed: the suggestions the catalogue holds.
            for (FilterSuggestions.Suggestion suggestion : suggestions) {
                final String id = FilterCatalog.entryId(suggestion.spec());
                // A suggestion whose spec the catalogue lacks is skipped, so suggestions never
                // offer something that cannot be added.
                if (!catalog.specs().containsKey(id)) {
                    continue;
                }
                lines.add(line(suggestion.spec(), nameOf(id, suggestion), captionOf(id, suggestion)));
            }
            // For suggestions, the total is just what is listed. For a search, it is the search's
            // own total.
            return new Result(lines, lines.size());
        }
        final FilterSearch.Result result = FilterSearch.search(catalog.entries(), query, CAP);
        for (FilterSearch.Hit hit : result.hits()) {
            final String id = hit.entry().id();
            final FilterSpec spec = catalog.specs().get(id);
            // A hit without a spec is dropped but stays in the total. So the total can exceed the
            // lines, as well as exceeding CAP.
            if (spec != null) {
                lines.add(line(spec, nameOf(id, spec), count(id)));
            }
        }
        return new Result(lines, result.total());
    }

    /** The catalogue's count for an entry, 1 when it has none, in the list's unit. */
    private String count(String id) {
        // An entry with no recorded count is shown as covering one.
        final int picks = catalog.counts().getOrDefault(id, 1);
        return GuiFilterSearch.count(unit, picks).getString();
    }

    /** What the line should show: a suggestion's own words, when it carries some. */
    private String nameOf(String id, FilterSuggestions.Suggestion suggestion) {
        final String nameKey = suggestion.nameKey();
        // A suggestion's name key replaces the catalogue's name entirely.
        return nameKey == null ? nameOf(id, suggestion.spec()) : Component.translatable(nameKey).getString();
    }

    /** Its caption, or the count a catalogue row would have carried. */
    private String captionOf(String id, FilterSuggestions.Suggestion suggestion) {
        final String captionKey = suggestion.captionKey();
        return captionKey == null ? count(id) : Component.translatable(captionKey).getString();
    }

    private String nameOf(String id, FilterSpec spec) {
        final String name = names.get(id);
        // A missing or blank catalogue name falls back to the spec's raw id.
        return name == null || name.isBlank() ? spec.id() : name;
    }

    private static Line line(FilterSpec spec, String name, String count) {
        // For a namespace spec, the name passed in is ignored.
        final boolean mod = spec.kind() == FilterSpec.Kind.NAMESPACE;
        // A mod is shown by its id behind the mod prefix.
        return new Line(spec, mod ? Component.translatable("gui.mekanismengineering.filter_search.mod").getString() : "",
                mod ? spec.id() : name, count);
    }
}
