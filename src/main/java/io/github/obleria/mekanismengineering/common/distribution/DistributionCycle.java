package io.github.obleria.mekanismengineering.common.distribution;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

// One distribution pass: stock in, what each destination took out, the new balances.
public final class DistributionCycle {

    /** One destination. */
    public interface Sink {
        /** What it would take of up to {@code amount}, without taking anything. */
        long simulateInsert(long amount);

        /** Takes what it takes, returns it. */
        long insert(long amount);
    }

    /**
     * @param moved    moved this pass
     * @param remaining left in the stock
     * @param credits  new balances per destination
     * @param perSink  what each destination took
     * @param atomicWait the atomic batch did not fit, nothing moved
     * @param anomaly  a destination reported taking less than nothing or more than it was offered
     */
    public record Result(
            long moved,
            long remaining,
            long[] credits,
            List<Long> perSink,
            boolean atomicWait,
            boolean anomaly
    ) {
        /**
         * Both arrays are copied in and out, so a result cannot be changed through its inputs or
         * accessors. List.copyOf also rejects null entries.
         */
        public Result {
            perSink = List.copyOf(perSink);
            credits = credits.clone();
            if (moved < 0 || remaining < 0) {
                throw new IllegalArgumentException("Negative quantity");
            }
        }

        public long credit(int sink) {
            return credits[sink];
        }

        public long[] credits() {
            return credits.clone();
        }

        /**
         * Written out because a record compares array components by identity.
         */
        @Override
        public boolean equals(Object other) {
            return other instanceof Result r
                    && moved == r.moved
                    && remaining == r.remaining
                    && Arrays.equals(credits, r.credits)
                    && perSink.equals(r.perSink)
                    && atomicWait == r.atomicWait
                    && anomaly == r.anomaly;
        }

        @Override
        public int hashCode() {
            return Objects.hash(moved, remaining, Arrays.hashCode(credits), perSink, atomicWait, anomaly);
        }

        @Override
        public String toString() {
            return "Result[moved=" + moved
                    + ", remaining=" + remaining
                    + ", credits=" + Arrays.toString(credits)
                    + ", perSink=" + perSink
                    + ", atomicWait=" + atomicWait
                    + ", anomaly=" + anomaly + "]";
        }
    }

    /**
     * A null weights array gives scale one here and is then rejected by the validation in the
     * other overload.
     */
    public static Result run(long available, List<? extends Sink> sinks, int[] weights,
                             long[] credits, boolean atomic) {
        long scale = 0L;
        if (weights != null) {
            for (int weight : weights) {
                scale += weight;
            }
        }
        // The scale defaults to the sum of the weights, at least one.
        return run(available, sinks, weights, credits, atomic, Math.max(1L, scale));
    }

    public static Result run(long available, List<? extends Sink> sinks, int[] weights,
                             long[] credits, boolean atomic, long scale) {
        requireValid(available, sinks, weights, credits);
        int count = sinks.size();
        // With nothing to move or nowhere to send it, no sink is queried and the credits come back
        // unchanged.
        if (available == 0L || count == 0) {
            return new Result(0L, available, credits, zeros(count), false, false);
        }

        // Each capacity is a dry run against the whole stock, clamped to between zero and what is
        // available.
        long[] capacities = capacities(sinks, available);

        DistributionPlanner.Plan plan = atomic
                ? DistributionPlanner.atomic(available, weights, capacities, credits, scale)
                : DistributionPlanner.flexible(available, weights, capacities, credits, scale);
        // An atomic split that does not fit moves nothing and keeps the old credits.
        if (!plan.feasible()) {
            return new Result(0L, available, credits, zeros(count), true, false);
        }

        long remaining = available;
        boolean anomaly = false;
        List<Long> accepted = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // The plan rejects a negative remainder, so the offers sum to at most available and
            // remaining never goes below zero.
            long offered = plan.allocations().get(i);
            long taken = 0L;
            if (offered > 0L) {
                // A sink may take less than offered. The shortfall stays in remaining, while the
                // new credits still follow the plan rather than what was taken.
                taken = sinks.get(i).insert(offered);
                if (taken < 0L || taken > offered) {
                    // A sink reported an impossible amount: clamp it into range and flag it.
                    anomaly = true;
                    taken = Math.max(0L, Math.min(taken, offered));
                }
            }
            accepted.add(taken);
            remaining -= taken;
        }
        // The shared credits are not copied here because the result constructor clones them.
        return new Result(available - remaining, remaining, plan.sharedCredits(), accepted, false, anomaly);
    }

    private static void requireValid(long available, List<? extends Sink> sinks,
                                     int[] weights, long[] credits) {
        // Weights and credits need exactly one entry per sink.
        if (available < 0L || sinks == null || weights == null || credits == null
                || weights.length != sinks.size() || credits.length != sinks.size()
                || sinks.size() > DistributionPlanner.MAX_DESTINATIONS) {
            throw new IllegalArgumentException("Invalid amount, weights, credits or sink count");
        }
    }

    private static long[] capacities(List<? extends Sink> sinks, long available) {
        long[] capacities = new long[sinks.size()];
        for (int i = 0; i < capacities.length; i++) {
            capacities[i] = Math.max(0L, Math.min(sinks.get(i).simulateInsert(available), available));
        }
        return capacities;
    }

    private static List<Long> zeros(int count) {
        List<Long> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(0L);
        }
        return list;
    }

    private DistributionCycle() {
    }
}
