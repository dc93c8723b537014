package io.github.obleria.mekanismengineering.common.refinery;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

/**
 * The frame read as the labelled lines of the sheet it was drawn on.
 * <p>
 * {@link RefineryTemplate} holds the frame as one grid, ten wide, four high and three deep. The
 * sheet cuts that same box into four horizontal layers and names each place for what it is made
 * of. Nothing here is a second source of truth; the counts below are gathered from the grid
 * itself.
 */
public final class RefinerySheet {

    /** What a place of the frame is built from. */
    public enum Kind {
        PILLARS("pillars"),
        GIRDERS("girders"),
        CASING("casing"),
        ACCELERATORS("accelerators"),
        CONVEYOR("conveyor"),
        PORTS("ports"),
        MODULES("modules"),
        CONTROLLER("controller"),
        TANKS("tanks");

        private final String key;

        Kind(String key) {
            this.key = key;
        }

        public String key() {
            return key;
        }
    }

    /** The module blocks, counted together as {@link Kind#MODULES}. */
    private static final Set<String> MODULES = Set.of(
            "ore_refinery_module_dissolution", "ore_refinery_module_washing", "ore_refinery_module_crystallization",
            "ore_refinery_module_injection", "ore_refinery_module_purification", "ore_refinery_module_enrichment",
            "ore_refinery_module_smelting");

    /** The tank blocks, counted together as {@link Kind#TANKS}. */
    private static final Set<String> TANKS = Set.of(
            "ore_refinery_tank_sulfuric_acid", "ore_refinery_tank_water", "ore_refinery_tank_hydrogen_chloride",
            "ore_refinery_tank_oxygen");

    private RefinerySheet() {}

    /** Width, height and depth of the whole frame in blocks. */
    public static int[] size() {
        // A new array is made each call, so a caller may change it without affecting others.
        return new int[] {RefineryTemplate.SIZE_X, RefineryTemplate.SIZE_Y, RefineryTemplate.SIZE_Z};
    }

    /**
     * Whether a place in the grid must hold a block: places with one exact block, and accelerator
     * slots, which take casing when no accelerator is fitted.
     */
    public static boolean solid(RefineryTemplate.Cell cell) {
        // FREE and OPTIONAL_MODULE places may stay air, so they are left out of every count built
        // on this.
        return cell.rule() == RefineryTemplate.Rule.EXACT
                || cell.rule() == RefineryTemplate.Rule.ACCELERATOR_OR_CASING;
    }

    /** How many solid blocks the frame takes, counted in the grid rather than kept beside it. */
    public static int blocks() {
        return (int) RefineryTemplate.cells().stream().filter(RefinerySheet::solid).count();
    }

    /** How many grid places have this role. */
    public static int ports(RefineryTemplate.Role role) {
        // Any role may be asked for, OTHER included. The count comes from the grid each time.
        return (int) RefineryTemplate.cells().stream().filter(cell -> cell.role() == role).count();
    }

    /** How many accelerator slots the frame holds. */
    public static int accelerators() {
        return RefineryTemplate.ACCELERATOR_SLOTS;
    }

    /** How many horizontal layers the frame is cut into. */
    public static int layers() {
        return RefineryTemplate.SIZE_Y;
    }

    /**
     * What one layer's solid places are made of, tallied by {@link #kind} in {@link Kind} order.
     * {@code y} counts from the bottom layer.
     */
    public static Map<Kind, Integer> layer(int y) {
        // EnumMap keeps Kind order. A kind with no solid place on this layer is absent rather than
        // zero, and a y outside 0 to layers() - 1 gives an empty map.
        Map<Kind, Integer> kinds = new EnumMap<>(Kind.class);
        for (RefineryTemplate.Cell cell : RefineryTemplate.cells()) {
            if (cell.dy() == y && solid(cell)) {
                kinds.merge(kind(cell), 1, Integer::sum);
            }
        }
        return kinds;
    }

    /** What a place is for, the question each layer is counted by. */
    public static Kind kind(RefineryTemplate.Cell cell) {
        // The rule is read before the block id, so an accelerator slot counts as ACCELERATORS
        // whatever block it names.
        if (cell.rule() == RefineryTemplate.Rule.ACCELERATOR_OR_CASING) {
            return Kind.ACCELERATORS;
        }
        return kindOf(cell.blockId());
    }

    private static Kind kindOf(String id) {
        return switch (id) {
            case "ore_refinery_pillar" -> Kind.PILLARS;
            case "ore_refinery_girder" -> Kind.GIRDERS;
            case "ore_refinery_conveyor" -> Kind.CONVEYOR;
            case "ore_refinery_controller" -> Kind.CONTROLLER;
            // Input, output and energy ports share one tally.
            case "ore_refinery_input_port", "ore_refinery_output_port", "ore_refinery_energy_port" -> Kind.PORTS;
            default -> grouped(id);
        };
    }

    private static Kind grouped(String id) {
        if (MODULES.contains(id)) {
            return Kind.MODULES;
        }
        // Any id not matched above that is neither a module nor a tank counts as casing.
        return TANKS.contains(id) ? Kind.TANKS : Kind.CASING;
    }

    /**
     * A place on the sheet relative to the controller, as the player reads it: the grid's x is
     * negated, y and z are kept.
     */
    public static int[] fromController(RefineryTemplate.Cell cell) {
        // For example, a place at dx -8 reads as x 8, and dx 1 reads as x -1.
        return new int[] {-cell.dx(), cell.dy(), cell.dz()};
    }
}
