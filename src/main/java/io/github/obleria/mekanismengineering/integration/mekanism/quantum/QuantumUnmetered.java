/*
 * Fills in quantum entangloporter flow that no meter measures. When no remote side is involved, it
 * balances the metered inflow and outflow totals and gives the residual to the entangloporter
 * lines. For example, a residual of 5 is added to the entangloporter input line. A residual of -3
 * adds 3 to the output line, or to the input line if no output line exists. A NaN residual, coming
 * from hasRemote or from unmeteredNet, marks both lines UNKNOWN and adds nothing.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import java.util.List;
import java.util.Map;

import mekanism.common.tile.TileEntityQuantumEntangloporter;

import org.jetbrains.annotations.Nullable;

final class QuantumUnmetered {

    /**
     * Residuals smaller than this in magnitude add no rate, though the lines are still marked
     * ESTIMATED.
     */
    private static final double STEADY_NET = 1e-9;

    private QuantumUnmetered() {
    }

    static void estimate(List<QuantumFlows.Part> parts, QuantumResource resource, boolean hasRemote,
                         double confidence,
                         Map<QuantumFamily, QuantumFlows.Line> in,
                         Map<QuantumFamily, QuantumFlows.Line> out) {
        // Radioactive resources and part lists with no entangloporter holding a nonzero role are
        // left untouched.
        if (resource == QuantumResource.RADIOACTIVE || !hasUnmetered(parts)) {
            return;
        }
        QuantumFlows.Line entangloporterIn = in.get(QuantumFamily.ENTANGLOPORTER);
        QuantumFlows.Line entangloporterOut = out.get(QuantumFamily.ENTANGLOPORTER);
        double residual = hasRemote ? Double.NaN
                : QuantumBalance.unmeteredNet(confidence, QuantumFlows.total(in), QuantumFlows.total(out));
        QuantumBalance.Quality quality = Double.isNaN(residual)
                ? QuantumBalance.Quality.UNKNOWN : QuantumBalance.Quality.ESTIMATED;
        mark(entangloporterIn, quality);
        mark(entangloporterOut, quality);
        if (!Double.isNaN(residual)) {
            give(residual >= 0 ? entangloporterIn : entangloporterOut,
                    residual >= 0 ? entangloporterOut : entangloporterIn, Math.abs(residual));
        }
    }

    /**
     * A family missing from the map yields a null line, which is ignored.
     */
    private static void mark(@Nullable QuantumFlows.Line line, QuantumBalance.Quality quality) {
        if (line != null) {
            line.quality = quality;
        }
    }

    private static void give(@Nullable QuantumFlows.Line first, @Nullable QuantumFlows.Line fallback,
                             double amount) {
        // When the preferred line is absent, the amount goes to the other direction's line
        // instead.
        QuantumFlows.Line target = first != null ? first : fallback;
        if (target != null && amount >= STEADY_NET) {
            target.rate += amount;
        }
    }

    private static boolean hasUnmetered(List<QuantumFlows.Part> parts) {
        for (QuantumFlows.Part part : parts) {
            // An entangloporter whose roles are 0 does not count.
            if (part.roles() != 0 && part.device().machine() instanceof TileEntityQuantumEntangloporter) {
                return true;
            }
        }
        return false;
    }
}
