package io.github.obleria.mekanismengineering.common.filter;

import java.util.function.Predicate;

/**
 * Pure transformation of "what the packet asked for" to "what the filter list becomes",
 * independent of Minecraft so it can be exercised directly. An add or replace request travels as
 * an action code naming the kind and where it lands; {@link #apply} folds it into a list.
 */
public final class FilterAdd {

    /** First add code: an add is {@code BASE + 2 * kind ordinal}, plus one when it lands first. */
    public static final int BASE = 100;

    public static final int BUCKET = 90;

    /** First replace code: a replace is {@code REPLACE_BASE + REPLACE_KINDS * place + kind ordinal}. */
    public static final int REPLACE_BASE = 1000;

    /**
     * Codes reserved per place in the replace range; an ordinal past the kind count decodes to no
     * kind in {@link #kindOf}.
     */
    private static final int REPLACE_KINDS = 8;

    /** The number of places the replace code range covers. */
    private static final int REPLACE_PLACES = 128;

    private FilterAdd() {
    }

    /** The replace code that lands {@code kind} on {@code place}. */
    public static int replaceAction(FilterSpec.Kind kind, int place) {
        // Example: place 3 and kind ordinal 2 give 1000 + 24 + 2 = 1026. Only places 0 to 127
        // decode back as a replace, and only ordinals below 8 stay inside one place.
        return REPLACE_BASE + REPLACE_KINDS * place + kind.ordinal();
    }

    public static boolean isReplace(int action) {
        // Replace codes span 1000 to 2023.
        return action >= REPLACE_BASE && action < REPLACE_BASE + REPLACE_KINDS * REPLACE_PLACES;
    }

    /** The slot a replace code lands on. */
    public static int placeOfReplace(int action) {
        return (action - REPLACE_BASE) / REPLACE_KINDS;
    }

    /**
     * The row an action writes: a replace names its slot, an add lands top or bottom. {@code size}
     * is the row count the landing edge is measured from.
     */
    public static int placeOf(int action, int size) {
        // An add that lands last writes index size - 1, so size must count the row the add just
        // placed.
        return isReplace(action) ? placeOfReplace(action) : first(action) ? 0 : size - 1;
    }

    /** The add code for {@code kind}, placed at the {@code first} (or last) row. */
    public static int action(FilterSpec.Kind kind, boolean first) {
        // Example: kind ordinal 2 gives 104 for the last row and 105 for the first.
        return BASE + 2 * kind.ordinal() + (first ? 1 : 0);
    }

    /**
     * The kind an action names, or null when it names none. A replace carries the kind ordinal as
     * its code modulo {@link #REPLACE_KINDS}; an add carries it as half its offset from {@link #BASE}.
     */
    public static FilterSpec.Kind kindOf(int action) {
        if (isReplace(action)) {
            // Example: 1026 leaves 26, and 26 % 8 = 2.
            int kind = (action - REPLACE_BASE) % REPLACE_KINDS;

            return kind >= FilterSpec.Kind.values().length ? null : FilterSpec.Kind.values()[kind];
        }

        // Example: 105 gives 5 >> 1 = 2. Codes below BASE, codes from REPLACE_BASE up, and codes
        // past the last kind name nothing.
        int kind = (action - BASE) >> 1;

        return action < BASE || action >= REPLACE_BASE || kind >= FilterSpec.Kind.values().length ? null : FilterSpec.Kind.values()[kind];
    }

    /**
     * Which id an action carries -- the mod for a namespace, the given id for any other kind -- or
     * null when it names no kind. Read off the action, not off the id.
     */
    public static String idFor(int action, String modId, String id) {
        FilterSpec.Kind added = kindOf(action);

        return added == null ? null : added == FilterSpec.Kind.NAMESPACE ? modId : id;
    }

    public static boolean first(int action) {
        // Only add codes carry the row in their low bit. In a replace code that bit belongs to the
        // kind ordinal.
        return !isReplace(action) && (action & 1) == 1;
    }

    /**
     * Applies an add or replace request to {@code list}. {@code accepts} is the caller's check for
     * whether a kind belongs to this list; an unknown or unaccepted kind, an invalid id, or a
     * replace past the end of the list is refused.
     */
    public static Result apply(FilterList<FilterSpec> list, int action, String id,
        Predicate<FilterSpec.Kind> accepts) {
        FilterSpec.Kind kind = kindOf(action);

        // The kind is checked before the spec is built, so an unaccepted kind is refused without
        // validating the id.
        if (kind == null || !accepts.test(kind)) {
            return Result.REFUSED;
        }

        try {
            // The constructor throws IllegalArgumentException for an id the kind rejects, and the
            // catch turns that into REFUSED.
            FilterSpec incoming = new FilterSpec(kind, id);

            if (isReplace(action)) {
                // A replace names its slot by index; a slot past the end is refused.
                int place = placeOfReplace(action);

                // The place cannot be negative because a replace code is at least REPLACE_BASE.
                // replaceAt does not check the index itself.
                return place >= list.size() ? Result.REFUSED : result(list.replaceAt(place, incoming));
            }

            return put(list, incoming, first(action));
        } catch (IllegalArgumentException bad) {
            return Result.REFUSED;
        }
    }

    /**
     * Adds a spec at the head or the tail of the list; duplicates and a full list are reported
     * rather than added.
     */
    public static Result put(FilterList<FilterSpec> list, FilterSpec incoming, boolean first) {
        return result(first ? list.addFirst(incoming) : list.add(incoming));
    }

    /** Maps a list outcome to the matching result. */
    private static Result result(FilterList.Outcome outcome) {
        return switch (outcome) {
            case ADDED -> Result.ADDED;
            case PRESENT -> Result.PRESENT;
            case FULL -> Result.FULL;
        };
    }

    /** How an add or replace request landed. */
    public enum Result {
        ADDED, PRESENT, FULL, REFUSED
    }
}
