package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.common.filter.FilterSpec;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumQuickFilters;

/**
 * Applies a quick filter to the live list: it appends a spec, or replaces the whole list with it.
 */
final class ZoneQuickFilters {

    private ZoneQuickFilters() {
    }

    /** Append {@code spec} unless the list already holds it. */
    static QuantumQuickFilters.Result add(ZoneListEdits host, FilterSpec spec) {
        // A duplicate is refused, and the list stays as it was.
        if (host.filters().contains(spec)) {
            return QuantumQuickFilters.Result.PRESENT;
        }
        host.add(spec);
        return QuantumQuickFilters.Result.ADDED;
    }

    /**
     * Replace the whole list with {@code spec}. Removes from the back, since the host has no way to clear the list.
     */
    static QuantumQuickFilters.Result replace(ZoneListEdits host, FilterSpec spec) {
        // The size is read once. Counting down keeps each index inside the shrinking list, and an
        // empty list just receives {@code spec}.
        for (int i = host.filters().size() - 1; i >= 0; i--) {
            host.remove(i);
        }
        host.add(spec);
        return QuantumQuickFilters.Result.REPLACED;
    }
}
