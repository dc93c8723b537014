/*
 * Holds the refinery block registry paths as one fixed constant, so every caller that registers or
 * walks the pieces sees the same order. The class has no state and cannot be instantiated.
 */
package io.github.obleria.mekanismengineering.common.refinery;

import java.util.List;

/** Every refinery block id (the registry path), controller first, in build order. */
public final class RefineryBlockIds {

    /**
     * List.of makes this list unmodifiable and rejects nulls, so callers can share it directly.
     * Adding an id at the end keeps every existing position.
     */
    public static final List<String> ALL = List.of(
            "ore_refinery_controller", "ore_refinery_pillar", "ore_refinery_girder", "ore_refinery_casing",
            "ore_refinery_conveyor", "ore_refinery_accelerator",
            "ore_refinery_input_port", "ore_refinery_output_port", "ore_refinery_energy_port",
            "ore_refinery_module_dissolution", "ore_refinery_module_washing", "ore_refinery_module_crystallization",
            "ore_refinery_module_injection", "ore_refinery_module_purification",
            "ore_refinery_module_enrichment", "ore_refinery_module_smelting",
            "ore_refinery_tank_sulfuric_acid", "ore_refinery_tank_water",
            "ore_refinery_tank_hydrogen_chloride", "ore_refinery_tank_oxygen",
            "ore_refinery_module_quantum", "ore_refinery_glass");

    private RefineryBlockIds() {
    }
}
