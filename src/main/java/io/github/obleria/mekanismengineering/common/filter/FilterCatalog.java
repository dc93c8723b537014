package io.github.obleria.mekanismengineering.common.filter;

import java.util.List;
import java.util.Map;

/**
 * Shapes of the filter catalog, kept off the Minecraft dependencies so they are testable.
 */
public final class FilterCatalog {

    private FilterCatalog() {
    }

    /**
     * The whole filter catalog: its search entries, the spec behind each entry key, the namespace
     * dropdown rows and the per-namespace counts. All collections are copied immutably.
     */
    public record Catalog(List<FilterSearch.Entry> entries,
                          Map<String, FilterSpec> specs,
                          List<QuickNamespaces.Namespace> namespaces,
                          Map<String, Integer> counts) {
        /**
         * List.copyOf and Map.copyOf throw on a null collection, element, key or value, so a
         * catalog never holds nulls.
         */
        public Catalog {
            entries = List.copyOf(entries);
            specs = Map.copyOf(specs);
            namespaces = List.copyOf(namespaces);
            counts = Map.copyOf(counts);
        }
    }

    /**
     * The key a catalog entry carries: the bare id for a block or fluid, {@code #id} for a tag, and
     * {@code mod:*} for a namespace.
     */
    public static String entryId(FilterSpec spec) {
        // Example: a namespace spec for create becomes create:*. The switch covers every kind, so
        // a new kind will not compile until it gets a case here.
        return switch (spec.kind()) {
            case FLUID, BLOCK -> spec.id();
            case FLUID_TAG, BLOCK_TAG -> "#" + spec.id();
            case NAMESPACE -> spec.id() + ":*";
        };
    }
}
