package io.github.obleria.mekanismengineering.common.command;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Caps for command suggestions and owner listings.
 */
public final class CommandCaps {
    public static final int SUGGESTIONS = 100;
    public static final int LISTED_OWNERS = 10;

    private CommandCaps() {
    }

    /** Every name starting with {@code typed} (case-blind, a leading quote ignored), capped at {@code limit}. */
    public static Set<String> suggest(Iterable<String> names, String typed, int limit) {
        // Only one leading quote is stripped. An empty prefix matches every name.
        var prefix = (typed.startsWith("\"") ? typed.substring(1) : typed).toLowerCase(Locale.ROOT);
        var found = new LinkedHashSet<String>();
        for (var name : names) {
            // The size is checked before adding, so at most limit names come back and the scan
            // stops early. The set keeps input order, and duplicates are dropped without using up
            // the cap.
            if (found.size() >= limit) {
                break;
            }
            if (name.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                found.add(name);
            }
        }
        return found;
    }

    /**
     * Every name up to {@code limit}, comma-separated, then an explicit {@code "... +N"} tail for the rest.
     */
    public static String joined(List<String> names, int limit) {
        var head = names.stream().limit(limit).collect(Collectors.joining(", "));
        // Example: 13 names with limit 10 give ten names followed by ", ... +3". A negative limit
        // makes Stream.limit throw.
        return names.size() > limit ? head + ", ... +" + (names.size() - limit) : head;
    }
}
