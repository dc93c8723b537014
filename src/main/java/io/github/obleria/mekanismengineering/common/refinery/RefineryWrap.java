package io.github.obleria.mekanismengineering.common.refinery;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Line breaking for the refinery screen, with the text width measure injected as a function so the
 * algorithm holds no handle to {@code net.minecraft}.
 */
public final class RefineryWrap {

    private RefineryWrap() {}

    // A position such as "(0, 23, -22)" is one unbreakable unit.
    private static final Pattern POSITION = Pattern.compile("\\(-?\\d+, -?\\d+, -?\\d+\\)");

    /** Stand-in for a space inside a kept position; it never survives {@link #lines}. */
    private static final char HELD = 1;

    /**
     * Breaks a string on spaces, by measured width, keeping each position on one line.
     * A word measuring more than {@code max} is cut at the widest fitting prefix.
     */
    public static List<String> lines(String text, ToIntFunction<String> width, int max) {
        // Positions are protected with their spaces before the split, so a wrap never falls between
        // the coordinates.
        var positions = POSITION.matcher(text);
        var held = new StringBuilder();
        while (positions.find()) {
            // Only the spaces inside a matched position become HELD. Quoting the replacement keeps
            // the group's text literal in appendReplacement.
            positions.appendReplacement(held,
                    Matcher.quoteReplacement(positions.group().replace(' ', HELD)));
        }
        positions.appendTail(held);
        var lines = new ArrayList<String>();
        var line = "";
        for (var token : held.toString().split(" ")) {
            // Runs of spaces and leading spaces leave empty tokens after split, which are skipped
            // here.
            if (token.isEmpty()) continue;
            var word = token.replace(HELD, ' ');
            var joined = line.isEmpty() ? word : line + " " + word;
            if (width.applyAsInt(joined) <= max) {
                line = joined;
            } else {
                if (!line.isEmpty()) lines.add(line);
                // A word wider than max leaves one full line per cut. Its remainder, now fitting,
                // starts the next line. The strips drop the space a cut inside a position leaves
                // at either end.
                while (width.applyAsInt(word) > max) {
                    var cut = fitting(word, width, max);
                    lines.add(word.substring(0, cut).stripTrailing());
                    word = word.substring(cut).stripLeading();
                }
                line = word;
            }
        }
        if (!line.isEmpty()) lines.add(line);
        return lines;
    }

    /**
     * A scale and the lines the text broke into at that scale.
     */
    public record Fit(float scale, List<String> lines) {
        public Fit { lines = List.copyOf(lines); }
    }

    /**
     * The first of {@code scales}, in the given order, whose lines number no more than {@code maxLines};
     * when none fits, the last one tried.
     */
    public static Fit fit(String text, ToIntFunction<String> width, int room, int maxLines, float... scales) {
        // With no scales the loop never runs and the result is null.
        Fit last = null;
        for (float scale : scales) {
            // The width limit grows as the scale shrinks. Example: room 100 at scale 0.75 gives a
            // max of 133.
            last = new Fit(scale, lines(text, width, (int) (room / scale)));
            if (last.lines().size() <= maxLines) return last;
        }
        return last;
    }

    /** The longest fitting prefix of {@code word} (at least one character), cut back to its last space past the start. */
    private static int fitting(String word, ToIntFunction<String> width, int max) {
        // Starting at 1 keeps every cut at least one character, even when that character alone
        // exceeds max, so the loop in lines always shortens the word.
        var fit = 1;
        while (fit < word.length() && width.applyAsInt(word.substring(0, fit + 1)) <= max) fit++;
        // Spaces inside a word come only from kept positions. A space at index 0 is ignored so a
        // cut is never empty.
        var space = word.lastIndexOf(' ', fit);
        return space > 0 ? space : fit;
    }
}
