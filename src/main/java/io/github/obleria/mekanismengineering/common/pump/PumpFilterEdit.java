package io.github.obleria.mekanismengineering.common.pump;

import io.github.obleria.mekanismengineering.common.filter.FilterAdd;
import io.github.obleria.mekanismengineering.common.filter.FilterList;
import io.github.obleria.mekanismengineering.common.filter.FilterSpec;

import java.util.List;
import java.util.function.Predicate;

/**
 * Adds the fluid a pump holds as a fluid filter.
 */
public final class PumpFilterEdit {
    private PumpFilterEdit() {}

    /** The first non-blank fluid id of the tanks, or {@code null} when there is none. */
    public static String firstFluid(List<String> activeStock) {
        // Null and blank entries are skipped, and the search goes on past them.
        for (String id : activeStock) if (id != null && !id.isBlank()) return id;
        return null;
    }

    /**
     * Adds the first held fluid as a fluid filter. Refused when there is no fluid to name, when
     * the id does not form a fluid filter, or when {@code registered} does not know it.
     */
    public static FilterAdd.Result addContained(
            FilterList<FilterSpec> filters, List<String> stockFluidIds, boolean first,
            Predicate<String> registered) {
        String id = firstFluid(stockFluidIds);
        if (id == null) return FilterAdd.Result.REFUSED;
        FilterSpec spec = FilterSpec.tryOf(FilterSpec.Kind.FLUID, id);
        // registered is asked only after tryOf has formed a filter, and it is asked about
        // spec.id(), not the raw tank entry.
        if (spec == null || !registered.test(spec.id())) return FilterAdd.Result.REFUSED;
        return FilterAdd.put(filters, spec, first);
    }
}
