package io.github.obleria.mekanismengineering.common.refinery;

import io.github.obleria.mekanismengineering.common.refinery.RefineryTemplate.Role;
import io.github.obleria.mekanismengineering.common.refinery.RefineryTemplate.Rule;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses the refinery layout from its text into the cells the matcher works on.
 */
final class TemplateParser {

    private static final int SIZE_X = RefineryTemplate.SIZE_X;
    private static final int SIZE_Y = RefineryTemplate.SIZE_Y;
    private static final int SIZE_Z = RefineryTemplate.SIZE_Z;

    /** The number of ports the template must hold. */
    private static final int PORT_COUNT = RefineryTemplate.PORT_COUNT;

    private record Kind(Rule rule, String blockId, Role role) {}

    // Maps each template token to its rule, block id and role.
    private static final Map<String, Kind> TOKENS = tokens();

    private static Map<String, Kind> tokens() {
        Map<String, Kind> kinds = new HashMap<>();
        // Pillars.
        exact(kinds, "P", "ore_refinery_pillar", Role.OTHER);
        // Casing.
        exact(kinds, "C", "ore_refinery_casing", Role.OTHER);
        // Ports: the block travels with the token, and with it the role.
        for (String token : List.of("G", "F", "I")) {
            exact(kinds, token, "ore_refinery_input_port", Role.INPUT_PORT);
        }
        exact(kinds, "O", "ore_refinery_output_port", Role.OUTPUT_PORT);
        exact(kinds, "E", "ore_refinery_energy_port", Role.ENERGY_PORT);
        exact(kinds, "K", "ore_refinery_controller", Role.CONTROLLER);
        // Modules and chemical tanks.
        exact(kinds, "Di", "ore_refinery_module_dissolution", Role.OTHER);
        exact(kinds, "Wa", "ore_refinery_module_washing", Role.OTHER);
        exact(kinds, "Cr", "ore_refinery_module_crystallization", Role.OTHER);
        exact(kinds, "In", "ore_refinery_module_injection", Role.OTHER);
        exact(kinds, "Pu", "ore_refinery_module_purification", Role.OTHER);
        exact(kinds, "En", "ore_refinery_module_enrichment", Role.OTHER);
        exact(kinds, "Sm", "ore_refinery_module_smelting", Role.OTHER);
        exact(kinds, "a", "ore_refinery_tank_sulfuric_acid", Role.OTHER);
        exact(kinds, "w", "ore_refinery_tank_water", Role.OTHER);
        exact(kinds, "h", "ore_refinery_tank_hydrogen_chloride", Role.OTHER);
        exact(kinds, "o", "ore_refinery_tank_oxygen", Role.OTHER);
        // Conveyors and girders.
        exact(kinds, "T", "ore_refinery_conveyor", Role.OTHER);
        exact(kinds, "B", "ore_refinery_girder", Role.OTHER);
        // An accelerator or plain casing.
        kinds.put("A", new Kind(Rule.ACCELERATOR_OR_CASING, "ore_refinery_casing", Role.OTHER));
        // Free cells.
        kinds.put("V", new Kind(Rule.FREE, "ore_refinery_casing", Role.OTHER));
        // The optional module's cell.
        kinds.put("Q", new Kind(Rule.OPTIONAL_MODULE, "ore_refinery_casing", Role.OTHER));
        // "." is the same as "V": a free cell.
        kinds.put(".", new Kind(Rule.FREE, "ore_refinery_casing", Role.OTHER));
        return Map.copyOf(kinds);
    }

    private static void exact(Map<String, Kind> kinds, String token, String blockId, Role role) {
        kinds.put(token, new Kind(Rule.EXACT, blockId, role));
    }

    /**
     * Only shape is checked here: {@code 4} layers of {@code 3} lines of {@code 10} tokens. Ports,
     * controller and the optional module are checked by the methods that follow.
     */
    static List<RefineryTemplate.Cell> parse(String text) {
        // CRLF is normalised first so the separator pattern sees plain newlines. Strip drops blank
        // lines at the ends, so they don't count as layers. Layers must be split by exactly one
        // blank or whitespace-only line. A second blank line becomes an extra empty first line of
        // the next layer and fails the line count.
        String[] layers = text.replace("\r\n", "\n").strip().split("\n[ \t]*\n", -1);
        if (layers.length != SIZE_Y) {
            throw new IllegalArgumentException("Expected " + SIZE_Y + " layers, found " + layers.length);
        }
        List<RefineryTemplate.Cell> cells = new ArrayList<>(SIZE_X * SIZE_Y * SIZE_Z);
        // The first layer in the text is y = 0.
        for (int y = 0; y < SIZE_Y; y++) parseLayer(layers[y], y, cells);
        return List.copyOf(cells);
    }

    // The line index is reversed into z, and x is mirrored and shifted into dx = 1 - x.
    private static void parseLayer(String layer, int y, List<RefineryTemplate.Cell> cells) {
        String[] lines = layer.split("\n", -1);
        if (lines.length != SIZE_Z) {
            throw new IllegalArgumentException("Layer " + y + ": expected " + SIZE_Z + " lines, found " + lines.length);
        }
        for (int t = 0; t < SIZE_Z; t++) {
            // Stripping first stops leading or trailing spaces from producing empty tokens and a
            // wrong cell count.
            String[] tokens = lines[t].strip().split("\\s+");
            if (tokens.length != SIZE_X) {
                throw new IllegalArgumentException(
                        "Layer " + y + " line " + t + ": expected " + SIZE_X + " cells, found " + tokens.length);
            }
            int z = SIZE_Z - 1 - t;
            for (int x = 0; x < SIZE_X; x++) {
                // Token 0 maps to dx 1 and token 1 to dx 0, with dx falling by one per token after
                // that. The origin is therefore the second token of the last line of the first
                // layer.
                cells.add(cell(tokens[x], 1 - x, y, z));
            }
        }
    }

    private static RefineryTemplate.Cell cell(String token, int dx, int dy, int dz) {
        // Lookup is exact and case-sensitive: "C", "Cr" and "c" are different tokens, and only the
        // first two are known.
        Kind kind = TOKENS.get(token);
        if (kind == null) {
            throw new IllegalArgumentException("Unknown template token '" + token + "'");
        }
        return new RefineryTemplate.Cell(dx, dy, dz, kind.rule(), kind.blockId(), kind.role());
    }

    /**
     * The seven ports, ordered input, output, energy and, within a role, in the order of the cells.
     * Also requires exactly one controller, at the origin.
     */
    static List<RefineryTemplate.Cell> ports(List<RefineryTemplate.Cell> cells) {
        List<RefineryTemplate.Cell> ports = new ArrayList<>(PORT_COUNT);
        // Cells arrive in layer, line, token order, so within each role the ports keep that order.
        // All input ports come before output, and output before energy.
        for (Role role : new Role[] {Role.INPUT_PORT, Role.OUTPUT_PORT, Role.ENERGY_PORT}) {
            cells.stream().filter(c -> c.role() == role).forEach(ports::add);
        }
        List<RefineryTemplate.Cell> controllers = cells.stream()
                .filter(c -> c.role() == Role.CONTROLLER).toList();
        // PORT_COUNT counts input, output and energy cells together. The controller is read only
        // when there is exactly one, because of the short-circuit.
        if (ports.size() != PORT_COUNT || controllers.size() != 1 || !atOrigin(controllers.get(0))) {
            throw new IllegalStateException("The template needs " + PORT_COUNT
                    + " ports and one controller at the origin");
        }
        return List.copyOf(ports);
    }

    /**
     * The single cell reserved for the optional module.
     */
    static RefineryTemplate.Cell moduleCell(List<RefineryTemplate.Cell> cells) {
        // Only the "Q" token yields OPTIONAL_MODULE.
        var optional = cells.stream().filter(c -> c.rule() == Rule.OPTIONAL_MODULE).toList();
        if (optional.size() != 1) {
            throw new IllegalStateException("The template needs exactly one cell for the optional module,"
                    + " found " + optional.size());
        }
        return optional.get(0);
    }

    private static boolean atOrigin(RefineryTemplate.Cell cell) {
        return cell.dx() == 0 && cell.dy() == 0 && cell.dz() == 0;
    }
}
