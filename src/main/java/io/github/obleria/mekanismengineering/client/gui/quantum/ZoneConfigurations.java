package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.common.filter.FilterSpec;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * A lock's saved filter lists, stored as a tab-separated file with one named list per line.
 */
final class ZoneConfigurations {

    /**
     * parse stops reading and save stops adding at this many lists.
     */
    static final int MAX = 5;

    /** The most filters read for one saved list. */
    static final int MAX_FILTERS = 64;

    /** One named list of filters. */
    record Saved(String name, List<FilterSpec> filters) {

        Saved {
            // List.copyOf makes the list unmodifiable and throws on null elements.
            filters = List.copyOf(filters);
        }
    }

    private ZoneConfigurations() {
    }

    /** Reads {@code file}; a missing or unreadable file is an empty list. */
    static List<Saved> read(final Path file) {
        try {
            // An encoding error is an IOException too, so a file that is not valid UTF-8 also
            // reads as empty.
            return parse(Files.readAllLines(file, StandardCharsets.UTF_8));
        } catch (final IOException failure) {
            return List.of();
        }
    }

    /** Writes {@code file} as one {@code name<TAB>filter<TAB>…} line per configuration. */
    static boolean write(final Path file, final List<Saved> configurations) {
        try {
            final Path folder = file.getParent();
            if (folder != null) {
                Files.createDirectories(folder);
            }
            // Replaces the whole file's content with the formatted lines.
            Files.write(file, format(configurations), StandardCharsets.UTF_8);
            return true;
        } catch (final IOException ignored) {
            return false;
        }
    }

    static List<Saved> parse(final List<String> lines) {
        final List<Saved> configurations = new ArrayList<>();
        for (final String line : lines) {
            // The -1 keeps trailing empty fields, so "name\t" still has two parts. A line holding
            // only a name has one part and is skipped.
            final String[] parts = line.split("\t", -1);
            if (parts.length < 2 || parts[0].isBlank()) {
                continue;
            }
            // This check follows the skip above, so blank or malformed lines do not use up a slot.
            if (configurations.size() >= MAX) {
                break; // a hand-edited file can carry more, but the UI keeps MAX
            }
            final FilterSpec.Decoded decoded = FilterSpec.decodeAll(
                  List.of(parts).subList(1, parts.length), MAX_FILTERS);
            // A list whose filters all fail to decode is dropped and takes no slot.
            if (!decoded.specs().isEmpty()) {
                configurations.add(new Saved(parts[0], decoded.specs()));
            }
        }
        return List.copyOf(configurations);
    }

    static List<String> format(final List<Saved> configurations) {
        return configurations.stream()
              .map(saved -> saved.name() + "\t" + String.join("\t", FilterSpec.encodeAll(saved.filters())))
              .toList();
    }

    /**
     * Appends {@code filters} as a new configuration, or returns {@code configurations} unchanged
     * when there is nothing to save or the list is full. The name is {@code pattern} with its
     * {@code %d} replaced by the lowest free number — "No.%d" reads "No.1", "No.2", …, skipping
     * numbers a configuration already holds; a pattern without the placeholder gets the number
     * appended ("My loadout 2"). The caller writes the file only when the list actually grew
     * ({@link #addedOne}).
     */
    static List<Saved> save(final List<Saved> configurations, final List<FilterSpec> filters, final String pattern) {
        if (filters.isEmpty() || configurations.size() >= MAX) {
            return configurations;
        }
        // With "No.1" and "No.3" already saved, the loop settles on "No.2".
        int number = 1;
        while (named(configurations, nameOf(pattern, number))) {
            number++;
        }
        final List<Saved> next = new ArrayList<>(configurations);
        next.add(new Saved(nameOf(pattern, number), filters));
        return List.copyOf(next);
    }

    private static String nameOf(final String pattern, final int number) {
        final String named = pattern.formatted(number);
        // A pattern without a format specifier formats to itself. The number is then appended
        // after a space, so "My loadout" becomes "My loadout 1".
        return named.equals(pattern) ? pattern + ' ' + number : named;
    }

    /** Whether {@code after} holds exactly one more configuration than {@code before}. */
    static boolean addedOne(final List<Saved> before, final List<Saved> after) {
        // save returns the same list when it adds nothing, so comparing sizes is enough.
        return after.size() == before.size() + 1;
    }

    private static boolean named(final List<Saved> configurations, final String name) {
        return configurations.stream().anyMatch(saved -> saved.name().equals(name));
    }

    static List<Saved> delete(final List<Saved> configurations, final int index) {
        // An out-of-range index returns the list unchanged.
        if (index < 0 || index >= configurations.size()) {
            return configurations;
        }
        final List<Saved> next = new ArrayList<>(configurations);
        next.remove(index);
        return List.copyOf(next);
    }

    /**
     * Replaces the lock's filter draft with {@code loaded}, keeping only filters that fit the view.
     *
     * @return how many filters were skipped
     */
    static int load(final ZoneListEdits host, final Saved loaded) {
        // Removes from the end so the remaining indices stay valid during removal.
        for (int i = host.filters().size() - 1; i >= 0; i--) {
            host.remove(i);
        }
        int skipped = 0;
        for (final FilterSpec spec : loaded.filters()) {
            // A filter of the wrong kind for this view, or one naming an id that does not exist,
            // is counted and skipped rather than added.
            if (!fits(host, spec.kind()) || !host.exists(spec.kind(), spec.id())) {
                skipped++;
                continue;
            }
            host.add(spec);
        }
        return skipped;
    }

    private static boolean fits(final ZoneListEdits host, final FilterSpec.Kind kind) {
        // Namespace filters fit both item and fluid views. Every other kind must match the view's
        // fluid flag.
        return kind == FilterSpec.Kind.NAMESPACE || kind.fluid() == host.fluids();
    }
}
