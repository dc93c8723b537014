package io.github.obleria.mekanismengineering.common.refinery;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The build broken into its parts, derived from the template rather than hand-written.
 */
public final class RefineryPieces {

    private RefineryPieces() {}

    /**
     * One part of the build.
     *
     * @param blockId the registry path, the key the template and lang files already use
     * @param places  cells the scan fills only with this part
     * @param choices cells the scan fills with this part, or another, or one of several
     * @param optional whether the build is whole without it
     */
    public record Piece(String blockId, List<RefineryTemplate.Cell> places,
                        List<RefineryTemplate.Cell> choices, boolean optional) {

        /**
         * Both lists are copied as unmodifiable, so a Piece does not change when the caller's
         * lists do. List.copyOf also refuses null elements.
         */
        public Piece {
            places = List.copyOf(places);
            choices = List.copyOf(choices);
        }

        public Piece(String blockId, List<RefineryTemplate.Cell> places, boolean optional) {
            this(blockId, places, List.of(), optional);
        }

        /** How many cells only this part fills, choices not included. */
        public int count() {
            return places.size();
        }

        /** Whether this part fills the cell, as a place or a choice. */
        public boolean takes(RefineryTemplate.Cell cell) {
            // For parts made by build the two lists never share a cell, because choiceOf excludes
            // the part's own places.
            return places.contains(cell) || choices.contains(cell);
        }

        /** Whether this cell is one of this part's choices. */
        public boolean choice(RefineryTemplate.Cell cell) {
            return choices.contains(cell);
        }
    }

    // Display order of the parts.
    private static final List<String> ORDER = List.of(
            "ore_refinery_controller", "ore_refinery_pillar", "ore_refinery_girder", "ore_refinery_casing",
            "ore_refinery_conveyor", "ore_refinery_accelerator",
            "ore_refinery_input_port", "ore_refinery_output_port", "ore_refinery_energy_port",
            "ore_refinery_module_dissolution", "ore_refinery_module_washing", "ore_refinery_module_crystallization",
            "ore_refinery_module_injection", "ore_refinery_module_purification",
            "ore_refinery_module_enrichment", "ore_refinery_module_smelting",
            "ore_refinery_tank_sulfuric_acid", "ore_refinery_tank_water",
            "ore_refinery_tank_hydrogen_chloride", "ore_refinery_tank_oxygen",
            "ore_refinery_module_quantum", "ore_refinery_glass");

    /** The only parts a build may be missing without being broken. */
    private static final Set<String> OPTIONAL = Set.of("ore_refinery_module_quantum", "ore_refinery_glass");

    /**
     * Must stay below ORDER and OPTIONAL. Static fields initialise in textual order, and build()
     * reads both, so above them it would find null.
     */
    private static final List<Piece> ALL = build();

    public static List<Piece> all() {
        return List.copyOf(ALL);
    }

    /** The part whose places include this cell, or {@code null}. */
    public static Piece of(RefineryTemplate.Cell cell) {
        // Searches places only, in display order. A cell that is only some part's choice, or
        // belongs to no part, gives null.
        return ALL.stream().filter(p -> p.places().contains(cell)).findFirst().orElse(null);
    }

    private static List<Piece> build() {
        List<Piece> all = new ArrayList<>(ORDER.size());
        for (String id : ORDER) {
            // The template is scanned twice per part, once for places and once for choices, each
            // in template order.
            all.add(new Piece(id, RefineryTemplate.cells().stream()
                    .filter(cell -> placeOf(cell, id))
                    .toList(), RefineryTemplate.cells().stream()
                    .filter(cell -> choiceOf(cell, id))
                    .toList(), OPTIONAL.contains(id)));
        }
        return List.copyOf(all);
    }

    /**
     * A part is a choice for the cells that offer a choice, that it is not placed in, and that the template
     * accepts it in.
     */
    private static boolean choiceOf(RefineryTemplate.Cell cell, String id) {
        // The namespaced id is the form accepts compares against, as in RefineryGhost.
        return RefineryTemplate.choiceOf(cell) != RefineryTemplate.Choice.NONE
                && !placeOf(cell, id)
                && RefineryTemplate.accepts(cell, "mekanismengineering:" + id);
    }

    private static boolean placeOf(RefineryTemplate.Cell cell, String id) {
        return switch (id) {
            // Accelerator cells are places of the accelerator only. Casing is not a place there
            // and can appear there only as a choice.
            case "ore_refinery_accelerator" -> cell.rule() == RefineryTemplate.Rule.ACCELERATOR_OR_CASING;
            case "ore_refinery_module_quantum" -> cell.rule() == RefineryTemplate.Rule.OPTIONAL_MODULE;
            // Glass's places are the FREE cells and the quantum module's are the OPTIONAL_MODULE
            // cells; both parts are listed in OPTIONAL.
            case "ore_refinery_glass" -> cell.rule() == RefineryTemplate.Rule.FREE;
            // Every other part is placed only where the rule is EXACT and the cell names that
            // part.
            default -> cell.rule() == RefineryTemplate.Rule.EXACT && cell.blockId().equals(id);
        };
    }
}
