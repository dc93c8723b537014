package io.github.obleria.mekanismengineering.common.pump;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.TreeSet;
import java.util.function.IntPredicate;

/**
 * Policy over a {@link ZoneScan}: what is worth queuing and how to hand it back safely.
 *
 * <p>The queue is nearest-first and capped. When a scan completes with nothing found, the next
 * attempt is delayed by a retry interval, after which the enumeration starts over.</p>
 */
public final class ZoneSources {

    /** Probe result for a cell without a source. */
    public static final int NONE = 0;
    /** Wanted tag that matches any queued tag. */
    public static final int ANY = 0;
    /** Cap on queued candidates; the farthest one is dropped beyond it. */
    public static final int MAX_QUEUED = 4096;
    /** Per-tag count beyond which a tag is only queued while the room predicate accepts it. */
    public static final int MAX_WITHOUT_ROOM = 64;

    private static final IntPredicate ALWAYS = tag -> true;

    /** A candidate offset and its tag. */
    public record Hit(int dx, int dy, int dz, int tag) {
    }

    @FunctionalInterface
    public interface Probe {
        /** The tag of the source at the offset, or {@link #NONE}. */
        int sourceAt(int dx, int dy, int dz);
    }

    @FunctionalInterface
    public interface Recheck {
        /** Whether a dequeued candidate is still valid. */
        boolean stillThere(int dx, int dy, int dz, int tag);
    }

    private record Entry(int distance, int dx, int dy, int dz, int tag) {
    }

    /**
     * The set also uses this order for equality, so a second hit at the same offset is rejected
     * even if its tag differs. Ties in distance go to lower dy, then dx, then dz.
     */
    private static final Comparator<Entry> NEAREST_FIRST = Comparator
            .<Entry>comparingInt(Entry::distance)
            .thenComparingInt(Entry::dy)
            .thenComparingInt(Entry::dx)
            .thenComparingInt(Entry::dz);

    private final ZoneScan scan;

    private final TreeSet<Entry> queue = new TreeSet<>(NEAREST_FIRST);
    /**
     * Holds only tags with at least one queued entry, because forget removes a tag when its count
     * reaches zero.
     */
    private final Map<Integer, Integer> queuedByTag = new HashMap<>();
    private Probe active = (x, y, z) -> NONE;
    private IntPredicate activeRoom = ALWAYS;
    /**
     * Reads active at call time, so each step's probe is the one used; it is set only for the
     * duration of step.
     */
    private final ZoneScan.Visit visit = (dx, dy, dz) -> add(dx, dy, dz, active.sourceAt(dx, dy, dz));

    private boolean found;
    private boolean exhausted;
    private long retryAt;
    /** The highest progress reported so far, so the value never drops between passes. */
    private int shown;

    public ZoneSources(final int radius) {
        this(new ZoneScan(radius));
    }

    public ZoneSources(final ZoneScan scan) {
        this.scan = scan;
    }

    public long total() {
        return scan.total();
    }

    public long position() {
        return scan.position();
    }

    public void resume(final long cursor) {
        scan.resume(cursor);
    }

    /** Treat the current pass as having found a source, so finishing it restarts instead of backing off. */
    public void assumeFound() {
        this.found = true;
    }

    public int queued() {
        return queue.size();
    }

    public boolean exhausted() {
        return exhausted;
    }

    /**
     * 0..100 of the current pass: the current round's progress, but never below the highest value
     * already shown.
     */
    public int progress() {
        return Math.max(shown, roundProgress());
    }

    public void resumeProgress(final int progress) {
        this.shown = Math.max(0, Math.min(100, progress));
    }

    private int roundProgress() {
        final long total = scan.total();
        // Cells still queued do not count as done. The round tops out at 99, so 100 is shown only
        // on exhaustion. Example: total 1000, position 500 and 20 queued give 48.
        return total <= 0 ? 0 : (int) Math.max(0L, Math.min(99L, (scan.position() - queue.size()) * 100L / total));
    }

    public void restart() {
        queue.clear();
        queuedByTag.clear();
        scan.restart();
        found = false;
        exhausted = false;
    }

    /**
     * Sample up to {@code budget} cells. Returns the number of cells actually read.
     */
    public int step(final int budget, final long now, final long retryDelay, final Probe probe) {
        return step(budget, now, retryDelay, probe, ALWAYS);
    }

    /**
     * Sample up to {@code budget} cells; {@code room} decides whether a tag already holding
     * {@link #MAX_WITHOUT_ROOM} queued entries may queue more.
     */
    public int step(final int budget, final long now, final long retryDelay, final Probe probe, final IntPredicate room) {
        // After an empty pass nothing is read until retryAt; then the scan starts afresh.
        if (exhausted) {
            if (now < retryAt) {
                return 0;
            }
            restart();
        }
        this.active = probe;
        this.activeRoom = room;
        int reads = 0;
        try {
            while (reads < budget && queue.size() < MAX_QUEUED) {
                if (!canRead(now, retryDelay)) {
                    break;
                }
                // canRead may restart a completed pass, so one call can wrap into a new pass.
                reads += scan.read(budget - reads, visit);
            }
        } finally {
            // Cleared even if the probe throws, so the probe and room predicate are not kept
            // between steps.
            this.active = null;
            this.activeRoom = ALWAYS;
        }
        return reads;
    }

    private void add(final int dx, final int dy, final int dz, final int tag) {
        if (tag == NONE) {
            return;
        }
        // Set before the room check, so a source skipped for lack of room still counts as found
        // and keeps the pass from backing off.
        found = true;
        if (queuedByTag.getOrDefault(tag, 0) >= MAX_WITHOUT_ROOM && !activeRoom.test(tag)) {
            return;
        }
        if (queue.add(new Entry(dx * dx + dy * dy + dz * dz, dx, dy, dz, tag))) {
            queuedByTag.merge(tag, 1, Integer::sum);
        }
        // Drops the farthest entry, which may be the one just added.
        if (queue.size() > MAX_QUEUED) {
            forget(queue.pollLast());
        }
    }

    private void forget(final Entry entry) {
        queuedByTag.merge(entry.tag(), -1, (count, one) -> count + one == 0 ? null : count + one);
    }

    private boolean canRead(final long now, final long retryDelay) {
        if (!scan.done()) {
            return true;
        }
        // A finished scan waits for the queue to drain before starting another pass.
        if (!queue.isEmpty()) {
            return false;
        }
        if (!found) {
            exhausted = true;
            shown = 100;
            retryAt = now + Math.max(0L, retryDelay);
            return false;
        }
        // Folds this round into shown before restarting, so the displayed value does not fall back
        // when the position resets.
        shown = Math.max(shown, roundProgress());
        scan.restart();
        found = false;
        return true;
    }

    /**
     * The tag that would be offered next, without taking anything.
     */
    public int peekTag(final int wantedTag) {
        if (wantedTag != ANY && !queuedByTag.containsKey(wantedTag)) {
            return NONE;
        }
        if (wantedTag != ANY) {
            return wantedTag;
        }
        return queue.isEmpty() ? NONE : queue.first().tag();
    }

    /**
     * Lazy compatible-tag selection. It scans in nearest-first order and stops at the first tag the
     * caller accepts, so a queue whose head is accepted does not touch any other entry.
     */
    public int peekTagWhere(final IntPredicate accepts) {
        if (queue.isEmpty()) {
            return NONE;
        }
        final int first = queue.first().tag();
        if (accepts.test(first)) {
            return first;
        }
        // With a single tag queued, a rejected head means no entry can be accepted.
        if (queuedByTag.size() == 1) {
            return NONE;
        }
        for (final Entry entry : queue) {
            if (accepts.test(entry.tag())) {
                return entry.tag();
            }
        }
        return NONE;
    }

    /**
     * The nearest candidate matching {@code wantedTag}, without removing it or rechecking it.
     */
    public Optional<Hit> peek(final int wantedTag) {
        if (wantedTag != ANY && !queuedByTag.containsKey(wantedTag)) {
            return Optional.empty();
        }
        for (final Entry entry : queue) {
            if (wantedTag != ANY && entry.tag() != wantedTag) {
                continue;
            }
            return Optional.of(new Hit(entry.dx(), entry.dy(), entry.dz(), entry.tag()));
        }
        return Optional.empty();
    }

    /**
     * Dequeue the nearest candidate matching {@code wantedTag}, revalidating each one. At most
     * {@code maxChecks} entries are checked per call. A candidate that checks out is returned; the
     * rest are discarded as stale.
     */
    public Optional<Hit> take(final int wantedTag, final Recheck recheck, final int maxChecks) {
        int checks = 0;
        final Iterator<Entry> next = queue.iterator();
        while (next.hasNext() && checks < maxChecks) {
            final Entry entry = next.next();
            // Non-matching entries do not count against maxChecks, so a call may walk the whole
            // queue.
            if (wantedTag != ANY && entry.tag() != wantedTag) {
                continue;
            }
            checks++;
            // Removed before rechecking, so a stale candidate is discarded for good rather than
            // retried.
            next.remove();
            forget(entry);
            if (recheck.stillThere(entry.dx(), entry.dy(), entry.dz(), entry.tag())) {
                return Optional.of(new Hit(entry.dx(), entry.dy(), entry.dz(), entry.tag()));
            }
        }
        return Optional.empty();
    }
}
