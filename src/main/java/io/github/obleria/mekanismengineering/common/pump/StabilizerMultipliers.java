package io.github.obleria.mekanismengineering.common.pump;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * Per-fluid stabilizer multipliers, parsed from {@code "id=multiplier"} config lines.
 */
public final class StabilizerMultipliers {
    /** Smallest accepted multiplier. */
    public static final double MIN = 1;
    /** Largest accepted multiplier. */
    public static final double MAX = 1000;

    private static final Pattern ID =
        Pattern.compile("[a-z0-9_.-]+:[a-z0-9_./-]+");

    private StabilizerMultipliers() {}

    /**
     * The parsed table plus the lines that did not parse, both sorted, so rejected lines can be
     * reported instead of silently falling back.
     */
    public record Parsed(Map<String, Double> multipliers, List<String> rejected) {
        public Parsed {
            // Copied into a sorted map, so later changes to the caller's map do not reach this
            // record.
            multipliers = Collections.unmodifiableMap(new TreeMap<>(multipliers));
            rejected = List.copyOf(rejected);
        }

        /** The factor for this fluid id, or the caller's fallback when the id is unlisted. */
        public double of(String fluidId, double fallback) {
            // Stored keys are lowercased and namespaced, so fluidId must arrive in that form to
            // match.
            return multipliers.getOrDefault(fluidId, fallback);
        }
    }

    /**
     * Parses lines split on the first {@code '='}: "minecraft:lava=4" and "lava=4.5" read; a bare
     * id (no {@code '='}) gets {@code defaultFactor}. Lines without a namespace default to
     * {@code minecraft:}. Blank lines are skipped; a non-string entry, a malformed id, or a
     * number that does not parse or lies outside {@code [MIN, MAX]} is rejected.
     *
     * @param defaultFactor the factor given to a bare-id line
     */
    public static Parsed parse(Iterable<?> entries, double defaultFactor) {
        Map<String, Double> all = new TreeMap<>(); // sorted
        TreeSet<String> rejected = new TreeSet<>();
        // A null source yields an empty table with nothing rejected.
        if (entries == null) return new Parsed(all, new ArrayList<>());
        for (Object entry : entries) {
            if (entry == null) continue;
            read(entry, defaultFactor, all, rejected);
        }
        return new Parsed(all, new ArrayList<>(rejected));
    }

    private static void read(Object entry, double defaultFactor, Map<String, Double> all,
                             TreeSet<String> rejected) {
        if (!(entry instanceof String line)) { rejected.add(entry.toString()); return; }
        String trimmed = line.trim().toLowerCase(Locale.ROOT);
        if (trimmed.isEmpty()) return; // a blank line reads as nothing, not a typo
        // The limit of 2 leaves any later '=' in the number part, where it fails to parse, so
        // "lava=4=5" is rejected.
        String[] tokens = trimmed.split("=", 2);
        String fluidId = tokens[0].trim();
        // The namespace is added before validation, so "lava" and "minecraft:lava" share a key and
        // the later line wins.
        if (fluidId.indexOf(':') < 0) fluidId = "minecraft:" + fluidId;
        // defaultFactor is range-checked like a parsed number, so a default outside [MIN, MAX]
        // rejects every bare id.
        double value = tokens.length < 2 ? defaultFactor : number(tokens[1]);
        if (valid(fluidId, value)) all.put(fluidId, value);
        else rejected.add(trimmed);
    }

    private static boolean valid(String fluidId, double value) {
        // NaN fails both comparisons, and Infinity fails the MAX check.
        return ID.matcher(fluidId).matches() && value >= MIN && value <= MAX;
    }

    private static double number(String token) {
        try {
            // An empty number, as in "lava=", throws here, and the line is rejected.
            return Double.parseDouble(token.trim());
        } catch (NumberFormatException bad) {
            return Double.NaN; // NaN fails valid(), so the line is rejected
        }
    }
}
