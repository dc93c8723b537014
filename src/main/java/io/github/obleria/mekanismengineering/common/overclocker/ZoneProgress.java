package io.github.obleria.mekanismengineering.common.overclocker;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress rows per block type, flattened into {@link #SIZE} ints for syncing: up to
 * {@link #MAX_ROWS} rows of {@link #FIELDS} fields each.
 */
public final class ZoneProgress {

    /** The most rows carried. */
    public static final int MAX_ROWS = 12;

    /** Ints per row. */
    public static final int FIELDS = 5;

    /** Ints in the flat form. */
    public static final int SIZE = MAX_ROWS * FIELDS;

    private ZoneProgress() {}

    public record Row(int blockId, int count, int idle, int grown, int percent) {

        public boolean allIdle() {
            return count > 0 && idle >= count;
        }

        public boolean allGrown() {
            return count > 0 && grown >= count;
        }

        /** One field of the flat form; the block id is shifted by one so that 0 marks no row. */
        int field(int index) {
            return switch (index) {
                // Block id 0 becomes 1, so a zero in this slot can only mean an empty row.
                case 0 -> blockId + 1;
                case 1 -> count;
                case 2 -> idle;
                case 3 -> grown;
                default -> percent;
            };
        }
    }

    /** Slot {@code slot} of the flat form: row {@code slot / FIELDS}, field {@code slot % FIELDS}; 0 past the rows. */
    public static int at(List<Row> rows, int slot) {
        int row = slot / FIELDS;
        // For example, slot 7 is row 1, field 2 (idle). Slots past the rows read 0, and rows()
        // treats that as the end of the list.
        return row >= rows.size() || row >= MAX_ROWS ? 0 : rows.get(row).field(slot % FIELDS);
    }

    /** Reads rows back from the flat form, at most {@link #MAX_ROWS} of them. */
    public static List<Row> rows(int[] wire) {
        List<Row> rows = new ArrayList<>();
        // Only whole rows are read; a trailing partial row is ignored.
        for (int i = 0; i * FIELDS + FIELDS <= wire.length && i < MAX_ROWS; i++) {
            // A row without a block or without a count ends the list.
            int base = i * FIELDS;
            // This is a break, not a continue, so rows after a gap are never read.
            if (wire[base] <= 0 || wire[base + 1] <= 0) break;
            rows.add(new Row(
                    wire[base] - 1,
                    wire[base + 1],
                    Math.max(0, wire[base + 2]),
                    Math.max(0, wire[base + 3]),
                    Math.max(0, Math.min(100, wire[base + 4]))));
        }
        return rows;
    }
}
