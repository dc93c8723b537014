package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

import io.github.obleria.mekanismengineering.common.overclocker.OverclockerScreenReadout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;

/**
 * Per-pass summary of block visits in a zone, turned into the panel rows; it also keeps the last
 * held percentage per block between passes.
 */
final class ZoneRows {
    private final Map<Block, long[]> tally = new IdentityHashMap<>();
    private List<QuantumZone.Row> rows = List.of();
    private final RecentWork<Block> recent = new RecentWork<>();
    private final ZoneActivity activity = new ZoneActivity();

    // Every pass opens the tally fresh and closes it with [publish].
    void begin() {
        tally.clear();
    }

    /**
     * Unlike begin, this also drops the held percentages and the activity, and empties the rows.
     */
    void clear() {
        tally.clear();
        recent.clear();
        activity.clear();
        rows = List.of();
    }

    // One block visit: which block, idle or not, and how much of it was asked and granted.
    void note(Block block, boolean isIdle, boolean isGrown, long wanted, long given) {
        // Slots: 0 visits, 1 idle visits, 2 work wanted, 3 work given, 4 idle visits that were
        // grown.
        long[] row = tally.computeIfAbsent(block, b -> new long[5]);
        // Every visit is counted as idle first; the else branch takes that back for a visit that
        // was not idle.
        row[0]++; row[1]++;
        if (isIdle) {
            if (isGrown) row[4]++;
        } else {
            row[1]--; row[2] += wanted; row[3] += given;
        }
    }

    OverclockerRules.Status settle(long now, int passCount, long passSpent, boolean unpaid,
                                   boolean capped, int served) {
        return activity.settle(now, passCount, passSpent, unpaid, capped, served);
    }

    int count() {
        return activity.count();
    }

    long spent() {
        return activity.spent();
    }

    List<QuantumZone.Row> rows() {
        return rows;
    }

    // The combined share over the rows that had at least one block not idle.
    int share() {
        // Sized for every row, then trimmed to the n rows that had work before being passed on.
        int[] percents = new int[rows.size()];
        int n = 0;
        for (QuantumZone.Row row : rows) {
            if (row.idle() < row.count()) {
                percents[n++] = row.percent();
            }
        }
        return OverclockerScreenReadout.share(Arrays.copyOf(percents, n));
    }

    /**
     * Turn the tally into the rows the panel shows: one line per block with the work it had and
     * the share met, most blocks first, up to twelve lines. A block that was only idle keeps the
     * percentage it last held while that is still held.
     */
    void publish(long now) {
        // With nothing tallied the rows go empty, but the held percentages in recent stay.
        if (tally.isEmpty()) {
            rows = List.of();
            return;
        }
        List<QuantumZone.Row> list = new ArrayList<>(tally.size());
        for (Map.Entry<Block, long[]> entry : tally.entrySet()) {
            long[] row = entry.getValue();
            // With no work wanted, the row shows 0 if every visit was idle and 100 otherwise. With
            // work wanted it is given over wanted, capped at 100; given 30 of 40 wanted gives 75.
            int percent = row[2] <= 0
                    ? row[1] == row[0] ? 0 : 100
                    : (int) Math.min(100, row[3] * 100 / row[2]);
            int idle = (int) row[1];
            int grown = (int) row[4];
            // Only a block that was given something refreshes its held percentage.
            if (row[3] > 0) {
                recent.worked(entry.getKey(), now, percent);
            } else if (idle == row[0] && recent.percentIfHeld(entry.getKey(), now) >= 0) {
                // All idle for now: show the share last seen instead.
                idle = 0; grown = 0; percent = recent.percentIfHeld(entry.getKey(), now);
            }
            list.add(new QuantumZone.Row(entry.getKey(), (int) row[0], idle, grown, percent));
        }
        // Ties on count are broken by registry id, so equal rows keep the same order from pass to
        // pass.
        list.sort(Comparator.comparingInt(QuantumZone.Row::count).reversed()
                .thenComparing(r -> BuiltInRegistries.BLOCK.getKey(r.block()).toString()));
        // Rows past MAX_ROWS are dropped; the copy cannot be modified by callers.
        rows = List.copyOf(list.size() > QuantumZone.MAX_ROWS ? list.subList(0, QuantumZone.MAX_ROWS) : list);
    }
}
