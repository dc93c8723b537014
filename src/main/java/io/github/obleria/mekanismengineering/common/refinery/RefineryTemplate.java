package io.github.obleria.mekanismengineering.common.refinery;

import java.util.List;

/**
 * The Ore Refinery frame layout, 10 x 4 x 3 blocks, parsed from {@link #TEXT} into cells
 * relative to the controller. Which blocks a cell accepts is asked through {@link #accepts}.
 */
public final class RefineryTemplate {

    public static final String NAMESPACE = "mekanismengineering";
    public static final String AIR = "minecraft:air";

    public static final int SIZE_X = 10;
    public static final int SIZE_Y = 4;
    public static final int SIZE_Z = 3;
    /**
     * This is 10 * 4 * 3 = 120 places.
     */
    public static final int CELL_COUNT = SIZE_X * SIZE_Y * SIZE_Z;

    /**
     * The seven ports are the five inputs, one output and one energy port.
     */
    public static final int PORT_COUNT = 7;
    public static final int INPUT_PORTS = 5;
    public static final int OUTPUT_PORTS = 1;
    public static final int ENERGY_PORTS = 1;

    public static final int MIN_INPUT_PORTS = 5;
    public static final int MIN_ENERGY_PORTS = 1;
    public static final int MAX_OUTPUT_PORTS = 1;

    /** The bounds of {@code dx} and the largest {@code dz}, relative to the controller. */
    public static final int MIN_DX = -(SIZE_X - 2);
    /**
     * dx runs from -8 to 1, which is ten places for SIZE_X. dz runs from 0 to 2, and dy from 0 to
     * SIZE_Y - 1.
     */
    public static final int MAX_DX = 1;
    public static final int MAX_DZ = SIZE_Z - 1;

    /**
     * The text has four blank-line-separated blocks of three lines with ten tokens each, the same
     * counts as SIZE_Y, SIZE_Z and SIZE_X.
     */
    static final String TEXT = """
            P  C  G  F  C  G  G  E  C  P
            I  C  C  C  C  C  C  C  C  O
            P  K  Di Wa Cr In Pu En Sm P

            P  C  C  C  C  C  C  C  C  P
            .  .  a  w  .  h  o  .  .  Q
            P  T  T  T  T  T  T  T  T  P

            P  A  A  A  A  A  A  A  A  P
            .  .  a  w  .  h  o  .  .  .
            P  V  V  V  V  V  V  V  V  P

            P  B  B  B  B  B  B  B  B  P
            B  .  .  .  .  .  .  .  .  B
            P  B  B  B  B  B  B  B  B  P
            """;

    /** Why a cell accepts what it does. */
    public enum Rule {
        /** Only the cell's own block. */
        EXACT,
        /** An accelerator or the cell's own block. */
        ACCELERATOR_OR_CASING,
        /** Air, glass or the cell's own block. */
        FREE,
        /** Air, glass, the cell's own block or a quantum module. */
        OPTIONAL_MODULE
    }

    /** What a cell is to the controller. */
    public enum Role {
        CONTROLLER,
        INPUT_PORT,
        OUTPUT_PORT,
        ENERGY_PORT,
        OTHER
    }

    /** A cell at {@code (dx, dy, dz)}; the controller sits at the origin. */
    public record Cell(int dx, int dy, int dz, Rule rule, String blockId, Role role) {}

    /**
     * Static fields initialise in textual order, and every static below reads CELLS. It must stay
     * above them, or they would see null.
     */
    private static final List<Cell> CELLS = parse(TEXT);

    /** Which special place a cell is, deciding what it accepts beyond its {@link Rule}. */
    public enum Choice {NONE, BACK, BACK_GLASS, END, END_OUTPUT}

    /** Each cell's choice, in cell order, computed once. */
    private static final List<Choice> CHOICES = CELLS.stream().map(RefineryTemplate::choiceOf).toList();

    /** How many cells have a choice other than {@link Choice#NONE}. */
    public static final int PORT_PLACES = (int) CHOICES.stream().filter(choice -> choice != Choice.NONE).count();

    /** The port cells as the parser finds them: what {@link #portCell} indexes. */
    private static final List<Cell> PORT_CELLS = TemplateParser.ports(CELLS);

    /** The module niche the parser finds. */
    private static final Cell MODULE_CELL = TemplateParser.moduleCell(CELLS);

    /** The {@link Choice#END_OUTPUT} cell. */
    private static final Cell OUTPUT_END_CELL = CELLS.stream()
            .filter(c -> choiceOf(c) == Choice.END_OUTPUT).findFirst().orElseThrow();

    /** Both places that accept a quantum module. */
    private static final List<Cell> MODULE_CELLS = List.of(OUTPUT_END_CELL, MODULE_CELL);

    /** How many cells are accelerator slots. */
    public static final int ACCELERATOR_SLOTS = (int) CELLS.stream()
            .filter(cell -> cell.rule() == Rule.ACCELERATOR_OR_CASING).count();

    private RefineryTemplate() {}

    public static List<Cell> cells() {
        // This is an unmodifiable list, so callers cannot change the template through it.
        return List.copyOf(CELLS);
    }

    /** Whether {@code cell} is one of the module places. */
    public static boolean isModuleCell(Cell cell) {
        // The identity checks match cells taken from this template. contains falls back to record
        // equality, so an equal Cell built elsewhere also matches.
        return cell == OUTPUT_END_CELL || cell == MODULE_CELL || MODULE_CELLS.contains(cell);
    }

    /** Every module place, the output end first and then the module niche. */
    public static List<Cell> moduleCells() {
        return MODULE_CELLS;
    }

    /** Whether the cell at {@code index} is one of the end places, which take items only. */
    public static boolean itemsOnly(int index) {
        // A negative index gives false, but an index past the last cell throws, as in choice.
        return index >= 0 && (CHOICES.get(index) == Choice.END || CHOICES.get(index) == Choice.END_OUTPUT);
    }

    public static Choice choice(int index) {
        return CHOICES.get(index);
    }

    /** Whether the cell at {@code index} is on the back row, where an energy port fits. */
    public static boolean holdsEnergy(int index) {
        // Unlike itemsOnly, a negative index throws here.
        Choice choice = choice(index);
        return choice == Choice.BACK || choice == Choice.BACK_GLASS;
    }

    /**
     * Only the grid position decides the choice; the rule and block id are not read.
     */
    public static Choice choiceOf(Cell cell) {
        // Back-row places on the ground layer take an energy port, and one layer up they also take
        // glass.
        if (isBackRow(cell)) {
            return cell.dy() == 0 ? Choice.BACK : Choice.BACK_GLASS;
        }
        // These are the two ends of the middle z row on the ground layer: dx 1 is END, and dx
        // MIN_DX (-8) is END_OUTPUT.
        if (cell.dz() == 1 && cell.dy() == 0) {
            if (cell.dx() == 1) {
                return Choice.END;
            }
            return cell.dx() == MIN_DX ? Choice.END_OUTPUT : Choice.NONE;
        }
        return Choice.NONE;
    }

    private static boolean isBackRow(Cell cell) {
        // dx runs from -7 to 0, leaving out the corner columns at MIN_DX and MAX_DX, and only the
        // two lowest layers count.
        return cell.dz() == 2 && cell.dx() <= 0 && cell.dx() > MIN_DX
                && (cell.dy() == 0 || cell.dy() == 1);
    }

    /** The port cell at {@code index}. */
    public static Cell portCell(int index) {
        return PORT_CELLS.get(index);
    }

    /**
     * The blocks accepted at {@code cell}, as full namespaced ids.
     */
    public static List<String> accepted(Cell cell) {
        String own = id(cell.blockId());
        String casing = id("ore_refinery_casing");
        String input = id("ore_refinery_input_port");
        String output = id("ore_refinery_output_port");
        String glass = id("ore_refinery_glass");
        String module = id("ore_refinery_module_quantum");
        // A special place's list replaces its Rule entirely, so its own block id is not consulted.
        // Only the back row takes an energy port, and of these places only END_OUTPUT takes a
        // quantum module.
        return switch (choiceOf(cell)) {
            case NONE -> byRule(cell.rule(), own, glass, module);
            case BACK -> List.of(casing, input, output, id("ore_refinery_energy_port"));
            case BACK_GLASS -> List.of(casing, glass, input, output, id("ore_refinery_energy_port"));
            case END -> List.of(casing, input, output);
            case END_OUTPUT -> List.of(casing, input, output, module);
        };
    }

    private static List<String> byRule(Rule rule, String own, String glass, String module) {
        return switch (rule) {
            case EXACT -> List.of(own);
            // The cell's own block stands in when no accelerator is fitted.
            case ACCELERATOR_OR_CASING -> List.of(id("ore_refinery_accelerator"), own);
            case FREE -> List.of(AIR, glass, own);
            case OPTIONAL_MODULE -> List.of(AIR, glass, own, module);
        };
    }

    private static String id(String blockId) {
        return NAMESPACE + ":" + blockId;
    }

    /** The module niche. */
    public static Cell moduleCell() { return MODULE_CELL; }

    /**
     * blockId must be a full namespaced id such as mekanismengineering:ore_refinery_casing; a bare
     * id never matches.
     */
    public static boolean accepts(Cell cell, String blockId) {
        return accepted(cell).contains(blockId);
    }

    /** Rotates an offset by {@code quarterTurns} quarter turns around the controller: the x part. */
    public static int rotX(int dx, int dz, int quarterTurns) {
        // & 3 wraps any count into 0 to 3, so -1 acts as 3 and 4 acts as 0. One turn maps (dx, dz)
        // to (-dz, dx).
        return switch (quarterTurns & 3) {
            case 0 -> dx;
            case 1 -> -dz;
            case 2 -> -dx;
            default -> dz;
        };
    }

    /** The z part of the rotation {@link #rotX} describes. */
    public static int rotZ(int dx, int dz, int quarterTurns) {
        return switch (quarterTurns & 3) {
            case 0 -> dz;
            case 1 -> dx;
            case 2 -> -dz;
            default -> -dx;
        };
    }

    /** The grid&rsquo;s inclusive bounding box as {@code {minX, 0, minZ, maxX, SIZE_Y - 1, maxZ}} for the facing. */
    public static int[] box(int quarterTurns) {
        // Rotating two opposite corners and taking their min and max gives the rotated box. Turn 0
        // gives {-8, 0, 0, 1, 3, 2}, and turn 1 gives {-2, 0, -8, 0, 3, 1}.
        int ax = rotX(MIN_DX, 0, quarterTurns);
        int az = rotZ(MIN_DX, 0, quarterTurns);
        int bx = rotX(MAX_DX, MAX_DZ, quarterTurns);
        int bz = rotZ(MAX_DX, MAX_DZ, quarterTurns);
        return new int[]{Math.min(ax, bx), 0, Math.min(az, bz),
                Math.max(ax, bx), SIZE_Y - 1, Math.max(az, bz)};
    }

    /** Whether a cell is on the box&rsquo;s surface. */
    public static boolean onSurface(Cell cell) {
        // This works on unrotated grid offsets, and a place on any of the six faces counts.
        return cell.dy() == 0 || cell.dy() == SIZE_Y - 1 || cell.dz() == 0 || cell.dz() == MAX_DZ
                || cell.dx() == MIN_DX || cell.dx() == MAX_DX;
    }

    /** Whether an offset lies inside the frame&rsquo;s box. */
    public static boolean inBox(int dx, int dy, int dz) {
        // This also uses unrotated offsets. Any dz below 0 lies outside.
        return dx >= MIN_DX && dx <= MAX_DX
                && dy >= 0 && dy < SIZE_Y
                && dz >= 0 && dz <= MAX_DZ;
    }

    static List<Cell> parse(String text) {
        return TemplateParser.parse(text);
    }
}
