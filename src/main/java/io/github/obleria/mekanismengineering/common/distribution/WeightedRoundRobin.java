package io.github.obleria.mekanismengineering.common.distribution;

/**
 * Smooth (interleaved) weighted round-robin awarding of indistinguishable units across targets by
 * their relative weights.
 *
 * <p>Units are added one at a time, and the winner is the <b>open</b> target with the highest
 * running credit. Targets that have reached their capacity take no part in the contest at all.
 * Each unit, every contender earns its share of a fixed credit unit and the winner is debited the
 * whole credit unit, so credits stay bounded and an open target's turns are spread proportionally
 * to its weight among the other open targets.
 *
 * <p>A <b>turn</b> is a mask of the open targets ({@code alloc[i] < caps[i]}); the shares depend
 * only on that mask, so they are recomputed only when it changes, i.e. when a target fills.
 */
final class WeightedRoundRobin {

    /** The most units one call to {@link #smooth} hands out. */
    private static final int CHUNK = DistributionPlanner.MAX_UNITS;

    private WeightedRoundRobin() {
    }

    /**
     * @param amount    units to award; at most {@link #CHUNK} of them are handed out
     * @param weights   per-target non-negative weights
     * @param caps      per-target units it can still take; a target with {@code caps == 0} takes
     *                  no part at all
     * @param credits   running smooth-WRR credit per target (caller-owned, persists across chunks)
     * @param pool      scale of the credit unit
     *
     * @return units awarded per target
     */
    static long[] smooth(long amount, int[] weights, long[] caps,
        long[] credits, long pool) {
        // credit unit debited per award: 2^30 scaled by the pool
        long throughput = DistributionPlanner.UNIT * pool;
        long[] alloc = new long[weights.length];
        long[] shares = new long[weights.length];
        long sharesTurn = 0;

        // At most CHUNK units per call. The loop also stops once no target is open, so the awards
        // can sum to less than amount.
        for (long left = Math.min(amount, CHUNK); left > 0; ) {
            // Each target index gets one bit, so there can be at most 64 targets.
            long turn = turnOf(alloc, caps);
            if (turn == 0) {
                break;
            }
            // sharesTurn starts at 0 and an open mask is never 0, so the first pass always
            // computes shares.
            if (turn != sharesTurn) {
                // The open targets' weights must sum to more than zero, because shares divides by
                // that sum.
                shares(weights, turn, weightOf(weights, turn), throughput, shares);
                sharesTurn = turn;
            }
            alloc[award(credits, shares, turn, throughput)]++;
            left--;
        }
        return alloc;
    }

    /** The throughput split across the open targets of a {@code turn}: each gets its exact share. */
    private static void shares(int[] weights, long turn, long weight, long throughput,
        long[] shares) {
        // Example: throughput 10 over three open targets of weight 1 gives quotient 3 and
        // remainder 1. Each share is 3 with remainder key 1, the lost unit goes to index 0, and
        // the shares come out 4, 3, 3.
        long quotient = throughput / weight;
        long remainder = throughput % weight;
        long sum = 0;
        long[] keyRem = new long[weights.length];
        for (int i = 0; i < weights.length; i++) {
            shares[i] = 0;
            // A key of -1 sits below every real remainder, so a closed target never receives a
            // rounding unit.
            keyRem[i] = -1;
            if ((turn >> i & 1) != 0) {
                // weights[i] * throughput / weight, computed from the quotient and remainder parts
                long high = weights[i] * quotient;
                long low = weights[i] * remainder;
                shares[i] = high + low / weight;
                keyRem[i] = low % weight;
                sum += shares[i];
            }
        }

        // the units lost to rounding go one each to the largest remainders
        for (long rem = throughput - sum; rem > 0; rem--) {
            // Each remainder key is below the weight sum, so fewer units are lost than there are
            // open targets. Each target gets at most one, and a bumped target drops to -1. Ties go
            // to the lowest index.
            int best = 0;
            for (int i = 1; i < weights.length; i++) {
                if (keyRem[i] > keyRem[best]) {
                    best = i;
                }
            }
            shares[best]++;
            keyRem[best] = -1;
        }
    }

    /** Bitmask of targets that can still take units ({@code caps > alloc}). */
    private static long turnOf(long[] alloc, long[] caps) {
        long turn = 0;
        for (int i = 0; i < alloc.length; i++) {
            if (alloc[i] < caps[i]) {
                turn |= 1L << i;
            }
        }
        return turn;
    }

    /** Sum of the weights of the targets in {@code active}. */
    private static long weightOf(int[] weights, long active) {
        long sum = 0;
        for (int i = 0; i < weights.length; i++) {
            if ((active >> i & 1) != 0) {
                sum += weights[i];
            }
        }
        return sum;
    }

    /**
     * The one-unit credit round: earn each contender its share, award the argmax, debit
     * {@code throughput}.
     */
    private static int award(long[] credits, long[] shares, long turn, long throughput) {
        int best = -1;
        for (int i = 0; i < credits.length; i++) {
            if ((turn >> i & 1) != 0) {
                credits[i] += shares[i];
                // The strict comparison leaves a tie with the lowest index.
                if (best < 0 || credits[i] > credits[best]) {
                    best = i;
                }
            }
        }
        // The open shares sum to exactly throughput, so this debit brings the open targets' total
        // credit back to where it was before the round. Credits therefore stay bounded.
        credits[best] -= throughput;
        return best;
    }
}
