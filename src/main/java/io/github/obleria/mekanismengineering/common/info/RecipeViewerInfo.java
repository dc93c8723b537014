package io.github.obleria.mekanismengineering.common.info;

import io.github.obleria.mekanismengineering.common.refinery.RefineryBlockIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

/**
 * The data behind the "what does this item do" description pages shown in the
 * recipe viewer: one sheet per item, split into sections (what the item is for,
 * where it comes from, what it yields, what is worth knowing, and a craft line
 * where one is given), each line under its own lang key, with the real numbers
 * referenced as {@link Figure}s instead of baked-in digits.
 */
public final class RecipeViewerInfo {

    /** Lang-key prefix of every page key. */
    public static final String KEY_PREFIX = "jei.mekanismengineering.";

    /** The single craft line every CRAFT section shares. */
    public static final String CRAFT_KEY = KEY_PREFIX + "info.craft";

    /** What kind of number a {@link Figure} is, which decides how it is formatted. */
    public enum Kind { INTEGER, DECIMAL, ENERGY }

    /** A number that appears on the pages. */
    public enum Figure {
        UPGRADE_RADIUS(Kind.INTEGER),
        UPGRADE_STOCK(Kind.INTEGER),
        DISTRIBUTOR_SLOTS(Kind.INTEGER),
        SYNTH_TANK(Kind.INTEGER),
        PLANT_LINES(Kind.INTEGER),
        PLANT_BUFFER_SLOTS(Kind.INTEGER),
        PLANT_TANK(Kind.INTEGER),
        MAX_MODULES(Kind.INTEGER),
        HYDRO_RATE(Kind.INTEGER),
        HYDRO_ENERGY(Kind.ENERGY),
        MAGMA_RATE(Kind.INTEGER),
        MAGMA_ENERGY(Kind.ENERGY),
        RECEIVER_BASIC(Kind.ENERGY),
        RECEIVER_ADVANCED(Kind.ENERGY),
        RECEIVER_ELITE(Kind.ENERGY),
        RECEIVER_ULTIMATE(Kind.ENERGY),
        COMPANION_CAPACITY(Kind.ENERGY),
        COMPANION_RATE(Kind.ENERGY),
        RELOCATION_COST(Kind.ENERGY),
        PUMP_TANK(Kind.INTEGER),
        PUMP_RADIUS(Kind.INTEGER),
        DIGITAL_PUMP_RADIUS(Kind.INTEGER),
        DIGITAL_PUMP_CAPACITY(Kind.INTEGER),
        STABILIZED_SHARE(Kind.DECIMAL),
        STABILIZER_MULTIPLIER(Kind.DECIMAL),
        STABILIZER_MIN_ENERGY(Kind.ENERGY),
        CHARGEPAD_STORE(Kind.ENERGY),
        CHARGEPAD_RATE(Kind.ENERGY),
        QDM_RADIUS(Kind.INTEGER),
        QDM_BLOCKS(Kind.INTEGER),
        QDM_SPEED(Kind.DECIMAL),
        QDM_ENERGY(Kind.DECIMAL),
        TELEPORTER_CAPACITY(Kind.ENERGY),
        TELEPORTER_RATE(Kind.ENERGY),
        TELEPORTER_COST_FREQUENCY(Kind.DECIMAL),
        TELEPORTER_COST_COORDINATES(Kind.DECIMAL),
        TELEPORTER_COST_RANDOM(Kind.DECIMAL),
        TELEPORTER_RANDOM_MIN(Kind.INTEGER),
        TELEPORTER_RANDOM_MAX(Kind.INTEGER),
        REFINERY_WATER_TANK(Kind.INTEGER),
        REFINERY_ACID_TANK(Kind.INTEGER),
        REFINERY_CHLORIDE_TANK(Kind.INTEGER),
        REFINERY_OXYGEN_TANK(Kind.INTEGER),
        OVERCLOCKER_BASIC(Kind.INTEGER),
        OVERCLOCKER_ADVANCED(Kind.INTEGER),
        OVERCLOCKER_ELITE(Kind.INTEGER),
        OVERCLOCKER_ULTIMATE(Kind.INTEGER),
        OVERCLOCKER_SUPRAQUANTUM(Kind.INTEGER),
        OVERCLOCKER_CEILING(Kind.INTEGER),
        QDTO_MAX_RADIUS(Kind.INTEGER),
        CONSTRUCTOR_ENERGY(Kind.ENERGY),
        CONSTRUCTOR_BUDGET(Kind.INTEGER),
        CONSTRUCTOR_BUDGET_CAP(Kind.INTEGER);

        private final Kind kind;

        Figure(Kind kind) {
            this.kind = kind;
        }

        /** What kind of number this is, so the line can give it the right format. */
        public Kind kind() {
            return kind;
        }
    }

    /** What a part of a page is for. */
    public enum Section {
        /** What the item is for. */
        ROLE,
        /** Where it comes from. */
        SUPPLY,
        /** What it produces or accepts. */
        RESULT,
        /** Things worth knowing about it. */
        KNOW,
        /** How to craft it. */
        CRAFT;

        /** Lower-case name used in the lang keys. */
        public String id() {
            // Locale.ROOT keeps the lower-casing, and so the keys, independent of the JVM's
            // default locale.
            return name().toLowerCase(Locale.ROOT);
        }

        /** Lang key of the section's heading. */
        public String headingKey() {
            // For KNOW this gives "jei.mekanismengineering.info.heading.know", and the same key is
            // shared by every sheet.
            return KEY_PREFIX + "info.heading." + id();
        }
    }

    /** One page line: its lang key and the figures filled into it. */
    public record Line(String key, List<Figure> figures) {
        public Line {
            // Copying makes the list unmodifiable even when the caller passed a mutable one, and
            // it rejects null figures.
            figures = List.copyOf(figures);
        }
    }

    /** One section of a page: its kind, then the lines (possibly empty). */
    public record Part(Section section, List<Line> lines) {
        public Part {
            // Copying keeps the part immutable regardless of the list it was built from.
            lines = List.copyOf(lines);
        }
    }

    /** One item's page source: the item id and its parts in order. */
    public record Sheet(String item, List<Part> parts) {
        public Sheet {
            // Copying keeps the sheet immutable regardless of the list it was built from.
            parts = List.copyOf(parts);
        }

        /** Whether this item carries the given section. */
        public boolean has(Section section) {
            // A section counts as present even when its part has no lines.
            return parts.stream().anyMatch(part -> part.section() == section);
        }

        /** True when any line carries a figure. */
        public boolean hasFigures() {
            // This is false for a sheet whose lines all carry no figures, such as
            // quantum_network_controller.
            return parts.stream()
                    .flatMap(part -> part.lines().stream())
                    .anyMatch(line -> !line.figures().isEmpty());
        }
    }

    // --- Sheets, grouped by family ---

    /** Machine and item pages. */
    private static final List<Sheet> MACHINES = List.of(
            sheet("precision_upgrade_controller",
                    s(Section.ROLE, f()),
                    s(Section.SUPPLY, f()),
                    s(Section.RESULT, f()),
                    s(Section.KNOW, f(), f(), f(Figure.UPGRADE_RADIUS, Figure.UPGRADE_STOCK))),

            sheet("precision_logistical_distributor",
                    s(Section.ROLE, f()),
                    s(Section.SUPPLY, f()),
                    s(Section.RESULT, f()),
                    s(Section.KNOW, f(Figure.DISTRIBUTOR_SLOTS), f(), f())),

            sheet("petrogenic_synthesizer",
                    s(Section.ROLE, f()),
                    s(Section.SUPPLY, f(), f()),
                    s(Section.RESULT, f()),
                    s(Section.KNOW, f(Figure.SYNTH_TANK), f(), f()),
                    s(Section.CRAFT, f())),

            sheet("petrogenic_synthesis_plant",
                    s(Section.ROLE, f(Figure.PLANT_LINES)),
                    s(Section.SUPPLY, f(), f()),
                    s(Section.RESULT, f(Figure.PLANT_LINES, Figure.PLANT_BUFFER_SLOTS)),
                    s(Section.KNOW, f(Figure.PLANT_TANK), f(Figure.MAX_MODULES, Figure.MAX_MODULES), f()),
                    s(Section.CRAFT, f())),

            sheet("hydro_condenser_upgrade",
                    s(Section.ROLE, f()),
                    s(Section.SUPPLY, f()),
                    s(Section.RESULT, f()),
                    s(Section.KNOW, f(Figure.MAX_MODULES), f(Figure.HYDRO_RATE, Figure.HYDRO_ENERGY), f(), f())),

            sheet("basic_quantum_energy_receiver",
                    s(Section.ROLE, f()),
                    s(Section.SUPPLY, f()),
                    s(Section.RESULT, f()),
                    s(Section.KNOW, f(Figure.RECEIVER_BASIC), f(), f())),

            sheet("advanced_quantum_energy_receiver",
                    s(Section.ROLE, f()),
                    s(Section.SUPPLY, f()),
                    s(Section.RESULT, f()),
                    s(Section.KNOW, f(Figure.RECEIVER_ADVANCED), f(), f()),
                    s(Section.CRAFT, f())),

            sheet("elite_quantum_energy_receiver",
                    s(Section.ROLE, f()),
                    s(Section.SUPPLY, f()),
                    s(Section.RESULT, f()),
                    s(Section.KNOW, f(Figure.RECEIVER_ELITE), f(), f()),
                    s(Section.CRAFT, f())),

            sheet("ultimate_quantum_energy_receiver",
                    s(Section.ROLE, f()),
                    s(Section.SUPPLY, f()),
                    s(Section.RESULT, f()),
                    s(Section.KNOW, f(Figure.RECEIVER_ULTIMATE), f(), f()),
                    s(Section.CRAFT, f())),

            sheet("digital_miner_surveyor",
                    s(Section.ROLE, f()),
                    s(Section.SUPPLY, f()),
                    s(Section.RESULT, f()),
                    s(Section.KNOW, f(), f(Figure.COMPANION_CAPACITY, Figure.COMPANION_RATE, Figure.RELOCATION_COST), f())),

            sheet("quantum_network_controller",
                    s(Section.ROLE, f()),
                    s(Section.SUPPLY, f()),
                    s(Section.RESULT, f()),
                    s(Section.KNOW, f(), f(), f())),

            sheet("guide_book",
                    s(Section.ROLE, f()),
                    s(Section.SUPPLY, f()),
                    s(Section.RESULT, f()),
                    s(Section.KNOW, f())),

            sheet("quantum_network_tablet",
                    s(Section.ROLE, f()),
                    s(Section.SUPPLY, f()),
                    s(Section.RESULT, f()),
                    s(Section.KNOW, f(), f())),

            sheet("quantum_fluid_pump",
                    s(Section.ROLE, f()),
                    s(Section.SUPPLY, f()),
                    s(Section.RESULT, f()),
                    s(Section.KNOW, f(Figure.PUMP_TANK, Figure.PUMP_RADIUS), f(), f()),
                    s(Section.CRAFT, f())),

            sheet("quantum_digital_pump",
                    s(Section.ROLE, f()),
                    s(Section.SUPPLY, f()),
                    s(Section.RESULT, f()),
                    s(Section.KNOW, f(Figure.DIGITAL_PUMP_CAPACITY, Figure.DIGITAL_PUMP_RADIUS), f(), f()),
                    s(Section.CRAFT, f())),

            sheet("precision_multiblock_constructor",
                    s(Section.ROLE, f()),
                    s(Section.SUPPLY, f()),
                    s(Section.RESULT, f()),
                    s(Section.KNOW, f(Figure.CONSTRUCTOR_ENERGY, Figure.CONSTRUCTOR_BUDGET, Figure.CONSTRUCTOR_BUDGET_CAP), f(), f())),

            sheet("quantum_chargepad",
                    s(Section.ROLE, f()),
                    s(Section.SUPPLY, f()),
                    s(Section.RESULT, f()),
                    s(Section.KNOW, f(Figure.CHARGEPAD_STORE, Figure.CHARGEPAD_RATE), f(), f()),
                    s(Section.CRAFT, f())),

            sheet("radioactive_quantum_entangloporter",
                    s(Section.ROLE, f()),
                    s(Section.SUPPLY, f()),
                    s(Section.RESULT, f()),
                    s(Section.KNOW, f(), f(), f())),

            sheet("quantum_digital_miner",
                    s(Section.ROLE, f()),
                    s(Section.SUPPLY, f()),
                    s(Section.RESULT, f()),
                    s(Section.KNOW, f(Figure.QDM_RADIUS, Figure.QDM_BLOCKS), f(Figure.QDM_SPEED, Figure.QDM_ENERGY), f()),
                    s(Section.CRAFT, f())),

            sheet("source_stabilizer_upgrade",
                    s(Section.ROLE, f()),
                    s(Section.SUPPLY, f()),
                    s(Section.RESULT, f()),
                    s(Section.KNOW, f(), f(Figure.STABILIZED_SHARE, Figure.STABILIZER_MULTIPLIER, Figure.STABILIZER_MIN_ENERGY))),

            sheet("magma_synthesizer_upgrade",
                    s(Section.ROLE, f()),
                    s(Section.SUPPLY, f()),
                    s(Section.RESULT, f()),
                    s(Section.KNOW, f(Figure.MAX_MODULES), f(Figure.MAGMA_RATE, Figure.MAGMA_ENERGY), f(), f())),

            sheet("quantum_portable_teleporter",
                    s(Section.ROLE, f()),
                    s(Section.SUPPLY, f()),
                    s(Section.RESULT, f()),
                    s(Section.KNOW, f(Figure.TELEPORTER_CAPACITY, Figure.TELEPORTER_RATE),
                            f(Figure.TELEPORTER_COST_FREQUENCY, Figure.TELEPORTER_COST_COORDINATES, Figure.TELEPORTER_COST_RANDOM),
                            f(Figure.TELEPORTER_RANDOM_MIN, Figure.TELEPORTER_RANDOM_MAX))));

    /** One sheet per ore refinery block id; the tank blocks carry their capacity on the first KNOW line. */
    private static final List<Sheet> REFINERY = RefineryBlockIds.ALL.stream()
            .map(id -> sheet(id,
                    s(Section.ROLE, f()),
                    s(Section.SUPPLY, f()),
                    s(Section.RESULT, f()),
                    s(Section.KNOW, tankFigures(id), f())))
            .toList();

    /** Capacidade do tanque de cada bloco de tanque do refino; qualquer outro id fica sem número. */
    private static Figure[] tankFigures(String id) {
        // Matching is by exact id string. A tank id renamed in RefineryBlockIds falls through to
        // the default and silently loses its capacity figure. A null id throws rather than
        // reaching the default.
        return switch (id) {
            case "ore_refinery_tank_water" -> f(Figure.REFINERY_WATER_TANK);
            case "ore_refinery_tank_sulfuric_acid" -> f(Figure.REFINERY_ACID_TANK);
            case "ore_refinery_tank_hydrogen_chloride" -> f(Figure.REFINERY_CHLORIDE_TANK);
            case "ore_refinery_tank_oxygen" -> f(Figure.REFINERY_OXYGEN_TANK);
            // Any other id: no figure.
            default -> f();
        };
    }

    /**
     * This field must stay below MACHINES and REFINERY, because static fields initialise in text
     * order. Declared above them, it would read null and throw during class init. Items are not
     * checked for uniqueness, so an id listed twice yields two sheets with identical keys.
     */
    private static final List<Sheet> SHEETS = List.copyOf(Stream.of(
                    MACHINES,
                    REFINERY,
                    AlloyForgeInfo.sheets(),
                    CircuitForgeInfo.sheets(),
                    OverclockerInfo.sheets())
            .flatMap(Collection::stream)
            .toList());

    /**
     * Holds only static data and helpers, so it is never instantiated.
     */
    private RecipeViewerInfo() {
    }

    /** Every sheet, machines first, then the refinery and the other families. */
    public static List<Sheet> sheets() {
        // The list is unmodifiable and is built once. It holds machines, then refinery blocks,
        // then the alloy forge, circuit forge and overclocker families.
        return SHEETS;
    }

    /**
     * One section of a page, not yet keyed: its kind, then each line as the figures
     * it carries, keyed once assembled by {@link #sheet}. The line arrays compare by content.
     */
    record Draft(Section section, Figure[][] lines) {
        @Override
        public boolean equals(Object other) {
            // A record with an array component would compare the arrays by reference, so two
            // drafts with the same figures would differ. deepEquals compares the nested figure
            // arrays by content.
            return other instanceof Draft d && (section == d.section && Arrays.deepEquals(lines, d.lines));
        }

        @Override
        public int hashCode() {
            // This hashes the arrays by content so it agrees with equals. Equal drafts give equal
            // hashes.
            return 31 * section.hashCode() + Arrays.deepHashCode(lines);
        }

        @Override
        public String toString() {
            // Without this override, the arrays would print as identity hashes instead of their
            // figures.
            return "Draft[section=" + section + ", lines=" + Arrays.deepToString(lines) + "]";
        }
    }

    /** Section shorthand. */
    static Draft s(Section section, Figure[]... lines) {
        // Called with no lines, this gives an empty part, which a section is allowed to have.
        return new Draft(section, lines);
    }

    /** Line shorthand: the figures the line carries. */
    static Figure[] f(Figure... figures) {
        // Returns the varargs array itself. Called with no figures, it gives an empty array, which
        // means a line with no numbers.
        return figures;
    }

    /**
     * Builds an item's page: every line gets its own key, numbered from 1 within
     * its section (e.g. {@code info.guide_book.role.1}), except CRAFT lines, which
     * all share {@link #CRAFT_KEY}.
     */
    static Sheet sheet(String item, Draft... drafts) {
        List<Part> parts = new ArrayList<>();
        for (Draft draft : drafts) {
            List<Line> lines = new ArrayList<>();
            for (int i = 0; i < draft.lines().length; i++) {
                // Every CRAFT line gets the same key whatever its index, so a CRAFT section with
                // two lines would show the same text twice. Each sheet here gives CRAFT exactly
                // one line.
                String key = draft.section() == Section.CRAFT
                        ? CRAFT_KEY
                        : KEY_PREFIX + "info." + item + "." + draft.section().id() + "." + (i + 1);
                // Copying the varargs array detaches the line from it, so later changes to the
                // array cannot reach the page. List.copyOf also rejects a null figure here, which
                // fails while this class is being initialised.
                lines.add(new Line(key, List.copyOf(Arrays.asList(draft.lines()[i]))));
            }
            // Part copies the list again, so later changes to this local list never reach the
            // page.
            parts.add(new Part(draft.section(), List.copyOf(lines)));
        }
        return new Sheet(item, List.copyOf(parts));
    }
}
