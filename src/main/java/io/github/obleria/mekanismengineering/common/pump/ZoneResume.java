package io.github.obleria.mekanismengineering.common.pump;

/**
 * A pump's place in its hunt for sources within a zone.
 *
 * <p>Carries the enumeration cursor and the progress already shown, and nothing else.</p>
 */
public final class ZoneResume {

    private long cursor;
    private int progress;

    /** The cursor to persist: the live enumeration's position, or the stored one before it spins up. */
    public long cursor(final ZoneSources zone) {
        return zone == null ? this.cursor : zone.position();
    }

    public int progress(final ZoneSources zone) {
        return zone == null ? this.progress : zone.progress();
    }

    /** Adopt persisted progress, and apply it to a live enumeration if there is one. */
    public void set(final long cursor, final int progress, final ZoneSources zone) {
        // The cursor is floored at 0 and progress is kept within 0..100; the scan clamps the
        // cursor to its total when it is applied.
        this.cursor = Math.max(0, cursor);
        this.progress = Math.max(0, Math.min(100, progress));
        if (zone != null) {
            applyTo(zone);
        }
    }

    /** Seed a newly started enumeration with whatever was already achieved. */
    public void applyTo(final ZoneSources zone) {
        zone.resume(cursor);
        // A nonzero cursor means the pass was under way, so finishing it restarts rather than
        // entering the retry delay.
        if (cursor > 0) {
            zone.assumeFound();
        }
        zone.resumeProgress(progress);
    }

    /** Drop accumulated progress. */
    public void forget() {
        this.cursor = 0;
        this.progress = 0;
    }
}
