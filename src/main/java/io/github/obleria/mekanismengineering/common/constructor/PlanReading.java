package io.github.obleria.mekanismengineering.common.constructor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An incremental comparison of plan and world, for the verify and final-check phases. Each call
 * reads up to {@link ConstructorRun#CHECK_BUDGET} positions and resumes where the last one
 * stopped. A final check stops at the first position that is not in place.
 */
public final class PlanReading {
    /** Whether the last read met an unloaded chunk. */
    public boolean unloaded;
    /** Next cell index to read. */
    public int cursor;
    /** First conflicting cell, or -1. */
    public int firstConflict;
    /** First cell still to be placed, or -1. */
    public int firstMissing;
    /** Cells found in place. */
    public int found;
    /** All conflicts met, beyond the listed sample. */
    public int conflictTotal;
    /** The first conflicting cells, at most {@link ConstructorRun#MAX_CONFLICTS}. */
    public final List<Integer> conflicts = new ArrayList<>();
    /** Blocks standing in the way: block id to count. */
    public final Map<String, Integer> foreign = new LinkedHashMap<>();

    public PlanReading() {
        reset();
    }

    /** Starts over from the first cell. */
    public void reset() {
        unloaded = false;
        cursor = 0;
        firstConflict = -1;
        firstMissing = -1;
        found = 0;
        conflictTotal = 0;
        conflicts.clear();
        foreign.clear();
    }

    /**
     * Reads the next positions of the first {@code size} cells.
     *
     * @return the positions read
     */
    public int read(PlanWorld world, List<PlanCell> cells, int size, boolean finalCheck) {
        int end = Math.min(size, cells.size());
        int reads = 0;
        while (cursor < end && reads < ConstructorRun.CHECK_BUDGET) {
            PlanCell cell = cells.get(cursor);
            reads++;
            switch (Verdict.read(world, cell)) {
                case UNLOADED -> {
                    unloaded = true;
                    return reads;
                }
                case CONFLICT -> {
                    if (firstConflict < 0) {
                        firstConflict = cursor;
                    }
                    if (conflicts.size() < ConstructorRun.MAX_CONFLICTS) {
                        conflicts.add(cursor);
                    }
                    conflictTotal++;
                    foreign.merge(world.blockAt(cell.dx(), cell.dy(), cell.dz()), 1, Integer::sum);
                }
                case PLANNED -> missing(cursor);
                case PRESENT -> {
                    // A wall still short of blades is not yet in place.
                    if (world.blades(cell.dx(), cell.dy(), cell.dz()) < cell.role().blades()) {
                        missing(cursor);
                    } else {
                        found++;
                    }
                }
            }
            cursor++;
            if (finalCheck && (firstConflict >= 0 || firstMissing >= 0)) {
                return reads;
            }
        }
        return reads;
    }

    private void missing(int index) {
        if (firstMissing < 0) {
            firstMissing = index;
        }
    }
}
