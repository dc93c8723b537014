package io.github.obleria.mekanismengineering.common.filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * One filter, of any kind: a single block or fluid, a tag of either, or a whole namespace. Pure
 * validation and normalisation, no Minecraft types -- the {@link #matches} predicate is fed a
 * neutral {@link Subject}.
 *
 * <p><b>Wire/persistence form</b>: {@code kind|id}, one string. A bare id with no prefix is read as
 * {@link Kind#BLOCK}.</p>
 */
public record FilterSpec(Kind kind, String id) {

    /**
     * The filter kinds, each with its wire/persisted prefix ({@link #key}) and whether it applies to
     * fluids ({@link #fluid}). {@code NAMESPACE}'s id is the bare mod id; tag ids are stored without
     * their leading {@code #}.
     */
    public enum Kind {
        /**
         * Ordinals travel inside FilterAdd codes. Reordering kinds changes what stored or sent
         * codes mean, and a replace code holds only ordinals below 8.
         */
        BLOCK("block", false), BLOCK_TAG("block_tag", false),
        FLUID("fluid", true), FLUID_TAG("fluid_tag", true),
        NAMESPACE("mod", false);

        /**
         * The key is the persisted prefix. Changing one makes stored filters with the old prefix
         * decode to null.
         */
        private final String key;
        private final boolean fluid;

        Kind(String key, boolean fluid) {
            this.key = key;
            this.fluid = fluid;
        }

        public String key() {
            return key;
        }

        public boolean fluid() {return fluid;}

        /** The kind a persisted prefix names, or null when the prefix is unknown. */
        static Kind ofKey(String key) {
            for (var kind : values()) {
                if (kind.key.equals(key)) {
                    return kind;
                }
            }

            return null;
        }

        boolean isTag() {
            return this == BLOCK_TAG || this == FLUID_TAG;
        }
    }

    /** The properties of whatever a filter is matched against. */
    public record Subject(boolean fluid, String id, Set<String> tags) {

        public Subject {
            // Set.copyOf throws on a null set or a null tag.
            tags = Set.copyOf(tags);
        }
    }

    /**
     * The outcome of reading a set of stored filter strings: the filters that survived and the
     * strings that did not, handed back verbatim.
     */
    public record Decoded(List<FilterSpec> specs, List<String> rejected) {

        public Decoded {
            specs = List.copyOf(specs);
            rejected = List.copyOf(rejected);
        }
    }

    /** Mirrors Minecraft's resource-id rule. */
    private static final Pattern ID = Pattern.compile("[a-z0-9_.-]+:[a-z0-9_./-]+");

    private static final Pattern NAMESPACE = Pattern.compile("[a-z0-9_.-]+");

    public FilterSpec {
        // A null kind also yields null here, giving the message "not a filter id".
        String clean = clean(kind, id);
        if (clean == null) {
            throw new IllegalArgumentException("not a " + (kind == null ? "filter" : kind.key) + " id: " + id);
        }

        // The record holds the canonical id, so equality compares cleaned forms. A block tag given
        // as " #Minecraft:Logs " stores minecraft:logs.
        id = clean;
    }

    /**
     * Validates and canonicalises an id for a kind: lowercase and trimmed, a tag's leading {@code #}
     * dropped, NAMESPACE held to the bare-modid shape and every other kind to the full {@code ns:path}
     * resource-id shape. Null for anything unusable.
     */
    private static String clean(Kind kind, String id) {
        String text = id == null ? "" : id.trim().toLowerCase(Locale.ROOT);

        // Only tags drop '#'. A block id starting with '#' fails the ID pattern.
        if (kind != null && kind.isTag() && text.startsWith("#")) {
            text = text.substring(1);
        }

        return kind != null && (kind == Kind.NAMESPACE ? NAMESPACE : ID).matcher(text).matches() ? text : null;
    }

    /** Lenient construction: null instead of an exception for an unusable kind or id. */
    public static FilterSpec tryOf(Kind kind, String id) {
        // The constructor cleans again, so an id that passes here never throws.
        return clean(kind, id) == null ? null : new FilterSpec(kind, id);
    }

    /** The wire/persistence form: {@code kind|id}. */
    public String encode() {
        return kind.key + "|" + id;
    }

    /**
     * Parses a wire/persistence string, or returns null for anything unusable (null, blank, an
     * unknown kind prefix, or an id that fails the kind's validation). A bare string with no
     * {@code |} is read as a block id.
     */
    public static FilterSpec decode(String value) {
        if (value == null || value.isBlank()) {
            return null;
        }

        int bar = value.indexOf('|');

        // The string splits on the first bar. Only the prefix is trimmed here; the id is trimmed
        // by clean. minecraft:stone on its own reads as a block.
        Kind kind = bar < 0 ? Kind.BLOCK : Kind.ofKey(value.substring(0, bar).trim());
        if (kind == null) {
            return null;
        }

        try {
            return new FilterSpec(kind, bar < 0 ? value : value.substring(bar + 1));
        } catch (IllegalArgumentException bad) {
            return null;
        }
    }

    /** Persistence/codec list form. */
    public static List<String> encodeAll(Collection<FilterSpec> specs) {
        List<String> out = new ArrayList<>();
        for (FilterSpec spec : specs) {
            out.add(spec.encode());
        }

        return out;
    }

    /**
     * Reads a stored filter list: decodes the strings, skips blanks, dedupes, and stops adding new
     * filters at {@code cap}. Every non-blank entry is either kept or handed back whole as rejected.
     */
    public static Decoded decodeAll(Iterable<String> raw, int cap) {
        Set<FilterSpec> specs = new LinkedHashSet<>();
        List<String> rejected = new ArrayList<>();
        if (raw != null) {
            for (String text : raw) {
                if (text == null || text.isBlank()) {
                    continue;
                }

                FilterSpec spec = decode(text);
                // A repeat of a kept filter takes the else branch and is absorbed by the set, so
                // it is neither kept twice nor rejected. A cap of 0 or less rejects every readable
                // entry.
                if (spec == null || !specs.contains(spec) && specs.size() >= cap) {
                    // unreadable, or a new filter past the cap
                    rejected.add(text);
                } else {
                    specs.add(spec);
                }
            }
        }

        return new Decoded(new ArrayList<>(specs), rejected);
    }

    /** True when this filter matches {@code subject}; a non-namespace filter only matches its own resource type. */
    public boolean matches(Subject subject) {
        // NAMESPACE skips the type check and matches blocks and fluids alike.
        if (kind != Kind.NAMESPACE && kind.fluid != subject.fluid()) {
            return false;
        }

        return switch (kind) {
            case BLOCK, FLUID -> id.equals(subject.id());
            case BLOCK_TAG, FLUID_TAG -> subject.tags().contains(id);
            // Appending ':' stops create from matching create_extras:gear.
            case NAMESPACE -> subject.id().startsWith(id + ":");
        };
    }
}
