/*
 * Splits an amount into whole-number allocations across weighted destinations. atomic and flexible
 * validate their input, copy the credits, and hand them with capacities and a scale to
 * WeightedRoundRobin.smooth. atomic offers unlimited room and then rejects the whole plan if any
 * share exceeds its capacity. flexible passes the real capacities and keeps whatever is not placed
 * as the remainder. reference is a separate largest-remainder split that uses no credits. Plan
 * copies its list and its array when it is built.
 */
package io.github.obleria.mekanismengineering.common.distribution;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

// Plans how a stock is split across weighted destinations. A plan never carries a negative
// allocation or remainder.
public final class DistributionPlanner {

    /**
     * Weights, destination counts and scale are validated against these; the scale may be at most
     * MAX_WEIGHT times MAX_DESTINATIONS, 6,399,936.
     */
    public static final int MAX_DESTINATIONS = 64;
    public static final int MIN_WEIGHT = 1;
    public static final int MAX_WEIGHT = 99999;
    public static final int MAX_UNITS = 4096;

    public static final long UNIT = 1L << 30;

    /**
     * @param allocations per destination, in order
     * @param remainder   what was not allocated, it waits in the stock
     * @param credits     new accumulated credits per destination
     * @param feasible    false in atomic mode when one slice does not fit
     */
    public record Plan(List<Long> allocations, long remainder, long[] credits, boolean feasible) {

        public Plan {
            allocations = List.copyOf(allocations);
            credits = credits.clone();
            if (remainder < 0 || anyNegative(allocations)) {
                throw new IllegalArgumentException("Negative quantity");
            }
        }

        private static boolean anyNegative(List<Long> allocations) {
            for (int i = 0; i < allocations.size(); i++) {
                if (allocations.get(i) < 0L) {
                    return true;
                }
            }
            return false;
        }

        /** A copy of the new credits. */
        public long[] credits() {
            return credits.clone();
        }

        /** The credits without a copy, for callers in this package. */
        long[] sharedCredits() {
            // There is no copy, so a caller that writes into this array changes the plan's
            // credits, and its equals and hashCode with them.
            return credits;
        }

        public long moved() {
            return allocations.stream().mapToLong(Long::longValue).sum();
        }

        /**
         * Overridden so that credits compare by content; a record's generated equals would compare
         * the array by reference.
         */
        @Override
        public boolean equals(Object other) {
            return other instanceof Plan p
                    && remainder == p.remainder
                    && feasible == p.feasible
                    && allocations.equals(p.allocations)
                    && Arrays.equals(credits, p.credits);
        }

        @Override
        public int hashCode() {
            return Objects.hash(allocations, remainder, Arrays.hashCode(credits), feasible);
        }

        @Override
        public String toString() {
            return "Plan[allocations=" + allocations
                    + ", remainder=" + remainder
                    + ", credits=" + Arrays.toString(credits)
                    + ", feasible=" + feasible + "]";
        }
    }

    /**
     * Reference for the stationary integer distribution: floor division, remainder by largest
     * fraction, ties to the higher weight and then to the lower index. Deterministic.
     */
    public static long[] reference(long amount, int[] weights) {
        // Weights must be from 1 to 99999, with at most 64 of them; the capacity and scale checks
        // of validate do not apply here.
        validateWeights(weights);
        if (amount < 0) {
            throw new IllegalArgumentException("Negative amount");
        }
        int count = weights.length;
        long[] result = new long[count];
        if (count == 0 || amount == 0) {
            return result;
        }
        long[] fractional = new long[count];
        // Example: amount 10 with weights {1,2} gives whole shares {3,6} with fractions {1,2} out
        // of 3, so one unit is left over.
        long assigned = wholeShares(amount, weights, total(weights), result, fractional);

        Integer[] order = new Integer[count];
        for (int i = 0; i < count; i++) {
            order[i] = i;
        }
        // Largest fraction first, then larger weight, then lower index, so the same input always
        // yields the same result.
        Arrays.sort(order, (first, second) -> {
            int byFraction = Long.compare(fractional[second], fractional[first]);
            if (byFraction != 0) {
                return byFraction;
            }
            int byWeight = Integer.compare(weights[second], weights[first]);
            return byWeight != 0 ? byWeight : Integer.compare(first, second);
        });
        // Each fraction is below the total weight, so fewer units remain than there are
        // destinations and order is never overrun. In the example the one unit goes to index 1,
        // giving {3,7}.
        for (int i = 0; i < amount - assigned; i++) {
            result[order[i]]++;
        }
        return result;
    }

    private static long wholeShares(long amount, int[] weights, long totalWeight,
                                    long[] result, long[] fractional) {
        // The amount is split as whole * total plus rest. rest is below the total, which is at
        // most 6,399,936, so rest * weight stays far inside a long.
        long whole = amount / totalWeight;
        long rest = amount - whole * totalWeight;
        long assigned = 0L;
        for (int i = 0; i < weights.length; i++) {
            // amount * weight through a quotient and a remainder: the raw product could overflow a long.
            long smallProduct = rest * weights[i];
            long extra = smallProduct / totalWeight;
            result[i] = whole * weights[i] + extra;
            // This is the remainder of rest * weight over the total, and it ranks who receives the
            // leftover units.
            fractional[i] = smallProduct - extra * totalWeight;
            assigned += result[i];
        }
        return assigned;
    }

    /**
     * Splits the whole amount by weight, ignoring capacities; the plan is infeasible and moves
     * nothing if any share exceeds its destination's capacity.
     */
    public static Plan atomic(long amount, int[] weights, long[] capacities, long[] credits) {
        return atomic(amount, weights, capacities, credits, total(weights));
    }

    /** As above, with the scale given by the caller. */
    public static Plan atomic(long amount, int[] weights, long[] capacities, long[] credits, long scale) {
        validate(amount, weights, capacities, credits, scale);
        // Capacities of Long.MAX_VALUE keep the real capacities out of the split; they are checked
        // afterwards.
        long[] unlimited = new long[weights.length];
        Arrays.fill(unlimited, Long.MAX_VALUE);
        // smooth receives a copy, so an infeasible plan can return the caller's credits array
        // exactly as it was passed in.
        long[] next = credits.clone();
        long[] shares = WeightedRoundRobin.smooth(amount, weights, unlimited, next, scale);
        // With no destinations, only a zero amount is feasible; otherwise any one share over its
        // capacity makes the plan infeasible.
        boolean feasible = weights.length > 0 || amount == 0;
        for (int i = 0; i < shares.length; i++) {
            feasible &= shares[i] <= capacities[i];
        }
        if (!feasible) {
            // In the infeasible case nothing is allocated, the whole amount stays as the
            // remainder, and the old credits are kept.
            return new Plan(list(new long[weights.length]), amount, credits, false);
        }
        return new Plan(list(shares), amount - sum(shares), next, true);
    }

    /** Splits by weight within each destination's capacity. */
    public static Plan flexible(long amount, int[] weights, long[] capacities, long[] credits) {
        return flexible(amount, weights, capacities, credits, total(weights));
    }

    public static Plan flexible(long amount, int[] weights, long[] capacities, long[] credits, long scale) {
        validate(amount, weights, capacities, credits, scale);
        long[] next = credits.clone();
        long[] shares = WeightedRoundRobin.smooth(amount, weights, capacities, next, scale);
        // Whatever smooth does not place within the capacities becomes the remainder, so this plan
        // is always marked feasible.
        return new Plan(list(shares), amount - sum(shares), next, true);
    }

    private static void validateWeights(int[] weights) {
        if (weights == null || weights.length > MAX_DESTINATIONS) {
            throw new IllegalArgumentException("Invalid weights");
        }
        for (int weight : weights) {
            if (weight < MIN_WEIGHT || weight > MAX_WEIGHT) {
                throw new IllegalArgumentException("Weight out of range: " + weight);
            }
        }
    }

    private static void validate(long amount, int[] weights, long[] capacities, long[] credits, long scale) {
        validateWeights(weights);
        // Capacities and credits each need one entry per weight.
        if (amount < 0 || !oneEach(capacities, weights) || !oneEach(credits, weights)
                || scale < 1 || scale > MAX_WEIGHT * (long) MAX_DESTINATIONS) {
            throw new IllegalArgumentException("Invalid planner input");
        }
        validateCapacities(capacities);
    }

    private static void validateCapacities(long[] capacities) {
        for (long capacity : capacities) {
            if (capacity < 0) {
                throw new IllegalArgumentException("Negative capacity");
            }
        }
    }

    private static boolean oneEach(long[] values, int[] weights) {
        return values != null && values.length == weights.length;
    }

    private static long total(int[] weights) {
        long total = 0L;
        if (weights != null) {
            for (int weight : weights) {
                total += weight;
            }
        }
        // At least one, so an empty weight array still yields a scale that validate accepts.
        return Math.max(1L, total);
    }

    private static long sum(long[] values) {
        long total = 0L;
        for (long value : values) {
            total += value;
        }
        return total;
    }

    private static List<Long> list(long[] values) {
        List<Long> list = new ArrayList<>(values.length);
        for (long value : values) {
            list.add(value);
        }
        return list;
    }

    private DistributionPlanner() {
    }
}
