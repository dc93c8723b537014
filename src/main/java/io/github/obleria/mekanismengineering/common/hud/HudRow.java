package io.github.obleria.mekanismengineering.common.hud;

import java.util.List;

/**
 * One line of the assembled readout:
 *
 * <ul>
 *   <li>{@link Text} — a translatable line at a {@link HudTone};</li>
 *   <li>{@link Bar} — a labelled gauge reading an amount against its
 *       capacity;</li>
 *   <li>{@link Icons} — a row of item icons.</li>
 * </ul>
 *
 * <h2>Progressive disclosure</h2>
 * Every row carries a {@link Show}: {@code COMPACT} rows appear only in the compact
 * view, {@code DETAIL} rows only in the detailed view, {@code ALWAYS} rows in both.
 */
public sealed interface HudRow
        permits HudRow.Text, HudRow.Bar, HudRow.Icons {
    /** The row's audience; see the class doc. */
    Show show();

    /** Who a row is for. {@code ALWAYS} rows belong on both surfaces. */
    enum Show {
        ALWAYS, COMPACT, DETAIL;

        /**
         * Cached once, because values() builds a new array on every call.
         */
        private static final Show[] VALUES = values();

        /**
         * The id is the ordinal, so reordering the constants changes the mapping. An out-of-range
         * id falls back to ALWAYS, showing the row in both views rather than dropping it.
         */
        public static Show byId(int id) {
            return id >= 0 && id < VALUES.length ? VALUES[id] : ALWAYS;
        }

        /** Whether a row with this audience is visible in the given mode. */
        public boolean visible(boolean details) {
            // ALWAYS is always visible. COMPACT is visible only when details is false, and DETAIL
            // only when it is true.
            return this == ALWAYS || (this == DETAIL) == details;
        }
    }

    record Text(String key, List<HudArg> args, HudTone tone, Show show) implements HudRow {
        public Text {
            // List.copyOf makes the list immutable and throws on null elements.
            args = List.copyOf(args);
        }
    }

    record Bar(
            HudBarKind kind,
            /** Translation key for the line label. */
            String labelKey,
            /** Extra label arguments. Usually empty. */
            List<HudArg> labelArgs,
            /** Source id selecting the fluid/chemical sprite (empty for energy). */
            String sourceId,
            /** Tint colour; 0 when none is given. */
            int color,
            long amount,
            long capacity,
            /** Bars signalling trouble (a tank a recipe is waiting on). */
            boolean alert,
            Show show) implements HudRow {
        public Bar {
            labelArgs = List.copyOf(labelArgs);
        }

        /** Fill fraction of the capacity. */
        public float ratio() {
            return HudMath.ratio(amount, capacity);
        }
    }

    record Icons(
            List<HudIcon> icons,
            /** Whether the row names its items. */
            boolean named,
            Show show) implements HudRow {
        public Icons {
            icons = List.copyOf(icons);
        }
    }
}
