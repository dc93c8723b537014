package io.github.obleria.mekanismengineering.common.filter;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Filter search: turns the typed text into a ranked hit list, and a per-row highlight span. Pure
 * logic, no Minecraft types -- the UI hands in {@link Entry} candidates and reads back
 * {@link Hit}s.
 */
public final class FilterSearch {

    private FilterSearch() {
    }

    /** A candidate the UI offers for search. */
    public record Entry(String id, String name) {
    }

    /** A surviving candidate with its quality of match. */
    public record Hit(Entry entry, Rank rank) {
    }

    /**
     * The search verdict: the ranked hits up to the cap plus the size of the match set before the
     * cap.
     */
    public record Result(List<Hit> hits, int total) {

        public Result {
            hits = List.copyOf(hits);
        }
    }

    /** A highlighted substring span within a row's label. */
    public record Span(int start, int end) {
    }

    /** The quality of a match, best first; hits are sorted by it. */
    public enum Rank {
        EXACT, PREFIX, SUBSTRING, WORDS, NAMESPACE
    }

    /**
     * Folds a string for matching: separators become blanks, letters are lowercased, and non-ASCII
     * letters keep the base of their NFD decomposition, so "pokéball" and "pokeball" meet.
     */
    public static String fold(String text) {
        if (text == null) {
            return "";
        }

        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (isSeparator(c)) {
                out.append(' ');
            } else if (c < 0x80) {
                out.append(Character.toLowerCase(c));
            } else {
                // One char goes in and one comes out, since the first char of the NFD form is the
                // base letter. This length match is what lets highlight map indices onto the name.
                out.append(Normalizer.normalize(String.valueOf(Character.toLowerCase(c)), Normalizer.Form.NFD).charAt(0));
            }
        }

        return out.toString();
    }

    /** Splits an id on the separators a registry name is written with, so each word matches alone. */
    private static boolean isSeparator(char c) {
        return c == '_' || c == '/' || c == ':' || c == '-' || c == '.' || Character.isWhitespace(c);
    }

    /** Runs of blanks collapse to one word break. */
    private static final Pattern BLANK_RUN = Pattern.compile(" {2,}");

    /** The single place the search query's normal form is made, so search() and highlight() agree. */
    private static String query(String typed) {
        // Example: "  Oak__Log " folds to "  oak  log ", trims to "oak  log" and collapses to "oak
        // log".
        return BLANK_RUN.matcher(fold(typed).trim()).replaceAll(" ");
    }

    /** The most recent query, folded once. */
    private record Asked(String typed, String query) { }

    /**
     * Typed text and its query sit in one record, so a reader never pairs one request's text with
     * another's query.
     */
    private static volatile Asked last = new Asked("", "");

    /** The normal form of {@code query()}, memoised on the typed string. */
    private static String cachedQuery(String typed) {
        if (typed == null) {
            return "";
        }

        Asked asked = last;
        // Two threads that miss at once both compute the same query. The last write wins, which
        // changes nothing.
        if (!typed.equals(asked.typed())) {
            asked = new Asked(typed, query(typed));
            last = asked;
        }

        return asked.query();
    }

    /**
     * Ranks entries against the typed query and returns up to {@code cap} hits, best-first. An empty
     * (or all-whitespace) query yields nothing. Duplicate ids are collapsed, so every entry is
     * ranked a single time.
     */
    public static Result search(Collection<Entry> candidates, String typed, int cap) {
        // Search folds afresh rather than going through the cache. Both paths use query, so they
        // agree.
        String q = query(typed);
        if (q.isEmpty() || candidates == null) {
            return new Result(List.of(), 0);
        }

        String[] words = q.split(" ");
        // Full ids compete only when the typed text contains a namespace separator.
        boolean qualified = typed.indexOf(':') >= 0;

        List<Ranked> found = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Entry entry : candidates) {
            // seen marks an id the first time it is met, so a later entry with the same id is
            // skipped even if it would rank better.
            if (entry != null && entry.id() != null && seen.add(entry.id())) {
                Rank rank = rank(entry, q, words, qualified);
                if (rank != null) {
                    found.add(new Ranked(entry, rank, fold(name(entry))));
                }
            }
        }

        // Deterministic: rank, then label length, then name, then id.
        found.sort(Comparator.comparingInt((Ranked r) -> r.rank.ordinal())
                .thenComparingInt(r -> r.name.length())
                .thenComparing(r -> r.name)
                .thenComparing(r -> r.entry.id()));

        // All matches are counted; only the first cap of them are returned.
        List<Hit> hits = new ArrayList<>();
        // A negative cap returns no hits, while total still counts every match.
        for (Ranked ranked : found.subList(0, Math.min(found.size(), Math.max(0, cap)))) {
            hits.add(new Hit(ranked.entry, ranked.rank));
        }

        return new Result(hits, found.size());
    }

    /** A matched hit with its folded name computed once for sorting. */
    private record Ranked(Entry entry, Rank rank, String name) { }

    /** The label to display for an entry: its name, falling back to the path of its id. */
    private static String name(Entry entry) {
        if (entry.name() != null && !entry.name().isBlank()) {
            return entry.name();
        }

        return path(entry.id());
    }

    /** The path half of a {@code ns:path} id (the whole id when there is no namespace). */
    private static String path(String id) {
        // Without a colon, indexOf gives -1 and the substring starts at 0. So minecraft:oak_log
        // gives oak_log, and oak_log stays oak_log.
        return id.substring(id.indexOf(':') + 1);
    }

    /** The best rank an entry reaches for the query, or null when it does not match. */
    private static Rank rank(Entry entry, String q, String[] words, boolean qualified) {
        String name = fold(name(entry));
        String path = fold(path(entry.id()));
        String id = fold(entry.id());

        // The full id competes only when the query is qualified with a namespace.
        String[] forms = qualified ? new String[] { name, path, id } : new String[] { name, path };

        if (Arrays.asList(forms).contains(q)) {
            return Rank.EXACT;
        }

        if (Arrays.stream(forms).anyMatch(form -> form.startsWith(q))) {
            return Rank.PREFIX;
        }

        if (Arrays.stream(forms).anyMatch(form -> form.contains(q))) {
            return Rank.SUBSTRING;
        }

        // Only multi-word queries reach WORDS. Every word must appear in the name or the full id,
        // in any order.
        if (words.length > 1 && Arrays.stream(words).allMatch(word -> name.contains(word) || id.contains(word))) {
            return Rank.WORDS;
        }

        return inNamespace(entry.id(), q) ? Rank.NAMESPACE : null;
    }

    /** Namespace-only match: the query appears in the mod half of the id. */
    private static boolean inNamespace(String id, String q) {
        int colon = id.indexOf(':');

        // The colon must not come first, so an id like :x has no namespace to match.
        return colon > 0 && fold(id.substring(0, colon)).contains(q);
    }

    /**
     * The span of the typed query within the displayed name, or {@code null} when it does not
     * occur. Folding keeps the length of the name, so the span maps onto the rendered text.
     */
    public static Span highlight(String name, String typed) {
        String q = cachedQuery(typed);
        if (q.isEmpty()) {
            return null;
        }

        // Fold keeps one char per char of the name, so the span indexes the rendered label.
        int at = fold(name).indexOf(q);

        return at < 0 ? null : new Span(at, at + q.length());
    }
}
