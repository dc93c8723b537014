package io.github.obleria.mekanismengineering.common.refinery;

import java.util.Arrays;

/**
 * How much ore and how many items the refinery has put through itself recently, bucketed in
 * {@value #BUCKET_TICKS}-tick slices so the panel can show both a rate and a graph.
 * <p>
 * Buckets are reused by position in a ring, and a stamp distinguishes a bucket being written
 * now from one a previous lap left behind, so nothing has to be expired on a schedule: a stale
 * bucket is ignored on read and overwritten on write.
 */
public final class RefineryStats {

    /** Game ticks in one bucket. */
    public static final int BUCKET_TICKS = 200;

    /** How many minutes the graph spans. */
    public static final int MINUTES = 5;

    /** The ring size: {@link #MINUTES} minutes of buckets. */
    private static final int BUCKETS = 30;

    /** Buckets in one minute of game time. */
    public static final int BUCKETS_PER_MINUTE = 6;

    /**
     * The ring holds exactly MINUTES * BUCKETS_PER_MINUTE = 30 buckets. Six 200-tick buckets are
     * 1200 ticks, one minute at 20 ticks per second.
     */
    private final long[] stamp = new long[BUCKETS];
    private final long[] ores = new long[BUCKETS];
    private final long[] items = new long[BUCKETS];

    public RefineryStats() {
        // -1 marks a slot as never written, so a fresh ring reads as zero for any non-negative
        // game time.
        Arrays.fill(stamp, -1L);
    }

    private static long bucket(long gameTime) {
        // floorDiv rounds down, so tick -1 falls in bucket -1 rather than 0.
        return Math.floorDiv(gameTime, (long) BUCKET_TICKS);
    }

    /**
     * Credits {@code ore} dissolved and {@code made} items at {@code gameTime}. Negative amounts
     * count as zero.
     */
    public void record(long gameTime, int ore, int made) {
        long bucket = bucket(gameTime);
        // floorMod keeps the slot in 0 to 29 even for a negative bucket.
        int slot = (int) Math.floorMod(bucket, (long) BUCKETS);
        // A slot still holding a bucket from an earlier lap, 30 buckets or 6000 ticks back, is
        // cleared before this call's amounts are added.
        if (stamp[slot] != bucket) {
            stamp[slot] = bucket;
            ores[slot] = 0L;
            items[slot] = 0L;
        }
        ores[slot] += Math.max(0, ore);
        items[slot] += Math.max(0, made);
    }

    /** Ore recorded over the last minute, including the bucket still filling. */
    public int orePerMinute(long gameTime) {
        return sum(ores, bucket(gameTime), 0);
    }

    /**
     * Items recorded over each of the last {@link #MINUTES} minutes, newest first: element
     * {@code m} is the minute that ended {@code m} minutes ago.
     */
    public int[] itemsPerMinute(long gameTime) {
        int[] minutes = new int[MINUTES];
        for (int age = 0; age < MINUTES; age++) {
            // Age 0 covers the current bucket and the five before it, so it includes the part
            // still filling.
            minutes[age] = sum(items, bucket(gameTime), age);
        }
        return minutes;
    }

    private int sum(long[] values, long now, int minutesAgo) {
        long total = 0L;
        for (int k = 0; k < BUCKETS_PER_MINUTE; k++) {
            // For example, at bucket 100 with minutesAgo 1, this reads buckets 94 down to 89.
            long bucket = now - minutesAgo * (long) BUCKETS_PER_MINUTE - k;
            int slot = (int) Math.floorMod(bucket, (long) BUCKETS);
            if (stamp[slot] == bucket) {
                total += values[slot];
            }
        }
        // Totals are kept as long and clamped rather than wrapped when narrowed to int.
        return (int) Math.min(Integer.MAX_VALUE, total);
    }
}
