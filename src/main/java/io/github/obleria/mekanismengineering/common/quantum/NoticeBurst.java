package io.github.obleria.mekanismengineering.common.quantum;

import java.util.HashSet;
import java.util.Set;

/** A budget for live notices and a count of distinct notices that overflowed it. */
public final class NoticeBurst {
    private static final int MAX_REMEMBERED = 256;
    private final int cap;
    private final Set<Object> counted = new HashSet<>();
    private int live;
    private int more;
    private boolean summaryOpen;

    public NoticeBurst(int cap) { this.cap = cap; }

    public boolean full() { return live >= cap; }

    public boolean admit() {
        if (full()) return false;
        live++;
        return true;
    }

    /**
     * An extra release never takes the live count below zero.
     */
    public void release() { live = Math.max(0, live - 1); }

    /** Counts a distinct overflow at most once while its summary is still open. */
    public boolean overflow(Object identity) {
        if (counted.contains(identity)) return false;
        // Past 256 remembered identities, new ones are still counted but not remembered, so they
        // can be counted again.
        if (counted.size() < MAX_REMEMBERED) counted.add(identity);
        summaryOpen = true;
        // Saturates instead of wrapping to a negative count.
        if (more < Integer.MAX_VALUE) more++;
        return true;
    }

    public boolean summaryOpen() { return summaryOpen; }

    public int more() { return more; }

    /**
     * Clearing the remembered identities lets the same overflow count toward the next summary.
     */
    public void summaryGone() { more = 0; summaryOpen = false; counted.clear(); }

    public void clear() { live = 0; summaryGone(); }
}
