package io.github.obleria.mekanismengineering.common.pump;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * Rules for the pump's intake: which sources can be taken, when a pickup succeeded, how the
 * intake pipe line ends, and the parsed source blacklist.
 */
public final class PumpIntakeRules {
    private static final Pattern ID =
        Pattern.compile("[a-z0-9_.-]+:[a-z0-9_./-]+");

    private PumpIntakeRules() {}

    /**
     * A blacklist parsed into the ids actually stored and the entries that were rejected, so the
     * caller can report rejects rather than silently losing them.
     */
    public record Parsed(Set<String> ids, List<String> rejected) {
        public Parsed {
            // Copied into a sorted set, so later changes to the caller's set do not reach this
            // record.
            ids = Collections.unmodifiableSet(new TreeSet<>(ids));
            rejected = List.copyOf(rejected);
        }
    }

    /** Whether a source can be taken: it is a source, it can be picked up, and a bucket is at hand. */
    public static boolean takeable(boolean isSource, boolean harvestable, boolean extractable) {
        return isSource && harvestable && extractable;
    }

    /**
     * Whether a pickup attempt really took the source: an item came back, or the block was a
     * source before and is not any more.
     */
    public static boolean pickedUp(boolean obtained, boolean wasSource, boolean stillSource) {
        // Either sign alone is enough, so a pickup that returns no item still counts when the
        // source vanished.
        return obtained || (wasSource && !stillSource);
    }

    /** Whether a pipe can hold the fluid: only water and lava. */
    public static boolean pipeCanHold(boolean water, boolean lava) {
        return water || lava;
    }

    /**
     * Whether a pipe ends the line: no link on any of its six faces, or a single link once it is
     * past the first pipe ({@code distance > 0}).
     */
    public static boolean lastPipe(int neighbourRouted, int distance) {
        // Only the six low bits count. Example: 0b000101 has two links and never ends the line.
        // 0b000100 ends it at distance 3 but not at distance 0.
        int bits = Integer.bitCount(neighbourRouted & 0x3f); // one bit per face
        return bits == 0 || (bits == 1 && distance > 0);
    }

    /** True for a last, not face-linked pipe carrying a fluid no pipe can hold. */
    public static boolean touchingPrimes(boolean water, boolean lava, boolean lastPipe, boolean faceLinked) {
        // Water and lava never touch primes, whatever the pipe state.
        return !pipeCanHold(water, lava) && lastPipe && !faceLinked;
    }

    /**
     * Parses a config blacklist into namespaced source ids: entries are trimmed and lowercased,
     * a bare path defaults to {@code minecraft}, and an entry that is not id-shaped is reported
     * back rather than stored. A non-string entry is reported too.
     */
    public static Parsed parseBlacklist(Iterable<?> raw) {
        Set<String> ids = new TreeSet<>(); // sorted
        Set<String> rejected = new TreeSet<>();
        if (raw != null) {
            for (Object line : raw) {
                // Null entries are skipped silently, while non-string entries are reported.
                if (line == null) continue;
                read(line, ids, rejected);
            }
        }
        return new Parsed(ids, new ArrayList<>(rejected));
    }

    private static void read(Object line, Set<String> ids, Set<String> rejected) {
        if (!(line instanceof String text)) { rejected.add(line.toString()); return; }
        String id = text.trim().toLowerCase(Locale.ROOT);
        // An entry that is blank after trimming is ignored, not reported.
        if (id.isEmpty()) return;
        // The namespace is added before the shape check, so "Water" is stored as
        // "minecraft:water".
        if (id.indexOf(':') < 0) id = "minecraft:" + id;
        // Duplicates collapse in the set. A rejected entry is reported trimmed and lowercased,
        // without the added namespace.
        if (ID.matcher(id).matches()) ids.add(id);
        else rejected.add(text.trim().toLowerCase(Locale.ROOT));
    }
}
