package io.github.obleria.mekanismengineering.common.pump;

/**
 * Enumerates the offsets of a pump's zone one at a time.
 *
 * <p>Horizontal layers run from the top band downwards; within a layer dx is the outer axis and
 * dz the inner one. The cursor is a plain index, so it can be persisted and resumed.</p>
 */
public final class ZoneScan {

    private final int radius;
    private final long side;
    private final long total;
    /** The highest dy that is enumerated; layers count down from here. */
    private final int top;
    private long index;

    public ZoneScan(final int radius) {
        this(radius, -Math.max(0, radius), Math.max(0, radius));
    }

    public ZoneScan(final int radius, final int minDy, final int maxDy) {
        this.radius = Math.max(0, radius);
        // Side is a long so that side * side * layers cannot overflow an int.
        this.side = 2L * this.radius + 1;
        final int low = Math.max(-this.radius, minDy);
        final int high = Math.min(this.radius, maxDy);
        this.top = high;
        // Dy bounds are clamped to the cube, and an inverted range enumerates nothing. Example:
        // radius 2 with dy -1..5 gives dy -1..2, so 5 * 5 * 4 = 100 cells.
        this.total = high < low ? 0 : side * side * (high - low + 1L);
    }

    public long total() {
        return this.total;
    }

    public long position() {
        return index;
    }

    public boolean done() {
        return index >= total;
    }

    public void restart() {
        this.index = 0;
    }

    /** Resume at a persisted cursor, clamped to this scan's range. */
    public void resume(final long cursor) {
        this.index = Math.max(0, Math.min(cursor, total));
    }

    /** Enumerate up to {@code maxCells} offsets into the sink. Returns how many were enumerated. */
    public int read(final int maxCells, final Visit sink) {
        int read = 0;
        while (read < maxCells && index < total) {
            final long layer = index / (side * side);
            final long inLayer = index % (side * side);
            // Example at radius 1: index 4 is layer 0, in-layer 4, giving dx 0, dy top, dz 0.
            sink.at((int) (inLayer / side - radius), (int) (top - layer), (int) (inLayer % side - radius));
            index++;
            read++;
        }
        return read;
    }

    @FunctionalInterface
    public interface Visit {
        void at(final int dx, final int dy, final int dz);
    }
}
