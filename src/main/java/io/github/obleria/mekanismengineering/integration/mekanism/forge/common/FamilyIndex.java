/*
 * Groups items by the chemical id they convert into. Chemicals keep the order in which they are
 * first seen. Within a family only the first item for each key is kept. The built index and its
 * lists are read-only.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/** Items grouped by the chemical they produce. Leaf: no game imports. */
public final class FamilyIndex<I> {

    public record Conversion<I>(String chemical, Collection<? extends I> items) {

        public Conversion {
            // List.copyOf detaches the record from the caller's collection and rejects null items.
            items = List.copyOf(items);
        }
    }

    private final Map<String, List<I>> byChemical;

    private FamilyIndex(Map<String, List<I>> byChemical) {
        this.byChemical = byChemical;
    }

    /** Preserves input order and dedupes items by the given key. */
    public static <I> FamilyIndex<I> of(Iterable<? extends Conversion<I>> conversions, Function<? super I, ?> keyOf) {
        // Example: (a, [x1, x2]), (b, [y]), (a, [x3]) where x3 has the same key as x1 gives a:
        // [x1, x2] and b: [y]; later duplicates are dropped, not replacing earlier ones.
        Map<String, Map<Object, I>> grouped = new LinkedHashMap<>();
        for (Conversion<I> conversion : conversions) {
            Map<Object, I> family = grouped.computeIfAbsent(conversion.chemical(), key -> new LinkedHashMap<>());
            for (I item : conversion.items()) {
                family.putIfAbsent(keyOf.apply(item), item);
            }
        }
        Map<String, List<I>> frozen = new LinkedHashMap<>();
        grouped.forEach((chemical, items) -> {
            // Each family is copied into its own list before being wrapped, so the inner maps are
            // no longer reachable.
            frozen.put(chemical, java.util.Collections.unmodifiableList(new ArrayList<>(items.values())));
        });
        return new FamilyIndex<>(java.util.Collections.unmodifiableMap(frozen));
    }

    public List<I> itemsOf(String chemical) {
        // An unknown chemical gives an empty list, never null.
        return this.byChemical.getOrDefault(chemical, List.of());
    }

    public boolean hasFamily(String chemical) {
        return this.byChemical.containsKey(chemical);
    }

    public Set<String> chemicals() {
        // Returns a fresh copy of the key set rather than a view.
        return java.util.Collections.unmodifiableSet(new LinkedHashSet<>(this.byChemical.keySet()));
    }

    public boolean anyMatch(String chemical, Predicate<? super I> predicate) {
        for (I item : this.itemsOf(chemical)) {
            if (predicate.test(item)) {
                return true;
            }
        }
        return false;
    }
}
