package io.github.obleria.mekanismengineering.common.filter;

import java.util.Collection;

/**
 * Whitelist and blacklist decided in one place:
 *
 * <ul>
 *   <li>Blacklist -- listed is rejected.</li>
 *   <li>Whitelist -- listed is accepted, and over an empty whitelist nothing is.</li>
 * </ul>
 */
public final class ListRule {

    private ListRule() {}

    /** Whether {@code whitelist} admits a value over whether the list {@code matched} it. */
    public static boolean allows(boolean whitelist, boolean matched) {
        // True for a matched value on a whitelist or an unmatched one on a blacklist. An empty
        // blacklist therefore admits everything.
        return whitelist == matched;
    }

    /** Whether {@code whitelist} admits {@code value} over the {@code filters} that decide for it. */
    public static boolean allows(boolean whitelist, Collection<FilterSpec> filters, FilterSpec.Subject value) {
        boolean matched = false;
        // The first match settles it, so filter order does not change the result.
        for (var filter : filters) {
            if (filter.matches(value)) {
                matched = true;
                break;
            }
        }

        return allows(whitelist, matched);
    }
}
