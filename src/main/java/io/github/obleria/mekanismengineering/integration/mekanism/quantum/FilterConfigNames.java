package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import java.util.Locale;
import java.util.Optional;

/**
 * The validation of a filter package's name.
 */
public final class FilterConfigNames {

    /**
     * Counted in code points, not chars: a name of 24 supplementary characters is 48 chars long
     * and still passes.
     */
    public static final int MAX_LENGTH = 24;

    /**
     * The longest UTF-8 form a name may take on the wire.
     */
    public static final int MAX_WIRE_CHARS = 96;

    private FilterConfigNames() {
    }

    /**
     * The name a package may carry, or empty when it must not be taken: a
     * hostile name can hide control characters or invisible padding inside an
     * otherwise printable string.
     */
    public static Optional<String> clean(String raw) {
        if (raw == null) {
            return Optional.empty();
        }
        // Leading and trailing whitespace is dropped before the length check, so padding does not
        // count toward the limit.
        String name = raw.strip();
        if (name.isEmpty() || name.codePointCount(0, name.length()) > MAX_LENGTH) {
            return Optional.empty();
        }
        return acceptable(name) ? Optional.of(name) : Optional.empty();
    }

    /**
     * No forbidden code point may appear, and a name must still show
     * something once the whitespace, spaces and format characters are left
     * out.
     */
    private static boolean acceptable(String name) {
        boolean visible = false;
        // Steps by whole code points; a lone surrogate comes back as itself and is then refused by
        // forbidden.
        for (int i = 0; i < name.length(); ) {
            int point = name.codePointAt(i);
            if (forbidden(point)) {
                return false;
            }
            visible |= !Character.isWhitespace(point)
                && !Character.isSpaceChar(point)
                && Character.getType(point) != Character.FORMAT;
            i += Character.charCount(point);
        }
        return visible;
    }

    /**
     * The code points a name may never carry: every ISO control, which covers
     * CR, LF and tab, the surrogates a split could have left behind, and the
     * replacement character that codecs leave in the place of whatever they
     * could not read.
     */
    private static boolean forbidden(int point) {
        return Character.isISOControl(point)
            || point >= Character.MIN_SURROGATE && point <= Character.MAX_SURROGATE
            || point == 0xFFFD;
    }

    /** The comparison form: case is not what tells two saved names apart. */
    public static String key(String name) {
        // Locale.ROOT keeps the key the same whatever the server's default locale is.
        return name.toLowerCase(Locale.ROOT);
    }
}
