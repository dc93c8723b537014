package io.github.obleria.mekanismengineering.common.quantum;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

/** Pure layout rules for notice text before it reaches the client renderer. */
public final class NoticeLayout {
    public static final int MAX_NAME_LINES = 2;
    private static final String ELLIPSIS = "\u2026";

    private NoticeLayout() {}

    /** Keeps one line when it fits; otherwise wraps the name above the coordinates. */
    public static List<String> location(String name, String coordinates, String oneLine,
            int maxWidth, ToIntFunction<String> width) {
        // When the combined line fits, the name and coordinates are not used.
        if (width.applyAsInt(oneLine) <= maxWidth) return List.of(oneLine);
        List<String> lines = new ArrayList<>(wrap(name, maxWidth, width));
        lines.add(coordinates);
        return lines;
    }

    /** Wraps at a word boundary into at most two lines, then truncates and ellipsises the remainder. */
    static List<String> wrap(String text, int maxWidth, ToIntFunction<String> width) {
        List<String> lines = new ArrayList<>();
        String rest = text.strip();
        while (!rest.isEmpty() && lines.size() < MAX_NAME_LINES) {
            int end = fitting(rest, maxWidth, width);
            if (end < rest.length()) {
                // Breaks at the last space at or before the cut. A word wider than the line is cut
                // mid-word.
                int space = rest.lastIndexOf(' ', end);
                end = space > 0 ? space : end;
            }
            lines.add(rest.substring(0, end).strip());
            rest = rest.substring(end).strip();
        }
        if (!rest.isEmpty()) {
            int last = lines.size() - 1;
            // Text beyond two lines is appended to the last line and cut back with an ellipsis.
            lines.set(last, ellipsis(lines.get(last) + " " + rest, maxWidth, width));
        }
        return lines;
    }

    /** Returns the text unchanged if it fits, otherwise cut down and ellipsised to the rendered width. */
    public static String cut(String text, int maxWidth, ToIntFunction<String> width) {
        if (width.applyAsInt(text) <= maxWidth) return text;
        return ellipsis(text, maxWidth, width);
    }

    private static int fitting(String text, int maxWidth, ToIntFunction<String> width) {
        // Starting at one character guarantees progress even when a single character is wider than
        // maxWidth.
        int end = 1;
        while (end < text.length() && width.applyAsInt(text.substring(0, end + 1)) <= maxWidth) end++;
        return end;
    }

    private static String ellipsis(String text, int maxWidth, ToIntFunction<String> width) {
        int end = text.length();
        while (end > 0 && width.applyAsInt(text.substring(0, end) + ELLIPSIS) > maxWidth) end--;
        return text.substring(0, end).stripTrailing() + ELLIPSIS;
    }
}
