package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

/**
 * Combines a freshly shown flow view with a cached one.
 */
public final class QuantumFlowView {

    /** Flow tags taken from the cached view, or removed when the cached view lacks them. */
    public static final List<String> KEYS = List.of(
            "FlowInputs", "FlowOutputs", "FlowInputRate", "FlowOutputRate",
            "FlowInputQuality", "FlowOutputQuality", "FlowInputPartial", "FlowOutputPartial",
            "FlowTrend", "Net");

    private QuantumFlowView() {
    }

    /** Whether the view is still waiting on a flow or net measurement. */
    public static boolean measuring(CompoundTag view) {
        // A missing flag reads as false.
        return view.getBoolean("FlowMeasuring") || view.getBoolean("NetMeasuring");
    }

    /**
     * Copies {@code state} and mirrors the {@link #KEYS} tags of {@code cached} onto it,
     * present or absent, together with the cached flow type; the result is marked as
     * coming from the cache and not measuring.
     */
    public static CompoundTag graft(
            CompoundTag state, CompoundTag cached) {
        CompoundTag grafted = state.copy();
        for (String key : KEYS) {
            if (cached.contains(key)) {
                // Copied so the result shares no nested tags with the cached view.
                grafted.put(key, cached.get(key).copy());
            } else {
                // Removing keys the cache lacks keeps fresh and cached values from mixing.
                grafted.remove(key);
            }
        }
        // A missing FlowTypeIndex in the cache becomes 0.
        grafted.putInt("FlowTypeIndex", cached.getInt("FlowTypeIndex"));
        // Both flags are cleared so measuring() is false for the grafted view.
        grafted.putBoolean("FlowMeasuring", false);
        grafted.putBoolean("NetMeasuring", false);
        grafted.putBoolean("FromCache", true);
        return grafted;
    }
}
