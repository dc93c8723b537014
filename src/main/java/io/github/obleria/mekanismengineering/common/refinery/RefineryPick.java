package io.github.obleria.mekanismengineering.common.refinery;

import java.util.Comparator;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves a viewport position to the part a click should light. A solid always beats a ghost, and
 * among equals the cell with the larger view depth wins.
 */
public final class RefineryPick {

    private RefineryPick() {}

    /** Projection from template space into view space. */
    public interface Transform {

        /** A point into view space. */
        double[] point(double x, double y, double z);

        /** A direction into view space. */
        double[] direction(double x, double y, double z);
    }

    /** The part under {@code (px, py)} on screen, or {@code null} when nothing is. */
    public static @Nullable RefineryPieces.Piece at(Transform view, Map<RefineryTemplate.Cell, RefineryLook.Look> looks,
                                                    double px, double py) {
        // Only SOLID and GHOST cells can be hit; MARKER, HIDDEN and ABSENT never are. If the
        // winning cell is in no part's places, RefineryPieces.of gives null, map yields an empty
        // Optional, and the result is null.
        return looks.entrySet().stream()
                .filter(e -> (e.getValue() == RefineryLook.Look.SOLID || e.getValue() == RefineryLook.Look.GHOST)
                        && under(view, e.getKey(), px, py))
                // Solid beats ghost; among equals the larger view depth wins.
                .max(Comparator.comparing((Map.Entry<RefineryTemplate.Cell, RefineryLook.Look> e) ->
                                e.getValue() == RefineryLook.Look.SOLID)
                        .thenComparingDouble(e -> depth(view, e.getKey())))
                .map(e -> RefineryPieces.of(e.getKey()))
                .orElse(null);
    }

    // View-space z of the cell's centre.
    private static double depth(Transform view, RefineryTemplate.Cell cell) {
        // Index 2 of the transformed point is its view-space z.
        return view.point(cell.dx() + 0.5, cell.dy() + 0.5, cell.dz() + 0.5)[2];
    }

    /** Whether the click lands on any face of the cell that points at the camera. */
    private static boolean under(Transform view, RefineryTemplate.Cell cell, double px, double py) {
        for (int face = 0; face < 6; face++) {
            float[] n = RefineryCube.normal(face);
            // Skip faces turned away from the camera or edge-on.
            if (view.direction(n[0], n[1], n[2])[2] <= 1.0E-6) {
                continue;
            }
            double[][] quad = new double[4][];
            for (int i = 0; i < 4; i++) {
                float[] c = RefineryCube.corner(face, i);
                quad[i] = view.point(cell.dx() + c[0], cell.dy() + c[1], cell.dz() + c[2]);
            }
            // Returns at the first facing face that contains the click; the other faces are not
            // tested.
            if (inside(quad, px, py)) {
                return true;
            }
        }
        return false;
    }

    /** Whether {@code (px, py)} is inside a convex quad, by the side of each edge its points all share. */
    static boolean inside(double[][] quad, double px, double py) {
        // A point on an edge gives side 0 and sets neither flag, so it counts as inside. Sides 2,
        // 3, 1 and 4 mean inside; sides 2 and -1 disagree, so the point is outside.
        boolean inner = false;
        boolean outer = false;
        for (int i = 0; i < 4; i++) {
            double[] a = quad[i];
            double[] b = quad[(i + 1) % 4];
            // Cross product of edge a to b with a to the point. Its sign tells which side of that
            // edge the point lies on.
            double side = (b[0] - a[0]) * (py - a[1]) - (b[1] - a[1]) * (px - a[0]);
            inner |= side > 0;
            outer |= side < 0;
        }
        // Inside when no two edges put the point on opposite sides, whatever the winding.
        return !inner || !outer;
    }
}
