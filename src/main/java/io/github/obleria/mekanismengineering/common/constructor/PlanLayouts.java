package io.github.obleria.mekanismengineering.common.constructor;

import io.github.obleria.mekanismengineering.common.refinery.RefineryBlockIds;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Layout data for the Mekanism structure kinds: which roles exist, which block
 * ids they place, and where ports and masters go.
 */
final class PlanLayouts {
    /** Mekanism's mod id prefix. */
    private static final String MEKANISM = "mekanism:";

    /** Mekanism Generators' mod id prefix. */
    private static final String GENERATORS = "mekanismgenerators:";

    /** Induction cell and provider tiers, from ultimate down. */
    private static final String[] TIERS = {"ultimate", "elite", "advanced", "basic"};

    // Role ids.
    static final String CASING = "induction_casing";
    static final String CELL = "induction_cell";
    static final String PROVIDER = "induction_provider";
    static final String TANK = "dynamic_tank";
    static final String BOILER_CASING = "boiler_casing";
    static final String ELEMENT = "superheating_element";
    static final String DISPERSER = "pressure_disperser";
    static final String EVAPORATION_BLOCK = "thermal_evaporation_block";
    static final String TURBINE_CASING = "turbine_casing";
    static final String VENT = "turbine_vent";
    static final String ROTOR = "turbine_rotor";
    static final String COMPLEX = "rotational_complex";
    static final String CONDENSER = "saturating_condenser";
    static final String COIL = "electromagnetic_coil";
    static final String BLADE = "turbine_blade";
    static final String FISSION_CASING = "fission_reactor_casing";
    static final String GLASS = "reactor_glass";
    static final String FUEL = "fission_fuel_assembly";
    static final String ROD = "control_rod_assembly";
    static final String SPS_CASING = "sps_casing";
    static final String FUSION_FRAME = "fusion_reactor_frame";
    static final String FISSION_PORT = "fission_reactor_port";
    static final String FUSION_PORT = "fusion_reactor_port";
    static final String SPS_PORT = "sps_port";
    static final String FISSION_ADAPTER = "fission_reactor_logic_adapter";
    static final String FUSION_ADAPTER = "fusion_reactor_logic_adapter";
    static final String LASER_MATRIX = "laser_focus_matrix";
    static final String SPS_COIL = "supercharged_coil";
    static final String STRUCTURAL_GLASS = "structural_glass";
    static final String INDUCTION_PORT = "induction_port";
    static final String DYNAMIC_VALVE = "dynamic_valve";
    static final String BOILER_VALVE = "boiler_valve";
    static final String EVAPORATION_VALVE = "thermal_evaporation_valve";
    static final String EVAPORATION_CONTROLLER = "thermal_evaporation_controller";
    static final String TURBINE_VALVE = "turbine_valve";

    /** Blades the rotor role carries. */
    static final int ROTOR_BLADES = 2;

    /** Maps every known role id to its placement rules. */
    private static final Map<String, PlanRole> ROLES = new TreeMap<>();

    static {
        // The air role places minecraft:air; the free role lists no block at all.
        ROLES.put("air", new PlanRole("air", List.of("minecraft:air"), 0, 0));
        ROLES.put("free", new PlanRole("free", List.of(), 0, 0));
        // Roles whose block id is the role id under the given mod.
        for (String id : List.of(
                CASING, TANK, BOILER_CASING, ELEMENT, DISPERSER, EVAPORATION_BLOCK,
                SPS_CASING)) {
            put(id, MEKANISM + id, 0);
        }
        for (String id : List.of(
                INDUCTION_PORT, DYNAMIC_VALVE, BOILER_VALVE, EVAPORATION_VALVE,
                EVAPORATION_CONTROLLER, SPS_PORT, SPS_COIL, STRUCTURAL_GLASS)) {
            put(id, MEKANISM + id, 0);
        }
        // Tiered roles list their blocks from ultimate down, following TIERS.
        ROLES.put(CELL, tiers(CELL));
        ROLES.put(PROVIDER, tiers(PROVIDER));
        for (String id : List.of(
                // turbine
                TURBINE_CASING, VENT, COMPLEX, CONDENSER, COIL, BLADE,
                // fission reactor
                FISSION_CASING, GLASS, FUEL, ROD,
                FUSION_FRAME, TURBINE_VALVE, FISSION_PORT, "fusion_reactor_controller", FUSION_PORT,
                FISSION_ADAPTER, FUSION_ADAPTER, LASER_MATRIX)) {
            // The fusion controller has no constant of its own; masterRole names it by the same
            // literal.
            put(id, GENERATORS + id, 0);
        }
        // Only the rotor role asks for a minimum blade count.
        put(ROTOR, GENERATORS + ROTOR, ROTOR_BLADES);
        // Ore refinery blocks come from this mod.
        for (String id : RefineryBlockIds.ALL) {
            // Refinery ids are added last, so one equal to an earlier id replaces that role in the
            // map.
            put(id, "mekanismengineering:" + id, 0);
        }
    }

    private PlanLayouts() {
    }

    private static void put(String id, String block, int minBlades) {
        ROLES.put(id, new PlanRole(id, List.of(block), 0, minBlades));
    }

    /** A role listing every tier of the block, from ultimate down. */
    private static PlanRole tiers(String suffix) {
        String[] blocks = new String[TIERS.length];
        for (int i = 0; i < TIERS.length; i++) {
            // For example, "ultimate" with "induction_cell" gives
            // "mekanism:ultimate_induction_cell".
            blocks[i] = MEKANISM + TIERS[i] + "_" + suffix;
        }
        return new PlanRole(suffix, List.of(blocks), 0, 0);
    }

    static PlanRole role(String id) {
        // An unknown id gives null.
        return ROLES.get(id);
    }

    /** Specialises a tiered role to the chosen tier; other roles are unaffected. */
    static PlanRole role(String id, PlanOptions options) {
        PlanRole role = ROLES.get(id);
        // Only cells and providers are narrowed by the inside pick. An unknown id still returns
        // null.
        return CELL.equals(id) || PROVIDER.equals(id) ? role.tier(options.inside()) : role;
    }

    /** Cells and providers become air when the empty inside is picked. */
    static String filled(String id, PlanOptions options) {
        // The returned "air" is itself a registered role, so the result can always go back through
        // role.
        return options.empty() && (CELL.equals(id) || PROVIDER.equals(id))
                ? "air" : id;
    }

    /**
     * The optional outer modules a kind offers, each placing a single role.
     */
    static List<PlanModule> modules(StructureKind kind) {
        // Module order matters: PlanOptions stores one toggle bit per list position, so reordering
        // or inserting entries changes which module stored bits turn on.
        return switch (kind) {
            case FISSION_REACTOR -> List.of(
                    new PlanModule(GLASS, GLASS, true, PlanModule.Place.WALL),
                    new PlanModule("logic_adapter", FISSION_ADAPTER, false, PlanModule.Place.FACE));
            case FUSION_REACTOR -> List.of(
                    new PlanModule("logic_adapter", FUSION_ADAPTER, false, PlanModule.Place.FACE),
                    new PlanModule(LASER_MATRIX, LASER_MATRIX, false, PlanModule.Place.FACE),
                    new PlanModule(GLASS, GLASS, false, PlanModule.Place.WALL));
            case SPS -> List.of(
                    new PlanModule("supercharged_coils", SPS_COIL, false, PlanModule.Place.BEHIND_PORT),
                    new PlanModule(STRUCTURAL_GLASS, STRUCTURAL_GLASS, false, PlanModule.Place.WALL));
            // The ore refinery offers no modules. Every kind not listed falls to the default
            // branch and gets only structural glass.
            case ORE_REFINERY -> List.of();
            default -> List.of(
                    new PlanModule(STRUCTURAL_GLASS, STRUCTURAL_GLASS, false, PlanModule.Place.WALL));
        };
    }

    /**
     * The role each kind's ports place, or null when the kind has none here.
     */
    static String portRole(StructureKind kind) {
        // The ore refinery and any unlisted kind have no port role.
        return switch (kind) {
            case INDUCTION_MATRIX -> INDUCTION_PORT;
            case DYNAMIC_TANK -> DYNAMIC_VALVE;
            case THERMOELECTRIC_BOILER -> BOILER_VALVE;
            case THERMAL_EVAPORATION -> EVAPORATION_VALVE;
            case INDUSTRIAL_TURBINE -> TURBINE_VALVE;
            case FISSION_REACTOR -> FISSION_PORT;
            case FUSION_REACTOR -> FUSION_PORT;
            case SPS -> SPS_PORT;
            default -> null;
        };
    }

    /**
     * The role the master cell takes, or null when the kind has none here.
     */
    static String masterRole(StructureKind kind) {
        // For most kinds the master reuses the port role. Thermal evaporation and fusion use their
        // controllers instead.
        return switch (kind) {
            case FISSION_REACTOR -> FISSION_PORT;
            case FUSION_REACTOR -> "fusion_reactor_controller";
            case SPS -> SPS_PORT;
            case THERMAL_EVAPORATION -> EVAPORATION_CONTROLLER;
            case INDUCTION_MATRIX -> INDUCTION_PORT;
            case DYNAMIC_TANK -> DYNAMIC_VALVE;
            case THERMOELECTRIC_BOILER -> BOILER_VALVE;
            case INDUSTRIAL_TURBINE -> TURBINE_VALVE;
            case ORE_REFINERY -> "ore_refinery_controller";
            default -> null;
        };
    }

    /**
     * Cell offset of the master for a kind at these dimensions.
     */
    static int[] masterAt(StructureKind kind, int w, int h, int d) {
        return switch (kind) {
            // The fusion master sits at the top centre: 5×5×5 gives {2, 4, 2}.
            case FUSION_REACTOR -> new int[] {w / 2, h - 1, d / 2};
            case ORE_REFINERY -> PlanRefinery.controllerAt();
            // Near bottom corner of the front face.
            case THERMAL_EVAPORATION -> new int[] {1, 1, 0};
            // Centred on the front face, but never higher than four below the top.
            case INDUSTRIAL_TURBINE -> new int[] {(w - 1) / 2, Math.min((h - 1) / 2, h - 4), 0};
            // For even sizes the centre rounds down: width 4 gives x = 1.
            default -> new int[] {(w - 1) / 2, (h - 1) / 2, 0};
        };
    }

    /**
     * Role at a position, as {@link PlanShapes} lays it out.
     */
    static String roleAt(StructureKind kind, int w, int h, int d, int dx, int dy, int dz) {
        return PlanShapes.roleAt(kind, w, h, d, dx, dy, dz);
    }
}
