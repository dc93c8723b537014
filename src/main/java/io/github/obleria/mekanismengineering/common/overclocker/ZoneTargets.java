package io.github.obleria.mekanismengineering.common.overclocker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The target list a survey builds, kept apart from the scan loop so a survey can stop and resume
 * on a later tick.
 *
 * <p>The caller calls {@link #step} whenever it has budget to spend; the targets found so far and
 * the cursor wait here between calls. The zone is walked in cells of {@link #CELL} blocks per
 * side, nearest cells first.
 */
public final class ZoneTargets {

    /**
     * Answers the scan's questions.
     *
     * <p>{@code isTarget} coordinates are relative to the centre. {@code mayHold} may veto a whole
     * cell before any of its blocks is read.
     */
    public interface Probe {
        boolean isTarget(int dx, int dy, int dz);

        /**
         * The default never vetoes, so every cell is read block by block.
         */
        default boolean mayHold(int minDx, int minDy, int minDz, int maxDx, int maxDy, int maxDz) {
            return true;
        }
    }

    /** A target, measured from the centre. */
    public record Target(int dx, int dy, int dz) {

        int distance() {
            return dx * dx + dy * dy + dz * dz;
        }
    }

    /** Nearest first; ties broken by coordinates, so the order never depends on the scan's order. */
    private static final Comparator<Target> NEAREST_FIRST = Comparator.comparingInt(Target::distance)
            .thenComparingInt(Target::dy)
            .thenComparingInt(Target::dx)
            .thenComparingInt(Target::dz);

    /** The side of a scan cell. */
    public static final int CELL = 16;

    /** The most targets held when no cap is given. */
    public static final int DEFAULT_CAP = 4_096;

    private final int radius;
    private final int low;
    private final int high;
    private final int cap;
    private final List<Cell> cells;

    /** One box of the zone, with the squared distance from the centre to its nearest point. */
    private record Cell(
            int minDx, int minDy, int minDz, int maxDx, int maxDy, int maxDz, int distance) {

        long volume() {
            // The product is taken in long so the block count cannot overflow int.
            return (long) (maxDx - minDx + 1) * (maxDy - minDy + 1) * (maxDz - minDz + 1);
        }
    }

    /** The targets held, nearest first, at most {@link #cap} of them. */
    private final TreeSet<Target> live = new TreeSet<>(NEAREST_FIRST);

    /** The targets met during the current round; whatever in {@link #live} is not met again is dropped when the round ends. */
    private final Set<Target> met = new HashSet<>();

    /** Immutable copy of {@link #live}, retaken only after it changed. */
    private List<Target> snapshot = List.of();

    /** {@code live} moved since {@code snapshot} took its copy. */
    private boolean dirty;

    /**
     * @param radius the half-width of the zone
     * @param lowest the lowest dy looked at, clipped to the radius
     * @param highest the highest dy looked at, clipped to the radius
     * @param alignX shifts the cell grid along x (taken modulo {@link #CELL}); likewise alignY and alignZ
     * @param cap the most targets held
     */
    public ZoneTargets(int radius, int lowest, int highest, int alignX, int alignY, int alignZ, int cap) {
        // A negative radius becomes 0, which leaves a single column at dx = dz = 0.
        this.radius = Math.max(0, radius);
        this.cap = Math.max(1, cap);
        // When the dy window misses the radius, high < low and no cells are built, so step always
        // returns 0.
        this.low = Math.max(-this.radius, lowest);
        this.high = Math.min(this.radius, highest);
        // floorMod maps a negative alignment into 0..15, so -3 becomes 13.
        this.cells = cellsOf(this.radius, this.low, this.high, Math.floorMod(alignX, CELL),
                Math.floorMod(alignY, CELL), Math.floorMod(alignZ, CELL));
    }

    public ZoneTargets(int radius, int cap) {
        this(radius, -radius, radius, 0, 0, 0, cap);
    }

    public ZoneTargets(int radius) {
        this(radius, DEFAULT_CAP);
    }

    private static List<Cell> cellsOf(int radius, int low, int high, int ax, int ay, int az) {
        List<Cell> out = new ArrayList<>();
        if (high < low) return out;
        // Cells follow the grid shifted by the alignment, clipped to the radius and the dy window.
        for (int cy = Math.floorDiv(low + ay, CELL); cy <= Math.floorDiv(high + ay, CELL); cy++) {
            for (int cx = Math.floorDiv(-radius + ax, CELL); cx <= Math.floorDiv(radius + ax, CELL); cx++) {
                for (int cz = Math.floorDiv(-radius + az, CELL); cz <= Math.floorDiv(radius + az, CELL); cz++) {
                    int x0 = Math.max(-radius, cx * CELL - ax);
                    int x1 = Math.min(radius, cx * CELL - ax + CELL - 1);
                    int y0 = Math.max(low, cy * CELL - ay);
                    int y1 = Math.min(high, cy * CELL - ay + CELL - 1);
                    int z0 = Math.max(-radius, cz * CELL - az);
                    int z1 = Math.min(radius, cz * CELL - az + CELL - 1);
                    // This sums the squared per-axis gaps to the nearest point of the box, giving
                    // its squared distance from the centre.
                    out.add(new Cell(x0, y0, z0, x1, y1, z1, nearest(x0, x1) + nearest(y0, y1) + nearest(z0, z1)));
                }
            }
        }
        // Nearest cell first.
        out.sort(Comparator.comparingInt(Cell::distance));
        return out;
    }

    /** The squared distance from 0 to the nearest point of the range {@code from..to}. */
    private static int nearest(int from, int to) {
        // A range that straddles 0 contributes 0; the range -18..-17 contributes 17 squared = 289.
        int d = from > 0 ? from : to < 0 ? to : 0;
        return d * d;
    }

    /** Cells, not blocks. */
    public long total() {
        // position() is a cell index, so position() / total() measures the walk in cells.
        return cells.size();
    }

    /** The cell the walk stands at. */
    private int cell;

    /** Blocks already read inside {@link #cell}; a cell larger than one call's budget is read across several calls. */
    private long inCell;

    public long position() {
        return cell;
    }

    /** How many times the walk has finished all cells. */
    private long rounds;

    public long rounds() {
        return rounds;
    }

    public int cap() {
        return cap;
    }

    public long blocks() {
        long n = 0;
        for (Cell c : cells) n += c.volume();
        return n;
    }

    /** The targets, nearest first, as an immutable list recopied only after the set changed. */
    public List<Target> targets() {
        if (dirty) {
            snapshot = List.copyOf(live);
            dirty = false;
        }
        return snapshot;
    }

    /** The number of targets held. */
    public int size() {
        return live.size();
    }

    /**
     * Reads up to {@code budget} blocks, nearest cells first, resuming where the last call stopped.
     * A cell the probe vetoes is skipped whole and costs one unit of the budget. Reaching the end
     * of the cells closes the round; the next call starts over from the nearest cell.
     *
     * @return the budget spent
     */
    public int step(int budget, Probe probe) {
        if (cells.isEmpty()) return 0;
        // After a finished round the cursor sits at the end; it restarts here, so endRound fires
        // only once per pass.
        if (cell >= cells.size()) {
            cell = 0;
            inCell = 0;
        }
        int read = 0;

        while (read < budget && cell < cells.size()) {
            Cell c = cells.get(cell);
            // The veto is asked only before a cell's first block, never for a cell already partly
            // read.
            if (inCell == 0 && !probe.mayHold(c.minDx(), c.minDy(), c.minDz(), c.maxDx(), c.maxDy(), c.maxDz())) {
                cell++;
                // Charging one unit per veto means a run of vetoed cells still ends within the
                // budget.
                read++;
                continue;
            }
            read += readCell(c, budget - read, probe);
            if (inCell >= c.volume()) {
                cell++;
                inCell = 0;
            }
        }
        // The round closes only in the call that walks past the last cell.
        if (cell >= cells.size()) endRound();
        return read;
    }

    /** Reads up to {@code budget} blocks out of one cell, starting where the call before left off. */
    private int readCell(Cell c, int budget, Probe probe) {
        long cellBlocks = c.volume();
        int spanX = c.maxDx() - c.minDx() + 1;
        int spanZ = c.maxDz() - c.minDz() + 1;
        int read = 0;
        while (read < budget && inCell < cellBlocks) {
            // The index runs layer by layer from the top, x then z within a layer.
            long idx = inCell;
            // In a 16x16x16 cell, idx 300 lies in layer 300 / 256 = 1, so dy is maxDy - 1. The
            // rest, 44, gives dx = minDx + 2 and dz = minDz + 12.
            int dy = c.maxDy() - (int) (idx / ((long) spanX * spanZ));
            int dx = c.minDx() + (int) ((idx % ((long) spanX * spanZ)) / spanZ);
            int dz = c.minDz() + (int) (idx % spanZ);
            inCell++;
            read++;
            if (probe.isTarget(dx, dy, dz)) found(dx, dy, dz);
        }
        return read;
    }

    /** Ends a round: targets not met again during it are dropped. */
    private void endRound() {
        // Targets not met during the round are dropped here. met is then cleared, so the next
        // round starts counting from nothing.
        if (live.retainAll(met)) dirty = true;
        met.clear();
        rounds++;
    }

    public void found(int dx, int dy, int dz) {
        Target t = new Target(dx, dy, dz);
        // A target already held is still marked as met, so it survives endRound.
        met.add(t);

        if (live.add(t)) {
            dirty = true;
            if (live.size() > cap) {
                // Over the cap the farthest target goes, which may be the new one.
                Target out = live.pollLast();
                met.remove(out);
            }
        }
    }

    public void remove(Target t) {
        if (live.remove(t)) dirty = true;
        // Both sets are cleared of the target, so endRound cannot keep it.
        met.remove(t);
    }

    /** Removes every given target at once; an empty collection changes nothing. */
    public void removeAll(Collection<Target> gone) {
        if (gone.isEmpty()) return;
        if (live.removeAll(gone)) dirty = true;
        met.removeAll(gone);
    }

    /**
     * Radius, cells and cap stay as they are; the walk restarts from the nearest cell at round 0.
     */
    public void reset() {
        live.clear();
        met.clear();
        snapshot = List.of();
        dirty = false;
        cell = 0;
        inCell = 0;
        rounds = 0;
    }
}
