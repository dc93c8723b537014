package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import java.util.List;

import mekanism.common.tile.TileEntityQuantumEntangloporter;

import net.minecraft.nbt.CompoundTag;

final class QuantumFlowRates {

    /**
     * Indexed by the same typeIndex as QuantumFlows.TYPES; the trailing null is a type without a
     * meter, which apply skips.
     */
    private static final QuantumDeviceMeter.Kind[] KINDS = {
            QuantumDeviceMeter.Kind.ITEM, QuantumDeviceMeter.Kind.ENERGY,
            QuantumDeviceMeter.Kind.FLUID, QuantumDeviceMeter.Kind.CHEMICAL, null};

    private QuantumFlowRates() {
    }

    /** Writes the input and output rates of one flow type into the view. */
    static void apply(CompoundTag view, List<QuantumFlows.Row> rows, int typeIndex, long tick) {
        QuantumDeviceMeter.Kind kind = KINDS[typeIndex];
        if (kind == null) {
            return;
        }
        double[] totals = measure(rows, kind, tick);
        // Null means at least one device is still measuring, so only the flag is written and no
        // partial rates are shown.
        if (totals == null) {
            view.m_128379_("FlowMeasuring", true);
            return;
        }
        double ejected = ejected(view, totals[0], totals[1], QuantumFlows.name(QuantumFlows.TYPES[typeIndex]));
        // Weights are only gathered when something is left to share; with a total weight of zero
        // every share is zero.
        double shared = share(rows, ejected, (ejected > 0D) ? weigh(rows, typeIndex) : 0);
        view.m_128347_("FlowInputRate", totals[0]);
        view.m_128347_("FlowOutputRate", totals[1] + shared);
        if (shared > 0D) {
            view.m_128379_("FlowOutputEstimated", true);
        }
    }

    /** Per-device rates summed over the rows; null while any device is still measuring. */
    private static double[] measure(List<QuantumFlows.Row> rows, QuantumDeviceMeter.Kind kind, long tick) {
        boolean measuring = false;
        double totalIn = 0D;
        double totalOut = 0D;
        for (QuantumFlows.Row row : rows) {
            double[] rates = QuantumDeviceMeter.rates(row.device.machine(), tick);
            if (rates == null) {
                measuring = true;
                continue;
            }
            // The rates array holds an in/out pair per kind, so a kind with ordinal k reads
            // indexes 2k and 2k+1.
            row.inRate = rates[kind.ordinal() * 2];
            row.outRate = rates[kind.ordinal() * 2 + 1];
            totalIn += row.inRate;
            totalOut += row.outRate;
        }
        return measuring ? null : new double[] {totalIn, totalOut};
    }

    /**
     * Splits the ejected rate across the rows with output faces in proportion to their
     * weight, and flags every row as having a rate.
     */
    private static double share(List<QuantumFlows.Row> rows, double ejected, int totalWeight) {
        double shared = 0D;
        for (QuantumFlows.Row row : rows) {
            // Every row is flagged, including rows without output faces that receive no share.
            row.hasRate = true;
            if (row.outputFaces == 0) {
                continue;
            }
            // Example: ejected 12 with row weights 1 and 3 gives shares of 3 and 9.
            double share = (row.weight == 0 || totalWeight == 0) ? 0D : ejected * row.weight / totalWeight;
            shared += share;
            row.outRate += share;
            row.estimated = share > 0D;
        }
        return shared;
    }

    /**
     * Rate not accounted for by the measured flows and the recorded net change;
     * zero when no net value is recorded for the type.
     */
    private static double ejected(CompoundTag view, double totalIn, double totalOut, String type) {
        CompoundTag net = view.m_128469_("Net");
        double netValue = net.m_128441_(type) ? net.m_128459_(type) : Double.NaN;
        // Example: in 100, out 60, net change 30 gives 10 ejected. A negative result clamps to 0,
        // and a missing net entry (NaN) gives 0.
        return Double.isNaN(netValue) ? 0D : Math.max(0D, totalIn - totalOut - netValue);
    }

    /** Sums each entangloporter's ejecting target count, storing it as the row's weight. */
    private static int weigh(List<QuantumFlows.Row> rows, int typeIndex) {
        int totalWeight = 0;
        for (QuantumFlows.Row row : rows) {
            if (row.device.machine() instanceof TileEntityQuantumEntangloporter qe) {
                int weight = QuantumNeighbours.ejectingTargets(qe, row.device.level(), QuantumFlows.TYPES[typeIndex]);
                if (weight > 0) {
                    row.weight = weight;
                    totalWeight += weight;
                }
            }
        }
        return totalWeight;
    }
}
