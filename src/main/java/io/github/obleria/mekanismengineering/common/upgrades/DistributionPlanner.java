package io.github.obleria.mekanismengineering.common.upgrades;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plans how upgrades move between machines and a common stock, with no game
 * types in it.
 *
 * <p>Two passes, in this order: first everything no longer wanted is taken
 * back from the machines into the stock, as far as there is room. Only then
 * are the wants served, so the returned surplus is available to them.
 *
 * <p>Wants are served round-robin: each round gives every machine at most one
 * of each type it still wants, until nothing moves anymore. What stays
 * unserved is reported as missing.
 */
public final class DistributionPlanner<T> {
    /** One machine and how many of each type it should gain (positive) or lose (negative) relative to now. */
    public record Need<T>(int machine, Map<T, Integer> delta) {
        public Need {
            // This is a read-only view of the caller's map, so later changes by the caller still
            // show through.
            delta = Collections.unmodifiableMap(delta);
        }
    }

    /** A movement of {@code amount} upgrades of one type into ({@code install}) or out of a machine. */
    public record Operation<T>(int machine, T type, int amount, boolean install) {
    }

    /**
     * @param missing wants the stock could not cover
     * @param stuck   surplus that could not be taken back for lack of room
     */
    public record Plan<T>(List<Operation<T>> operations, Map<T, Integer> missing, Map<T, Integer> stuck) {
        public Plan {
            // These copies reject null elements, keys and values.
            operations = List.copyOf(operations);
            missing = Map.copyOf(missing);
            stuck = Map.copyOf(stuck);
        }

        /** True when every want was covered and all surplus was taken back. */
        public boolean complete() {
            return missing.isEmpty() && stuck.isEmpty();
        }

        public boolean isEmpty() {
            return operations.isEmpty();
        }
    }

    private final List<Operation<T>> operations = new ArrayList<>();
    private final Map<T, Integer> available;
    private final Map<T, Integer> stuck = new LinkedHashMap<>();
    private final Map<T, Integer> missing = new LinkedHashMap<>();
    /** Remaining wants per machine, consumed one at a time. */
    private final Map<Integer, Map<T, Integer>> wanted = new LinkedHashMap<>();
    /** Upgrades granted per machine; turned into install operations after share(). */
    private final Map<Integer, Map<T, Integer>> granted = new LinkedHashMap<>();

    private DistributionPlanner(final Map<T, Integer> stock) {
        // A copy, so the caller's stock map is never changed.
        this.available = new LinkedHashMap<>(stock);
    }

    /** Plans a redistribution. Input order of needs = priority when demand exceeds the stock. */
    public static <U> Plan<U> plan(final List<Need<U>> needs, final Map<U, Integer> stock, final Map<U, Integer> room) {
        return new DistributionPlanner<>(stock).run(needs, room);
    }

    private Plan<T> run(final List<Need<T>> needs, final Map<T, Integer> room) {
        // Room is copied because takeBack consumes it. takeBack must run before share so the
        // surplus it returns is in available when wants are served.
        takeBack(needs, new LinkedHashMap<>(room));
        share(needs);
        // Install operations come after all removals, in need order, with one operation per
        // machine and type carrying the granted total.
        for (Need<T> need : needs) {
            for (Map.Entry<T, Integer> entry : granted.getOrDefault(need.machine(), Map.of()).entrySet()) {
                if (entry.getValue() > 0) {
                    operations.add(new Operation<>(need.machine(), entry.getKey(), entry.getValue(), true));
                }
            }
        }
        return new Plan<>(operations, missing, stuck);
    }

    /**
     * First pass: everything above target goes back, in one movement per type
     * per machine, limited by the remaining room.
     */
    private void takeBack(final List<Need<T>> needs, final Map<T, Integer> left) {
        for (Need<T> need : needs) {
            for (Map.Entry<T, Integer> entry : need.delta().entrySet()) {
                // A negative delta is surplus; positive entries are left to share().
                int extra = -entry.getValue();
                if (extra <= 0) {
                    continue;
                }
                T type = entry.getKey();
                // Room is shared per type across all machines, so earlier needs use it first. A
                // type missing from room has no room, and all of its surplus is stuck.
                int taken = Math.min(extra, left.getOrDefault(type, 0));
                if (taken > 0) {
                    operations.add(new Operation<>(need.machine(), type, taken, false));
                    left.merge(type, -taken, Integer::sum);
                    available.merge(type, taken, Integer::sum);
                }
                if (taken < extra) {
                    stuck.merge(type, extra - taken, Integer::sum);
                }
            }
        }
    }

    /**
     * Second pass: serves the wants round-robin from the stock, then records
     * what is still missing.
     */
    private void share(final List<Need<T>> needs) {
        collectWishes(needs);
        boolean moved;
        // The loop ends after a round that moves nothing. Every move lowers a remaining want, so
        // it always terminates.
        do {
            moved = round();
        } while (moved);
        reportMissing();
    }

    private void collectWishes(final List<Need<T>> needs) {
        for (Need<T> need : needs) {
            Map<T, Integer> row = new LinkedHashMap<>();
            for (Map.Entry<T, Integer> entry : need.delta().entrySet()) {
                if (entry.getValue() > 0) {
                    row.put(entry.getKey(), entry.getValue());
                }
            }
            // Machines that want nothing are left out.
            if (!row.isEmpty()) {
                wanted.put(need.machine(), row);
            }
        }
    }

    /** Gives each machine at most one of each wanted type; true while anything moved. */
    private boolean round() {
        boolean moved = false;
        for (Map.Entry<Integer, Map<T, Integer>> machine : wanted.entrySet()) {
            for (Map.Entry<T, Integer> want : machine.getValue().entrySet()) {
                T type = want.getKey();
                // With 3 of a type in stock and machines 1 and 2 wanting 2 each, round 1 gives one
                // to each, round 2 gives one to machine 1, and machine 2 stays 1 short.
                if (want.getValue() > 0 && available.getOrDefault(type, 0) > 0) {
                    want.setValue(want.getValue() - 1);
                    available.merge(type, -1, Integer::sum);
                    granted.computeIfAbsent(machine.getKey(), key -> new LinkedHashMap<>()).merge(type, 1, Integer::sum);
                    moved = true;
                }
            }
        }
        return moved;
    }

    /**
     * Whether one more upgrade should still move: installing while below
     * min(target, max), removing while above max(target, 0).
     */
    public static boolean towardTarget(final boolean install, final int have, final int target, final int max) {
        // For example, installing with have 2, target 5 and max 3 moves one more, and stops at 3.
        // When removing, a negative target counts as 0.
        return install ? have < Math.min(target, max) : have > Math.max(target, 0);
    }

    private void reportMissing() {
        for (Map<T, Integer> row : wanted.values()) {
            for (Map.Entry<T, Integer> entry : row.entrySet()) {
                if (entry.getValue() > 0) {
                    // Shortfalls are summed per type across all machines.
                    missing.merge(entry.getKey(), entry.getValue(), Integer::sum);
                }
            }
        }
    }
}
