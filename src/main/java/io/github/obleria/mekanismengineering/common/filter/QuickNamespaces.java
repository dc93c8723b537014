package io.github.obleria.mekanismengineering.common.filter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The quick-filter namespace dropdown, tallied off the Minecraft dependencies so it is testable:
 * each listed namespace owns at least one of the given ids, is listed exactly once and counts every
 * distinct one of them.
 */
public final class QuickNamespaces {

    private QuickNamespaces() {
    }

    /** One dropdown row: a mod id and how many distinct ids name it. */
    public record Namespace(String name, int count) {
    }

    /**
     * The mod id an id is prefixed with, or {@code null} when there is none (no colon, a colon at
     * the start, or nothing after the colon). Takes the id exactly as
     * {@link FilterCatalog#entryId} rendered it.
     */
    public static String namespaceOf(String id) {
        int colon = id == null ? -1 : id.indexOf(':');

        // Examples: minecraft:stone gives minecraft, create:* gives create, and both :x and mod:
        // give null.
        return colon <= 0 || colon >= id.length() - 1 ? null : id.substring(0, colon);
    }

    /**
     * Counts the namespaces behind {@code entryIds}. {@code minecraft} sorts first; the rest follow
     * alphabetically. A repeated id is counted once.
     */
    public static List<Namespace> of(Iterable<String> entryIds) {
        // TreeMap gives alphabetical order, which the stable sort below keeps behind minecraft.
        Map<String, Integer> counts = new TreeMap<>();
        Set<String> seen = new HashSet<>();
        if (entryIds != null) {
            for (String id : entryIds) {
                String namespace = namespaceOf(id);
                // The namespace is checked first, so ids without one never enter seen.
                // Deduplication is on the full id.
                if (namespace != null && seen.add(id)) {
                    counts.merge(namespace, 1, Integer::sum);
                }
            }
        }

        List<Namespace> out = new ArrayList<>();
        counts.forEach((name, count) -> out.add(new Namespace(name, count)));
        // false sorts before true, so minecraft, whose key is false, comes first.
        out.sort(Comparator.comparing((Namespace space) -> !"minecraft".equals(space.name()))
                .thenComparing(Namespace::name));

        return out;
    }
}
