package io.github.obleria.mekanismengineering.client.gui.quantum.filter;

import io.github.obleria.mekanismengineering.common.filter.FilterCatalog;
import io.github.obleria.mekanismengineering.common.filter.FilterSpec;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * The lines the search pane offers before anything is typed, for fluid catalogues and block
 * ones, and the test for which of the two a catalogue is.
 *
 * <p>{@code nameKey}/{@code captionKey} give a suggestion its own name or caption in place of
 * the catalogue's.
 */
public final class FilterSuggestions {

    /** One suggested filter, with optional translation keys for its name and caption. */
    public record Suggestion(FilterSpec spec, @Nullable String nameKey, @Nullable String captionKey) {
    }

    /**
     * The trailing dot lets each suggestion append only its own last key segment.
     */
    private static final String KEY = "gui.mekanismengineering.filter_search.suggest.";

    private FilterSuggestions() {
    }

    /** The suggestions for fluid filters. */
    public static List<Suggestion> fluids() {
        return List.of(
                new Suggestion(new FilterSpec(FilterSpec.Kind.FLUID, "minecraft:water"), null, null),
                new Suggestion(new FilterSpec(FilterSpec.Kind.FLUID, "minecraft:lava"), null, null),
                new Suggestion(new FilterSpec(FilterSpec.Kind.FLUID, "allthemodium:soul_lava"), null, KEY + "allthemodium"),
                new Suggestion(new FilterSpec(FilterSpec.Kind.NAMESPACE, "mekanism"), null, null));
    }

    /** Whether the catalogue holds any fluid or fluid tag specs. */
    public static boolean holdsFluids(FilterCatalog.Catalog catalog) {
        // A single fluid or fluid tag spec marks the whole catalogue as fluids. An empty catalogue
        // counts as blocks.
        return catalog.specs().values().stream().anyMatch(spec ->
                spec.kind() == FilterSpec.Kind.FLUID || spec.kind() == FilterSpec.Kind.FLUID_TAG);
    }

    /** The suggestions for block filters: crops, furnaces and Mekanism's machines. */
    public static List<Suggestion> blocks() {
        // A new immutable list is built on each call. Every entry brings its own name key in place
        // of the catalogue's name.
        return List.of(
                new Suggestion(new FilterSpec(FilterSpec.Kind.BLOCK_TAG, "minecraft:crops"),
                        KEY + "crops", null),
                new Suggestion(new FilterSpec(FilterSpec.Kind.BLOCK_TAG, "mekanismengineering:furnaces"),
                        KEY + "furnaces", null),
                new Suggestion(new FilterSpec(FilterSpec.Kind.NAMESPACE, "mekanism"),
                        KEY + "mekanism_machines", null));
    }
}
