/*
 * Changes one output's share of a fixed total without changing the total. setCount checks the
 * counts, raises any zero count to one by borrowing from the largest, clamps the requested value,
 * and spreads the difference over the other outputs. Unpinned outputs absorb it first, and pinned
 * ones cover only what they cannot. Shares are split by apportion, so the integer counts still sum
 * exactly to the batch.
 */
package io.github.obleria.mekanismengineering.common.distribution;

import java.util.ArrayList;
import java.util.List;

// Sets one output's count within a fixed batch; the count is clamped so every output keeps at least one.
public final class CountEditor {

    /** The largest batch accepted. */
    public static final long MAX_BATCH = 1_000_000_000L;

    private CountEditor() {
    }

    /** One output cannot take the whole batch: every other output still needs its unit. */
    public static long maxCount(long batch, int outputs) {
        // Example: a batch of 10 over 3 outputs gives 8, which leaves 1 for each of the other two.
        return batch - (outputs - 1);
    }

    public static long[] setCount(long[] counts, int target, long requested, boolean[] pinned) {
        int outputs = counts.length;
        long batch = validBatch(counts, target, pinned);

        long[] result = atLeastOne(counts);

        // The clamp keeps the others' spare units (count minus one each) at least as large as any
        // increase, so take can cover delta. Example: counts {5,3,2}, target 0, requested 8: the
        // maximum is 8 and delta is 3, and the others' spares {2,1} give {8,1,1}.
        long value = Math.max(1L, Math.min(maxCount(batch, outputs), requested));
        long delta = value - result[target];
        result[target] = value;

        long left = absorb(result, target, delta, pinned);
        if (left != 0L) {
            // A nonzero rest would mean the other outputs could not take up the change, and the
            // counts would no longer sum to the batch.
            throw new IllegalStateException("Difference not absorbed: " + delta);
        }
        return result;
    }

    private static long validBatch(long[] counts, int target, boolean[] pinned) {
        int outputs = counts.length;
        if (outputs < 2 || target < 0 || target >= outputs || pinned.length != outputs) {
            throw new IllegalArgumentException("Invalid outputs");
        }
        long batch = batchOf(counts);
        // At least one unit per output is needed so that atLeastOne can lift every zero. The upper
        // bound keeps amount * weight in apportion within a long, since both are at most the
        // batch.
        if (batch < outputs || batch > MAX_BATCH) {
            throw new IllegalArgumentException("Batch out of range: " + batch);
        }
        return batch;
    }

    private static long batchOf(long[] counts) {
        long batch = 0L;
        for (long count : counts) {
            if (count < 0L) {
                throw new IllegalArgumentException("Negative count");
            }
            batch += count;
        }
        return batch;
    }

    // Unpinned outputs absorb the difference first; pinned ones only take what is left.
    private static long absorb(long[] result, int target, long delta, boolean[] pinned) {
        long left = delta;
        // There are two passes, over the unpinned pool and then the pinned one. A positive delta
        // takes units away from the pool, and a negative delta hands them out.
        for (boolean pinnedPool : new boolean[]{false, true}) {
            if (left == 0L) {
                break;
            }
            List<Integer> pool = new ArrayList<>();
            for (int i = 0; i < result.length; i++) {
                if (i != target && pinned[i] == pinnedPool) {
                    pool.add(i);
                }
            }
            left = left > 0 ? left - take(result, pool, left) : left + give(result, pool, -left);
        }
        return left;
    }

    private static long[] atLeastOne(long[] counts) {
        long[] result = counts.clone();
        for (int i = 0; i < result.length; i++) {
            if (result[i] >= 1L) {
                continue;
            }
            // Ties go to the lower index. Example: {0,4,0} becomes {1,3,0} and then {1,2,1}.
            int largest = 0;
            for (int j = 1; j < result.length; j++) {
                if (result[j] > result[largest]) {
                    largest = j;
                }
            }
            result[largest]--;
            result[i]++;
        }
        return result;
    }

    private static long take(long[] counts, List<Integer> pool, long amount) {
        long[] spare = new long[pool.size()];
        long total = 0L;
        for (int i = 0; i < spare.length; i++) {
            // Each output keeps one unit, so only its count minus one can be taken.
            spare[i] = counts[pool.get(i)] - 1L;
            total += spare[i];
        }
        long taken = Math.min(amount, total);
        long[] shares = apportion(taken, spare);
        for (int i = 0; i < shares.length; i++) {
            counts[pool.get(i)] -= shares[i];
        }
        return taken;
    }

    private static long give(long[] counts, List<Integer> pool, long amount) {
        if (pool.isEmpty()) {
            return 0L;
        }
        long[] held = new long[pool.size()];
        for (int i = 0; i < held.length; i++) {
            held[i] = counts[pool.get(i)];
        }
        // Units are given in proportion to the current counts. Every count here is at least one,
        // so the weight total is positive and the whole amount is placed.
        long[] shares = apportion(amount, held);
        for (int i = 0; i < shares.length; i++) {
            counts[pool.get(i)] += shares[i];
        }
        return amount;
    }

    // Proportional to the weights, largest remainder first, ties to the lower index.
    static long[] apportion(long amount, long[] weights) {
        long[] shares = new long[weights.length];
        long total = 0L;
        for (long weight : weights) {
            total += weight;
        }
        if (amount <= 0L || total <= 0L) {
            return shares;
        }
        long[] remainders = new long[weights.length];
        long assigned = 0L;
        for (int i = 0; i < weights.length; i++) {
            shares[i] = amount * weights[i] / total;
            remainders[i] = amount * weights[i] % total;
            assigned += shares[i];
        }
        // The leftover units are fewer than the weights, and they go one each to the largest
        // remainders; -1 marks a remainder already used. Example: 3 over weights {3,2} gives
        // floors {1,1} and remainders {4,1}, so the extra unit goes to the first, giving {2,1}.
        for (long extra = amount - assigned; extra > 0L; extra--) {
            int best = 0;
            for (int i = 1; i < weights.length; i++) {
                if (remainders[i] > remainders[best]) {
                    best = i;
                }
            }
            shares[best]++;
            remainders[best] = -1L;
        }
        return shares;
    }
}
