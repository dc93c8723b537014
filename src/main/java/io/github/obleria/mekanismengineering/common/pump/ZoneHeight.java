package io.github.obleria.mekanismengineering.common.pump;

/**
 * Optional height limits for a pump's zone, independent of its horizontal column.
 *
 * <p>Unset sides follow the cube's own height. The two ends are clamped so they never invert,
 * and the effective range is further clamped to the world's build height on read.</p>
 */
public final class ZoneHeight {

    /** Sentinel for an unset side; the zone then follows the cube's height on that side. */
    public static final int FOLLOW_CUBE = Integer.MIN_VALUE;

    /**
     * FOLLOW_CUBE marks a side as unset, so a stored Integer.MIN_VALUE always reads back as
     * following the cube.
     */
    private int minY = FOLLOW_CUBE;
    private int maxY = FOLLOW_CUBE;

    /** A copy with the same stored limits. */
    public ZoneHeight copy() {
        final ZoneHeight copy = new ZoneHeight();
        copy.minY = this.minY;
        copy.maxY = this.maxY;
        return copy;
    }

    /** The lowest Y the zone reaches for a cube of the given origin and radius. */
    public int minY(final int originY, final int radius, final int worldMin) {
        // A stored limit is clamped only to the world here; ZoneScan later clamps it to the cube's
        // radius.
        return Math.max(worldMin, this.minY == FOLLOW_CUBE ? originY - radius : this.minY);
    }

    /** The highest Y the zone reaches for a cube of the given origin and radius. */
    public int maxY(final int originY, final int radius, final int worldMax) {
        return Math.min(worldMax, this.maxY == FOLLOW_CUBE ? originY + radius : this.maxY);
    }

    /**
     * Pulls the min end to {@code requested}, never above the max end. Returns whether the stored
     * value changed.
     */
    public boolean setMinY(final int requested, final int originY, final int radius, final int worldMin, final int worldMax) {
        // Clamping against the other end's effective value keeps min at or below max.
        final int clamped = Math.max(worldMin, Math.min(requested, maxY(originY, radius, worldMax)));
        // An unset side is compared against its effective value, yet the result is stored either
        // way. Example: with origin 64 and radius 8, requesting 56 returns false but still pins
        // the min at 56.
        final boolean changed = this.minY == FOLLOW_CUBE ? clamped != minY(originY, radius, worldMin) : clamped != this.minY;
        this.minY = clamped;
        return changed;
    }

    /**
     * Pulls the max end to {@code requested}, never below the min end. Returns whether the stored
     * value changed.
     */
    public boolean setMaxY(final int requested, final int originY, final int radius, final int worldMin, final int worldMax) {
        final int clamped = Math.min(worldMax, Math.max(requested, minY(originY, radius, worldMin)));
        final boolean changed = this.maxY == FOLLOW_CUBE ? clamped != maxY(originY, radius, worldMax) : clamped != this.maxY;
        this.maxY = clamped;
        return changed;
    }

    /** A column scan bounded to this height, with offsets relative to {@code originY}. */
    public ZoneScan scan(final int originY, final int radius, final int worldMin, final int worldMax) {
        return new ZoneScan(radius, minY(originY, radius, worldMin) - originY, maxY(originY, radius, worldMax) - originY);
    }

    /** Cache key for exactly what {@link #scan} enumerates. */
    public long key(final int originY, final int radius, final int worldMin, final int worldMax) {
        // Min goes in the high 32 bits and max in the low 32. The mask stops a negative max from
        // sign-extending over the min bits.
        return ((long) minY(originY, radius, worldMin) << 32) ^ (maxY(originY, radius, worldMax) & 0xFFFFFFFFL);
    }

    public int savedMinY() {
        return this.minY;
    }

    public int savedMaxY() {
        return this.maxY;
    }

    public void restore(final boolean hasMin, final int minY, final boolean hasMax, final int maxY) {
        this.minY = hasMin ? minY : FOLLOW_CUBE;
        this.maxY = hasMax ? maxY : FOLLOW_CUBE;
    }

    public void clear() {
        this.minY = FOLLOW_CUBE;
        this.maxY = FOLLOW_CUBE;
    }
}
