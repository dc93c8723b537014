package io.github.obleria.mekanismengineering.common.info;

import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.AlloyTier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * The catalog of machines that work over a forging recipe and the recipe category each
 * belongs to: the alloy and circuit forges at every tier, plus the addon forges, which
 * count as alloy forging. Machines without a progress arrow are listed in {@link #EXCLUDED}.
 */
public final class ProgressArrows {
    /** The category of the alloy forges. */
    public static final String ALLOY = "alloy_forging";
    /** The category of the circuit forges. */
    public static final String CIRCUIT = "circuit_forging";
    /** The key of the arrow's tooltip. */
    public static final String TOOLTIP = "arrow.tooltip";

    /** A catalogued forge: its block, its recipe category and its number of lines. */
    public record Machine(String block, String category, int lines) {}

    /** A rectangle in screen coordinates. */
    public record Zone(int x, int y, int width, int height) {
        public boolean contains(double pointX, double pointY) {
            // The zone is half-open: the left and top edges are inside, the right and bottom are
            // not. Zone(10, 20, 5, 5) contains (10, 20) and (14.9, 24.9) but not (15, 20).
            return pointX >= x && pointX < x + width && pointY >= y && pointY < y + height;
        }
    }

    /** Machines with no progress arrow to click, each with the reason. */
    public static final Map<String, String> EXCLUDED = excluded();

    /** The addon forges, which run alloy forging recipes. */
    private static final List<String> ADDON_FORGES = List.of(
            "absolute_radiant_forge", "supreme_radiant_forge",
            "cosmic_radiant_forge", "infinite_radiant_forge",
            "overclocked_exoversal_forge", "quantum_exoversal_forge",
            "dense_exoversal_forge", "multiversal_exoversal_forge");

    /**
     * Static fields initialize in textual order. catalog() reads no other static field of this
     * class, so its place among them does not matter. The addon forges are not in MACHINES.
     */
    private static final List<Machine> MACHINES = catalog();

    private ProgressArrows() {}

    public static List<Machine> machines() {
        // Callers get an unmodifiable list and cannot alter the catalog.
        return List.copyOf(MACHINES);
    }

    /** The category a machine belongs to, or empty for anything not catalogued. */
    public static Optional<String> categoryOf(String block) {
        // The addon forges are checked first because the catalog does not hold them. They always
        // map to alloy forging.
        if (ADDON_FORGES.contains(block)) return Optional.of(ALLOY);
        return MACHINES.stream().filter(machine -> machine.block().equals(block)).map(Machine::category).findFirst();
    }

    /**
     * The forge's block name: factory tiers are named after the tier, the base tier is
     * the plain forge.
     */
    private static String forgeBlock(String family, AlloyTier tier) {
        // Locale.ROOT keeps the name fixed under every locale. A factory tier named ELITE gives
        // "elite_circuit_forge_factory" for family "circuit"; the base tier gives "circuit_forge".
        return tier.isFactory()
                ? tier.name().toLowerCase(Locale.ROOT) + "_" + family + "_forge_factory"
                : family + "_forge";
    }

    private static List<Machine> catalog() {
        var machines = new ArrayList<Machine>();
        // All alloy forges come first, then all circuit forges, one per tier in AlloyTier order.
        // Both families take their line counts from the same tier.
        for (AlloyTier tier : AlloyTier.values()) {
            machines.add(new Machine(forgeBlock("alloy", tier), ALLOY, tier.lines()));
        }
        for (AlloyTier tier : AlloyTier.values()) {
            machines.add(new Machine(forgeBlock("circuit", tier), CIRCUIT, tier.lines()));
        }
        return List.copyOf(machines);
    }

    private static Map<String, String> excluded() {
        // Map.copyOf below keeps no iteration order, so EXCLUDED's order is unspecified despite
        // the insertion order here.
        var excluded = new LinkedHashMap<String, String>();
        excluded.put("petrogenic_synthesizer",
                "its screen shows the synthesis by readouts and steppers, it has no progress arrow to click");
        excluded.put("petrogenic_synthesis_plant",
                "its screen shows the eight lines by readouts and steppers, it has no progress arrow to click");
        excluded.put("ore_refinery_controller",
                "the refinery's screen is the multiblock's own and has no progress arrow to click");
        // The result is unmodifiable and holds no null keys or values.
        return Map.copyOf(excluded);
    }
}
