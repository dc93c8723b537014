package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.common.filter.FilterSpec;

import java.util.List;

/**
 * The edits a filter-list screen makes to its list, and the queries the quick-filter answer needs to judge them.
 * {@link ZoneFilterHost} extends it, so a host serves both.
 */
interface ZoneListEdits {

    /** The live list to show. */
    List<FilterSpec> filters();

    /** Whether the list holds fluids rather than items. */
    boolean fluids();

    /** Append {@code spec} to the list. */
    void add(FilterSpec spec);

    /** Remove the filter at {@code index}. */
    void remove(int index);

    /** Whether a filter of {@code kind} with {@code id} exists in the game. */
    boolean exists(FilterSpec.Kind kind, String id);
}
