package io.github.obleria.mekanismengineering.common.refinery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Merges frequency lists (public, trusted, private) into one whose order stays put across
 * refreshes: entries already listed keep their places, new ones join at the end in source order,
 * and gone ones drop out.
 */
public final class FrequencyOrder {

    private FrequencyOrder() {
    }

    /** The remembered order of one list, keyed by a name. */
    public static final class Kept<T> {
        private final Function<T, String> name;
        /** The keys in the order last listed. */
        private List<String> order = List.of();

        public Kept(Function<T, String> name) {
            this.name = name;
        }

        /** The entries of every source, in the kept order; entries sharing a name stay together. */
        public List<T> of(List<? extends Collection<? extends T>> sources) {
            Map<String, List<T>> byKey = new LinkedHashMap<>();
            for (Collection<? extends T> source : sources) {
                for (T entry : source) {
                    byKey.computeIfAbsent(name.apply(entry), key -> new ArrayList<>()).add(entry);
                }
            }
            List<String> keys = new ArrayList<>(byKey.size());
            for (String key : order) {
                if (byKey.containsKey(key)) {
                    keys.add(key);
                }
            }
            for (String key : byKey.keySet()) {
                if (!keys.contains(key)) {
                    keys.add(key);
                }
            }
            order = List.copyOf(keys);
            List<T> listed = new ArrayList<>();
            for (String key : keys) {
                listed.addAll(byKey.get(key));
            }
            return listed;
        }
    }
}
