package io.github.obleria.mekanismengineering.common.constructor;

import java.util.ArrayList;
import java.util.List;

/**
 * What the Constructor's hologram draws: the plan's shape, how far the build
 * has come, and any survey conflict worth marking.
 *
 * @param kind      {@link StructureKind#ordinal()}
 * @param width     extent along X, 0 when no plan is assigned
 * @param height    extent along Y
 * @param depth     extent along Z
 * @param gap       air cells between the Constructor and the structure, clamped by
 *                  {@link StructurePlan#clampGap}
 * @param building  set while a planned run is working, waiting or paused by the player
 * @param layer     Y of the next cell to place, {@code height} when done
 * @param conflict  {@link #pack packed} offsets of survey conflicts, at most
 *                  {@link #MAX_CONFLICTS}
 */
public record HologramParams(int kind, int width, int height, int depth, int gap, boolean building,
                             int layer, List<Integer> conflict) {
    /** Most conflicts carried along. */
    public static final int MAX_CONFLICTS = 8;

    /** No plan assigned: an empty hologram. */
    public static final HologramParams NONE = new HologramParams(
            0, 0, 0, 0, StructurePlan.DEFAULT_GAP, false, 0, List.of());

    /** Length of the old format, which had no gap int. */
    private static final int OLD_HEAD = 6;

    /** Fixed prefix: kind, dims, building, layer, gap. */
    private static final int HEAD = OLD_HEAD + 1;

    /** Packing bias: each offset byte stores {@code offset + BIAS}. */
    private static final int BIAS = 128;

    public HologramParams {
        // Gap and conflict count are normalised here, so every path, including fromInts, holds
        // them in range. The conflict list must be non-null.
        gap = StructurePlan.clampGap(gap);
        conflict = List.copyOf(conflict.size() > MAX_CONFLICTS
                ? conflict.subList(0, MAX_CONFLICTS) : conflict);
    }

    /** The drawn shape of a run: extents and gap from the plan, the rest from the run. */
    public static HologramParams of(StructurePlan plan, ConstructorRun run) {
        int cursor = run.cursor();
        // A cursor at or past the order's end means every cell is placed, so the layer reads as
        // the full height.
        int layer = cursor >= plan.orderSize() ? plan.height() : plan.cells().get(cursor).dy();
        List<Integer> conflict = new ArrayList<>(MAX_CONFLICTS);
        for (PlanCell cell : run.conflicts()) {
            if (conflict.size() < MAX_CONFLICTS) {
                conflict.add(pack(cell.dx(), cell.dy(), cell.dz()));
            }
        }
        // Building is never set without a plan, even when the run's status counts as building.
        return new HologramParams(plan.kind().ordinal(), plan.width(), plan.height(), plan.depth(),
                plan.gap(),
                plan.width() > 0 && isBuilding(run.status()),
                layer,
                conflict);
    }

    /** Flattens into ints: kind, width, height, depth, building, layer, gap, then the packed conflicts. */
    public int[] toInts() {
        // Conflicts follow the fixed HEAD ints, so the array length alone tells how many there
        // are.
        int[] out = new int[HEAD + conflict.size()];
        out[0] = kind;
        out[1] = width;
        out[2] = height;
        out[3] = depth;
        out[4] = building ? 1 : 0;
        out[5] = layer;
        out[6] = gap;
        for (int i = 0; i < conflict.size(); i++) {
            out[HEAD + i] = conflict.get(i);
        }
        return out;
    }

    /**
     * Rebuilds from synced ints, clamping dimensions to what the kind allows.
     */
    public static HologramParams fromInts(int[] ints) {
        // Arrays too short for even the old head cannot be read and give the empty hologram.
        if (ints == null || ints.length < OLD_HEAD) {
            return NONE;
        }
        StructureKind known = StructureKind.of(ints[0]);
        // Dimensions are clamped by kind, so out-of-range synced values cannot size the shape
        // beyond what the kind allows.
        StructureKind.Dims dims = known.clamp(ints[1], ints[2], ints[3]);
        List<Integer> conflict = new ArrayList<>(MAX_CONFLICTS);
        // The old format has no gap int; it defaults to one block.
        int gap = ints.length > OLD_HEAD ? StructurePlan.clampGap(ints[OLD_HEAD]) : StructurePlan.DEFAULT_GAP;
        for (int i = HEAD; i < ints.length && conflict.size() < MAX_CONFLICTS; i++) {
            // Only the low three bytes carry data; the mask drops anything above them.
            conflict.add(ints[i] & 0xFFFFFF);
        }
        return new HologramParams(known.ordinal(), dims.w(), dims.h(), dims.d(), gap, ints[4] == 1,
                Math.max(0, Math.min(dims.h(), ints[5])), conflict);
    }

    /** Packs signed offsets into one int, one biased byte each. */
    public static int pack(int x, int y, int z) {
        // Addition binds tighter than the mask, so each byte is (offset + 128) & 0xFF. Offsets in
        // [-128, 127] round-trip; others wrap. For example, pack(0, 0, 1) = 128 | 128 << 8 | 129
        // << 16 = 8487040.
        return (x + BIAS & 0xFF) | ((y + BIAS & 0xFF) << 8) | ((z + BIAS & 0xFF) << 16);
    }

    public static int packedX(int v) {
        // Inverse of pack for the X byte.
        return (v & 0xFF) - BIAS;
    }

    public static int packedY(int v) {
        return ((v >> 8) & 0xFF) - BIAS;
    }

    public static int packedZ(int v) {
        return ((v >> 16) & 0xFF) - BIAS;
    }

    /** True when a plan is assigned, i.e. the width is positive. */
    public boolean known() {
        return width > 0;
    }

    /** A run counts as building while working, waiting or paused by the player. */
    private static boolean isBuilding(ConstructorStatus state) {
        return state.working() || state.waiting() || state == ConstructorStatus.PLAYER_PAUSED;
    }

    /** First x offset of the shape, centring it on the Constructor. */
    public int minX() {
        // Width 5 gives -2, covering -2..2. Width 4 gives -1 because division truncates toward
        // zero, covering -1..2, so the extra column sits on the positive side.
        return -(width - 1) / 2;
    }

    /** First z offset of the shape, just past the gap. */
    public int minZ() {
        // With gap 1 this is 2: the Constructor is at 0 and the gap at 1. HologramShell must use
        // the same origin.
        return gap + 1;
    }
}
