package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFlowView;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFrequencyRef;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumNetworkRequestPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/** The screen's snapshot logic: which snapshot to show, card order, and request matching. */
final class NetworkView {
    private NetworkView() {}

    /**
     * The snapshot to show: the given one, unless it measured a different frequency type than the
     * selected one. Then a copy without the flow values, marked as still measuring.
     */
    static CompoundTag shown(CompoundTag view, int typeIndex) {
        // A snapshot with no FlowTypeIndex is shown unchanged.
        if (view.contains("FlowTypeIndex")
                && view.getInt("FlowTypeIndex") != typeIndex) {
            // The copy leaves the caller's tag, and its flow values, untouched.
            var waiting = view.copy();
            QuantumFlowView.KEYS.forEach(waiting::remove);
            waiting.putBoolean("FlowMeasuring", true);
            waiting.putBoolean("NetMeasuring", true);
            return waiting;
        }
        return view;
    }

    /** The components, busiest first — rate descending; those without a rate after, in list order ({@code List#sort} is stable). */
    static List<CompoundTag> byRate(ListTag tags) {
        List<CompoundTag> cards = new ArrayList<>(tags.size());
        for (int i = 0; i < tags.size(); i++) cards.add(tags.getCompound(i));
        cards.sort(Comparator.comparingDouble(
                        (CompoundTag c) -> c.contains("Rate")
                                ? c.getDouble("Rate")
                                : Double.NEGATIVE_INFINITY)
                .reversed());
        return cards;
    }

    /**
     * Whether a snapshot answers the request: the same flow type, and the same frequency — matched
     * by the named frequency where the request has one, by picker position otherwise.
     */
    static boolean answers(CompoundTag view, QuantumNetworkRequestPayload request) {
        var named = request.frequency();
        // A missing FlowTypeIndex or FrequencyIndex reads as 0, so such a snapshot matches a
        // request for index 0.
        return view.getInt("FlowTypeIndex") == request.typeIndex()
                && (named == null
                        ? view.getInt("FrequencyIndex") == request.frequencyIndex()
                        : named.equals(QuantumFrequencyRef.fromView(view, "Selected")));
    }
}
