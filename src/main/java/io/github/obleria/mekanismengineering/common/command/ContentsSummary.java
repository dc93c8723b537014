package io.github.obleria.mekanismengineering.common.command;

import java.util.ArrayList;
import java.util.List;

/**
 * What a machine holds, as named non-zero figures in a fixed order.
 */
public record ContentsSummary(
        int ore,
        int products,
        int buffer,
        long water,
        long acid,
        long chloride,
        long oxygen,
        boolean job) {

    /** Which figure an entry names. */
    public enum Kind {
        ORE, PRODUCTS, BUFFER, WATER, ACID, CHLORIDE, OXYGEN, JOB
    }

    public record Entry(Kind kind, long amount) {}

    public boolean isEmpty() {
        // This builds the full entry list on every call.
        return entries().isEmpty();
    }

    /** The non-zero figures, in a fixed order; a running job counts as 1. */
    public List<Entry> entries() {
        var entries = new ArrayList<Entry>();
        // The call order here sets the listing order, which matches the Kind order.
        add(entries, Kind.ORE, ore);
        add(entries, Kind.PRODUCTS, products);
        add(entries, Kind.BUFFER, buffer);
        add(entries, Kind.WATER, water);
        add(entries, Kind.ACID, acid);
        add(entries, Kind.CHLORIDE, chloride);
        add(entries, Kind.OXYGEN, oxygen);
        // A finished job maps to 0, so JOB appears only while a job runs.
        add(entries, Kind.JOB, job ? 1 : 0);
        return entries;
    }

    private static void add(List<Entry> entries, Kind kind, long amount) {
        // Negative amounts are dropped along with zero.
        if (amount > 0) {
            entries.add(new Entry(kind, amount));
        }
    }
}
