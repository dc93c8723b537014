/*
 * Turns a fixed text table of axis-aligned boxes into integer arrays once, when the class loads,
 * and then answers lookups by block id and state key. The static initializer is the only writer of
 * the shared map, so after loading the map is only read. Each row's box list is split on
 * semicolons into boxes and on commas into six numbers, stored as {x0,y0,z0,x1,y1,z1}. A lookup
 * joins the two strings with "|" exactly as the loader did and returns the stored array itself, so
 * every caller shares, and could change, the same array.
 */
package io.github.obleria.mekanismengineering.common.refinery.shape;

import java.util.HashMap;
import java.util.Map;

/**
 * Collision boxes per ore-refinery block state.
 * Format per state: "x0,y0,z0,x1,y1,z1;..."; key = blockId + "|" + stateKey.
 */
public final class RefineryShapeTable {

    /**
     * Each row holds the block id, the state key and the box list, and every coordinate shown lies
     * between 0 and 16. State keys write their properties in alphabetical name order, such as
     * "active=false,facing=east" or "down=true,up=false". Because the lookup matches whole
     * strings, a caller must build keys the same way: "facing=east,active=false" finds nothing. In
     * the tank rows, down=true drops the base plate at y 0 to 2 and starts the body at y 0, while
     * up=true drops the top caps and runs the posts to y 16. In the module rows, the body is 14
     * deep and a 2-thick frame sits on the side named by facing, for example x 14 to 16 for east
     * and z 0 to 2 for north. Rows with an empty state key are the blocks that have a single
     * shape.
     */
    private static final String[][] DATA = {
{"ore_refinery_casing", "", "0,0,0,16,16,16"},
{"ore_refinery_pillar", "down=false,up=false", "1,0,1,15,4,15;1,12,1,15,16,15;3,4,3,13,12,13"},
{"ore_refinery_pillar", "down=false,up=true", "1,0,1,15,4,15;3,4,3,13,16,13"},
{"ore_refinery_pillar", "down=true,up=false", "1,12,1,15,16,15;3,0,3,13,12,13"},
{"ore_refinery_pillar", "down=true,up=true", "3,0,3,13,16,13"},
{"ore_refinery_girder", "axis=x", "0,13,4,16,16,12;0,7,4,16,9,12;0,6,6,16,7,10;0,9,5,2,13,11;7,9,5,9,13,11;14,9,5,16,13,11;2,9,5,3,10,11;13,9,5,14,10,11;3,10,5,4,11,11;12,10,5,13,11,11;4,11,5,5,12,11;11,11,5,12,12,11;5,12,5,6,13,11;10,12,5,11,13,11"},
{"ore_refinery_girder", "axis=z", "4,13,0,12,16,16;4,7,0,12,9,16;6,6,0,10,7,16;5,9,14,11,13,16;5,9,7,11,13,9;5,9,0,11,13,2;5,9,13,11,10,14;5,9,2,11,10,3;5,10,12,11,11,13;5,10,3,11,11,4;5,11,11,11,12,12;5,11,4,11,12,5;5,12,10,11,13,11;5,12,5,11,13,6"},
{"ore_refinery_conveyor", "axis=x", "0,0,0,16,5,16;0,5,2,16,7,14;0,5,0,16,8,2;0,5,14,16,8,16;2,7,4,5,9,7;7,7,8,10,10,11;12,7,4,15,9,7;11,7,10,13,8,12"},
{"ore_refinery_conveyor", "axis=z", "0,0,0,16,5,16;2,5,0,14,7,16;0,5,0,2,8,16;14,5,0,16,8,16;4,7,11,7,9,14;8,7,6,11,10,9;4,7,1,7,9,4;10,7,3,12,8,5"},
{"ore_refinery_glass", "", "0,0,0,16,16,16"},
{"ore_refinery_controller", "active=false,facing=east", "0,0,0,16,16,16"},
{"ore_refinery_controller", "active=true,facing=east", "0,0,0,16,16,16"},
{"ore_refinery_controller", "active=false,facing=north", "0,0,0,16,16,16"},
{"ore_refinery_controller", "active=true,facing=north", "0,0,0,16,16,16"},
{"ore_refinery_controller", "active=false,facing=south", "0,0,0,16,16,16"},
{"ore_refinery_controller", "active=true,facing=south", "0,0,0,16,16,16"},
{"ore_refinery_controller", "active=false,facing=west", "0,0,0,16,16,16"},
{"ore_refinery_controller", "active=true,facing=west", "0,0,0,16,16,16"},
{"ore_refinery_input_port", "facing=east,mode=items", "0,0,0,16,16,16"},
{"ore_refinery_input_port", "facing=east,mode=fluids", "0,0,0,16,16,16"},
{"ore_refinery_input_port", "facing=east,mode=gases", "0,0,0,16,16,16"},
{"ore_refinery_input_port", "facing=north,mode=items", "0,0,0,16,16,16"},
{"ore_refinery_input_port", "facing=north,mode=fluids", "0,0,0,16,16,16"},
{"ore_refinery_input_port", "facing=north,mode=gases", "0,0,0,16,16,16"},
{"ore_refinery_input_port", "facing=south,mode=items", "0,0,0,16,16,16"},
{"ore_refinery_input_port", "facing=south,mode=fluids", "0,0,0,16,16,16"},
{"ore_refinery_input_port", "facing=south,mode=gases", "0,0,0,16,16,16"},
{"ore_refinery_input_port", "facing=west,mode=items", "0,0,0,16,16,16"},
{"ore_refinery_input_port", "facing=west,mode=fluids", "0,0,0,16,16,16"},
{"ore_refinery_input_port", "facing=west,mode=gases", "0,0,0,16,16,16"},
{"ore_refinery_output_port", "facing=east", "0,0,0,16,16,16"},
{"ore_refinery_output_port", "facing=north", "0,0,0,16,16,16"},
{"ore_refinery_output_port", "facing=south", "0,0,0,16,16,16"},
{"ore_refinery_output_port", "facing=west", "0,0,0,16,16,16"},
{"ore_refinery_energy_port", "facing=east", "0,0,0,16,16,16"},
{"ore_refinery_energy_port", "facing=north", "0,0,0,16,16,16"},
{"ore_refinery_energy_port", "facing=south", "0,0,0,16,16,16"},
{"ore_refinery_energy_port", "facing=west", "0,0,0,16,16,16"},
{"ore_refinery_accelerator", "", "0,0,0,16,3,16;1,3,1,15,13,15;0,13,0,16,16,16"},
{"ore_refinery_tank_sulfuric_acid", "down=false,up=false", "2,2,2,14,13,14;1,2,1,3,13,3;13,2,1,15,13,3;1,2,13,3,13,15;13,2,13,15,13,15;1,0,1,15,2,15;1,13,1,15,15,15;5,15,5,11,16,11"},
{"ore_refinery_tank_sulfuric_acid", "down=false,up=true", "2,2,2,14,16,14;1,2,1,3,16,3;13,2,1,15,16,3;1,2,13,3,16,15;13,2,13,15,16,15;1,0,1,15,2,15"},
{"ore_refinery_tank_sulfuric_acid", "down=true,up=false", "2,0,2,14,13,14;1,0,1,3,13,3;13,0,1,15,13,3;1,0,13,3,13,15;13,0,13,15,13,15;1,13,1,15,15,15;5,15,5,11,16,11"},
{"ore_refinery_tank_sulfuric_acid", "down=true,up=true", "2,0,2,14,16,14;1,0,1,3,16,3;13,0,1,15,16,3;1,0,13,3,16,15;13,0,13,15,16,15"},
{"ore_refinery_tank_water", "down=false,up=false", "2,2,2,14,13,14;1,2,1,3,13,3;13,2,1,15,13,3;1,2,13,3,13,15;13,2,13,15,13,15;1,0,1,15,2,15;1,13,1,15,15,15;5,15,5,11,16,11"},
{"ore_refinery_tank_water", "down=false,up=true", "2,2,2,14,16,14;1,2,1,3,16,3;13,2,1,15,16,3;1,2,13,3,16,15;13,2,13,15,16,15;1,0,1,15,2,15"},
{"ore_refinery_tank_water", "down=true,up=false", "2,0,2,14,13,14;1,0,1,3,13,3;13,0,1,15,13,3;1,0,13,3,13,15;13,0,13,15,13,15;1,13,1,15,15,15;5,15,5,11,16,11"},
{"ore_refinery_tank_water", "down=true,up=true", "2,0,2,14,16,14;1,0,1,3,16,3;13,0,1,15,16,3;1,0,13,3,16,15;13,0,13,15,16,15"},
{"ore_refinery_tank_hydrogen_chloride", "down=false,up=false", "2,2,2,14,13,14;1,2,1,3,13,3;13,2,1,15,13,3;1,2,13,3,13,15;13,2,13,15,13,15;1,0,1,15,2,15;1,13,1,15,15,15;5,15,5,11,16,11"},
{"ore_refinery_tank_hydrogen_chloride", "down=false,up=true", "2,2,2,14,16,14;1,2,1,3,16,3;13,2,1,15,16,3;1,2,13,3,16,15;13,2,13,15,16,15;1,0,1,15,2,15"},
{"ore_refinery_tank_hydrogen_chloride", "down=true,up=false", "2,0,2,14,13,14;1,0,1,3,13,3;13,0,1,15,13,3;1,0,13,3,13,15;13,0,13,15,13,15;1,13,1,15,15,15;5,15,5,11,16,11"},
{"ore_refinery_tank_hydrogen_chloride", "down=true,up=true", "2,0,2,14,16,14;1,0,1,3,16,3;13,0,1,15,16,3;1,0,13,3,16,15;13,0,13,15,16,15"},
{"ore_refinery_tank_oxygen", "down=false,up=false", "2,2,2,14,13,14;1,2,1,3,13,3;13,2,1,15,13,3;1,2,13,3,13,15;13,2,13,15,13,15;1,0,1,15,2,15;1,13,1,15,15,15;5,15,5,11,16,11"},
{"ore_refinery_tank_oxygen", "down=false,up=true", "2,2,2,14,16,14;1,2,1,3,16,3;13,2,1,15,16,3;1,2,13,3,16,15;13,2,13,15,16,15;1,0,1,15,2,15"},
{"ore_refinery_tank_oxygen", "down=true,up=false", "2,0,2,14,13,14;1,0,1,3,13,3;13,0,1,15,13,3;1,0,13,3,13,15;13,0,13,15,13,15;1,13,1,15,15,15;5,15,5,11,16,11"},
{"ore_refinery_tank_oxygen", "down=true,up=true", "2,0,2,14,16,14;1,0,1,3,16,3;13,0,1,15,16,3;1,0,13,3,16,15;13,0,13,15,16,15"},
{"ore_refinery_module_dissolution", "facing=east", "0,0,0,14,16,16;14,0,14,16,16,16;14,0,0,16,16,2;14,14,2,16,16,14;14,0,2,16,6,14"},
{"ore_refinery_module_dissolution", "facing=north", "0,0,2,16,16,16;14,0,0,16,16,2;0,0,0,2,16,2;2,14,0,14,16,2;2,0,0,14,6,2"},
{"ore_refinery_module_dissolution", "facing=south", "0,0,0,16,16,14;0,0,14,2,16,16;14,0,14,16,16,16;2,14,14,14,16,16;2,0,14,14,6,16"},
{"ore_refinery_module_dissolution", "facing=west", "2,0,0,16,16,16;0,0,0,2,16,2;0,0,14,2,16,16;0,14,2,2,16,14;0,0,2,2,6,14"},
{"ore_refinery_module_washing", "facing=east", "0,0,0,14,16,16;14,0,14,16,16,16;14,0,0,16,16,2;14,14,2,16,16,14;14,0,2,16,6,14"},
{"ore_refinery_module_washing", "facing=north", "0,0,2,16,16,16;14,0,0,16,16,2;0,0,0,2,16,2;2,14,0,14,16,2;2,0,0,14,6,2"},
{"ore_refinery_module_washing", "facing=south", "0,0,0,16,16,14;0,0,14,2,16,16;14,0,14,16,16,16;2,14,14,14,16,16;2,0,14,14,6,16"},
{"ore_refinery_module_washing", "facing=west", "2,0,0,16,16,16;0,0,0,2,16,2;0,0,14,2,16,16;0,14,2,2,16,14;0,0,2,2,6,14"},
{"ore_refinery_module_crystallization", "facing=east", "0,0,0,14,16,16;14,0,14,16,16,16;14,0,0,16,16,2;14,14,2,16,16,14;14,0,2,16,6,14"},
{"ore_refinery_module_crystallization", "facing=north", "0,0,2,16,16,16;14,0,0,16,16,2;0,0,0,2,16,2;2,14,0,14,16,2;2,0,0,14,6,2"},
{"ore_refinery_module_crystallization", "facing=south", "0,0,0,16,16,14;0,0,14,2,16,16;14,0,14,16,16,16;2,14,14,14,16,16;2,0,14,14,6,16"},
{"ore_refinery_module_crystallization", "facing=west", "2,0,0,16,16,16;0,0,0,2,16,2;0,0,14,2,16,16;0,14,2,2,16,14;0,0,2,2,6,14"},
{"ore_refinery_module_injection", "facing=east", "0,0,0,14,16,16;14,0,14,16,16,16;14,0,0,16,16,2;14,14,2,16,16,14;14,0,2,16,6,14"},
{"ore_refinery_module_injection", "facing=north", "0,0,2,16,16,16;14,0,0,16,16,2;0,0,0,2,16,2;2,14,0,14,16,2;2,0,0,14,6,2"},
{"ore_refinery_module_injection", "facing=south", "0,0,0,16,16,14;0,0,14,2,16,16;14,0,14,16,16,16;2,14,14,14,16,16;2,0,14,14,6,16"},
{"ore_refinery_module_injection", "facing=west", "2,0,0,16,16,16;0,0,0,2,16,2;0,0,14,2,16,16;0,14,2,2,16,14;0,0,2,2,6,14"},
{"ore_refinery_module_purification", "facing=east", "0,0,0,14,16,16;14,0,14,16,16,16;14,0,0,16,16,2;14,14,2,16,16,14;14,0,2,16,6,14"},
{"ore_refinery_module_purification", "facing=north", "0,0,2,16,16,16;14,0,0,16,16,2;0,0,0,2,16,2;2,14,0,14,16,2;2,0,0,14,6,2"},
{"ore_refinery_module_purification", "facing=south", "0,0,0,16,16,14;0,0,14,2,16,16;14,0,14,16,16,16;2,14,14,14,16,16;2,0,14,14,6,16"},
{"ore_refinery_module_purification", "facing=west", "2,0,0,16,16,16;0,0,0,2,16,2;0,0,14,2,16,16;0,14,2,2,16,14;0,0,2,2,6,14"},
{"ore_refinery_module_enrichment", "facing=east", "0,0,0,14,16,16;14,0,14,16,16,16;14,0,0,16,16,2;14,14,2,16,16,14;14,0,2,16,6,14"},
{"ore_refinery_module_enrichment", "facing=north", "0,0,2,16,16,16;14,0,0,16,16,2;0,0,0,2,16,2;2,14,0,14,16,2;2,0,0,14,6,2"},
{"ore_refinery_module_enrichment", "facing=south", "0,0,0,16,16,14;0,0,14,2,16,16;14,0,14,16,16,16;2,14,14,14,16,16;2,0,14,14,6,16"},
{"ore_refinery_module_enrichment", "facing=west", "2,0,0,16,16,16;0,0,0,2,16,2;0,0,14,2,16,16;0,14,2,2,16,14;0,0,2,2,6,14"},
{"ore_refinery_module_smelting", "facing=east", "0,0,0,14,16,16;14,0,14,16,16,16;14,0,0,16,16,2;14,14,2,16,16,14;14,0,2,16,6,14"},
{"ore_refinery_module_smelting", "facing=north", "0,0,2,16,16,16;14,0,0,16,16,2;0,0,0,2,16,2;2,14,0,14,16,2;2,0,0,14,6,2"},
{"ore_refinery_module_smelting", "facing=south", "0,0,0,16,16,14;0,0,14,2,16,16;14,0,14,16,16,16;2,14,14,14,16,16;2,0,14,14,6,16"},
{"ore_refinery_module_smelting", "facing=west", "2,0,0,16,16,16;0,0,0,2,16,2;0,0,14,2,16,16;0,14,2,2,16,14;0,0,2,2,6,14"},
{"ore_refinery_module_quantum", "facing=east", "0,0,0,14,16,16;14,0,14,16,16,16;14,0,0,16,16,2;14,14,2,16,16,14;14,0,2,16,6,14"},
{"ore_refinery_module_quantum", "facing=north", "0,0,2,16,16,16;14,0,0,16,16,2;0,0,0,2,16,2;2,14,0,14,16,2;2,0,0,14,6,2"},
{"ore_refinery_module_quantum", "facing=south", "0,0,0,16,16,14;0,0,14,2,16,16;14,0,14,16,16,16;2,14,14,14,16,16;2,0,14,14,6,16"},
{"ore_refinery_module_quantum", "facing=west", "2,0,0,16,16,16;0,0,0,2,16,2;0,0,14,2,16,16;0,14,2,2,16,14;0,0,2,2,6,14"},
    };

    /**
     * Maps "blockId|stateKey" to that state's boxes, with one inner array of six ints per box.
     */
    private static final Map<String, int[][]> BOXES = new HashMap<>();
    static {
        // Rows load in table order, and HashMap.put overwrites, so if a key appeared twice only
        // the later row would be kept.
        for (String[] row : DATA) {
            // String.split drops trailing empty pieces, so a trailing ";" would not add an empty
            // box. The pillar row "1,0,1,15,4,15;3,4,3,13,16,13" splits into two parts.
            String[] parts = row[2].split(";");
            // Each box gets exactly six slots, matching the x0,y0,z0,x1,y1,z1 order of the format.
            int[][] boxes = new int[parts.length][6];
            // Any failure in this loop, such as a NumberFormatException from a non-numeric piece,
            // or an index error from a box with fewer than six numbers, escapes the static
            // initializer. The class then fails to load and every later use of it throws.
            for (int i = 0; i < parts.length; i++) {
                // Only the first six pieces are read. Extra numbers after the sixth are ignored,
                // and fewer than six make n[j] throw.
                String[] n = parts[i].split(",");
                // Traced example: "3,4,3,13,16,13" becomes {3,4,3,13,16,13}, a box from (3,4,3) to
                // (13,16,13). The values are stored as written, so nothing checks that x0 is at
                // most x1.
                for (int j = 0; j < 6; j++) boxes[i][j] = Integer.parseInt(n[j]);
            }
            // The key must match the one built in boxes(). An empty state key still gets the
            // separator, so the casing is stored under "ore_refinery_casing|".
            BOXES.put(row[0] + "|" + row[1], boxes);
        }
    }
    /**
     * The constructor is private, so the class is never instantiated and is used only through its
     * static lookup.
     */
    private RefineryShapeTable() {}

    /**
     * Returns the boxes for this block and state, or null if the table has none.
     */
    public static int[][] boxes(String blockId, String stateKey) {
        // Traced example: ("ore_refinery_pillar", "down=true,up=true") builds
        // "ore_refinery_pillar|down=true,up=true" and returns one box, {3,0,3,13,16,13}. A missing
        // key returns null. Java string concatenation turns a null argument into the text "null",
        // so a null id or state just misses rather than throwing. The returned array is the map's
        // own instance, not a copy.
        return BOXES.get(blockId + "|" + stateKey);
    }
}
