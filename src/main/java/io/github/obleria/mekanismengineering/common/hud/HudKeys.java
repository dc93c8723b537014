/*
 * Holds the translation keys that HUD rows are built from, as string constants, and groups them
 * into two immutable lists. NEW holds every key under the hud.mekanismengineering. prefix, in the
 * order they are declared. REUSED holds the gui.mekanismengineering. keys that the HUD shares with
 * screens. Row builders such as HudMinerLines and HudLines pass these keys to HudRows and
 * HudRow.Bar, together with their HudArg values. MINER_CAUSE, WATER, LAVA and
 * FORGE_ERROR_MISSING_FAMILY are in neither list.
 */
package io.github.obleria.mekanismengineering.common.hud;

import java.util.List;

/** Translation keys the HUD rows are built from. */
public final class HudKeys {
    /**
     * The private constructor keeps this a holder of static constants only.
     */
    private HudKeys() {}

    /**
     * Shared prefix for the HUD's own keys. Because P is a constant variable, each P + suffix
     * below folds into a compile-time constant.
     */
    private static final String P = "hud.mekanismengineering.";
    /**
     * This key and the GUI keys down to MODE_WEIGHTED are listed in REUSED, not NEW, because they
     * belong to the GUI namespace.
     */
    public static final String NO_FREQUENCY = "gui.mekanismengineering.quantum.no_frequency";
    /**
     * The three security levels are kept side by side so that a row can pick one by level. All
     * three are in REUSED.
     */
    public static final String SECURITY_PUBLIC = "gui.mekanismengineering.receiver.public";
    public static final String SECURITY_TRUSTED = "gui.mekanismengineering.receiver.trusted";
    public static final String SECURITY_PRIVATE = "gui.mekanismengineering.receiver.private";
    /**
     * The two distributor modes, both reused from the distributor screen.
     */
    public static final String MODE_BALANCED = "gui.mekanismengineering.distributor.mode.balanced";
    public static final String MODE_WEIGHTED = "gui.mekanismengineering.distributor.mode.weighted";
    /**
     * This is a prefix rather than a full key, so it ends with a dot. HudMinerLines appends
     * qdm.reason().key() to it, which means each MiningBlockReason shown other than NONE needs a
     * matching full key.
     */
    public static final String MINER_CAUSE = "gui.mekanismengineering.companion.blocked.";
    /**
     * Vanilla block names. They are listed in neither NEW nor REUSED.
     */
    public static final String WATER = "block.minecraft.water";
    public static final String LAVA = "block.minecraft.lava";
    /**
     * From here down to REFINERY_MODULE_QIO, every key is built from P and appears in NEW in this
     * same order. A new P key must be added to NEW as well.
     */
    public static final String DETAILS = P + "details";
    /**
     * A generic one-argument line. HudMinerLines fills it with either an item argument or a
     * literal label, one per shown filter.
     */
    public static final String LINE = P + "line";
    /**
     * HudLines shows this key, muted, as the only row for a Restricted snapshot.
     */
    public static final String RESTRICTED = P + "restricted";
    public static final String UNAVAILABLE = P + "unavailable";
    public static final String FREQUENCY = P + "frequency";
    public static final String FREQUENCY_ACCESS = P + "frequency.access";
    public static final String ENERGY = P + "energy";
    /**
     * The stock family has a plain, an almost-full and a full variant of one row.
     */
    public static final String EMPTY = P + "empty";
    public static final String STOCK = P + "stock";
    public static final String STOCK_ALMOST_FULL = P + "stock.almost_full";
    public static final String STOCK_FULL = P + "stock.full";
    /**
     * The fraction family comes in three variants: a plain one, one for millibuckets and one for
     * item counts.
     */
    public static final String FRACTION = P + "fraction";
    public static final String FRACTION_MB = P + "fraction.mb";
    public static final String FRACTION_ITEMS = P + "fraction.items";
    /**
     * Takes a single number. HudMinerLines uses it as the label of the progress bar, whose value
     * is that same percent.
     */
    public static final String PERCENT = P + "percent";
    /**
     * Takes a single number, the count of entries beyond what a row shows. HudMinerLines passes
     * the enabled filters minus the icons drawn.
     */
    public static final String MORE = P + "more";
    public static final String UPGRADES = P + "upgrades";
    /**
     * The chargepad keys for its three states.
     */
    public static final String CHARGEPAD_CHARGING = P + "chargepad.charging";
    public static final String CHARGEPAD_EMPTY = P + "chargepad.empty";
    public static final String CHARGEPAD_READY = P + "chargepad.ready";
    public static final String RQE_LOCKED = P + "rqe.locked";
    /**
     * The pump keys, with on and off variants for the stabilizer.
     */
    public static final String PUMP_INPUT_RATE = P + "pump.input_rate";
    public static final String PUMP_STABILIZER_ON = P + "pump.stabilizer.on";
    public static final String PUMP_STABILIZER_OFF = P + "pump.stabilizer.off";
    /**
     * The constructor keys for its kind, its progress and what it is missing.
     */
    public static final String CONSTRUCTOR_KIND = P + "constructor.kind";
    public static final String CONSTRUCTOR_PROGRESS = P + "constructor.progress";
    public static final String CONSTRUCTOR_MISSING = P + "constructor.missing";
    public static final String SYNTH_NOMINAL = P + "synthesizer.nominal";
    /**
     * The forge keys. The GUI warning below them is package-private and is not listed in REUSED.
     */
    public static final String FORGE_MAX = P + "forge.max";
    public static final String FORGE_LINES = P + "forge.lines";
    public static final String FORGE_PROGRESS = P + "forge.progress";
    public static final String FORGE_ALLOY = P + "forge.alloy";
    public static final String FORGE_MISSING = P + "forge.missing";
    /** The forge GUI's missing-family warning, reused by the HUD. */
    static final String FORGE_ERROR_MISSING_FAMILY = "gui.mekanismengineering.forge.error.missing_family";
    /**
     * The overclocker keys, with a speed row, its limited variant and an energy row.
     */
    public static final String OVERCLOCKER_SPEED = P + "overclocker.speed";
    public static final String OVERCLOCKER_SPEED_LIMITED = P + "overclocker.speed_limited";
    public static final String OVERCLOCKER_ENERGY = P + "overclocker.energy";
    /**
     * The plant keys, including a waiting state and an overflow count.
     */
    public static final String PLANT_LINES = P + "plant.lines";
    public static final String PLANT_MODULES = P + "plant.modules";
    public static final String PLANT_WAITING = P + "plant.waiting";
    public static final String PLANT_MORE = P + "plant.more";
    /**
     * The distributor keys: its modes, on and off variants for the atomic setting, and its
     * outputs. A single key covers an empty controller.
     */
    public static final String DISTRIBUTOR_MODES = P + "distributor.modes";
    public static final String DISTRIBUTOR_ATOMIC_ON = P + "distributor.atomic.on";
    public static final String DISTRIBUTOR_ATOMIC_OFF = P + "distributor.atomic.off";
    public static final String DISTRIBUTOR_OUTPUTS = P + "distributor.outputs";
    public static final String CONTROLLER_EMPTY = P + "controller.empty";
    /**
     * Candidates for the miner's headline. state() and finished() pick exactly one of READY,
     * SEARCHING, MINING, PAUSED, NO_TARGET(_PARTIAL) or DONE(_PARTIAL) for each snapshot.
     */
    public static final String QDM_READY = P + "qdm.ready";
    public static final String QDM_SEARCHING = P + "qdm.searching";
    public static final String QDM_MINING = P + "qdm.mining";
    public static final String QDM_PAUSED = P + "qdm.paused";
    public static final String QDM_NO_TARGET = P + "qdm.no_target";
    /**
     * The _PARTIAL variants of no-target and done are chosen when qdm.complete() is false.
     */
    public static final String QDM_NO_TARGET_PARTIAL = P + "qdm.no_target_partial";
    public static final String QDM_DONE = P + "qdm.done";
    public static final String QDM_DONE_PARTIAL = P + "qdm.done_partial";
    /**
     * Shown only when inverse mode is on and at least one filter is enabled. With inverse on and
     * no filters, neither this key nor NO_FILTER appears.
     */
    public static final String QDM_EXCLUDING = P + "qdm.excluding";
    public static final String QDM_NO_FILTER = P + "qdm.no_filter";
    /**
     * Chosen by the remaining count: 1 picks LEFT_ONE, and any higher count picks LEFT_MANY. Both
     * take that count as their argument.
     */
    public static final String QDM_LEFT_ONE = P + "qdm.left.one";
    public static final String QDM_LEFT_MANY = P + "qdm.left.many";
    /**
     * Shows the search's total as a number, in the detail view only.
     */
    public static final String QDM_FOUND = P + "qdm.found";
    /**
     * Both zone keys take three numbers in order: radius, minY and maxY. silkTouch selects the
     * _SILK one.
     */
    public static final String QDM_ZONE = P + "qdm.zone";
    public static final String QDM_ZONE_SILK = P + "qdm.zone.silk";
    /**
     * The refinery keys cover the formed state, capacity, accelerators, expected output, mode,
     * ejection counts and per-module states.
     */
    public static final String REFINERY_FORMED_RUNNING = P + "refinery.formed.running";
    public static final String REFINERY_FORMED_WAITING = P + "refinery.formed.waiting";
    public static final String REFINERY_FORMED = P + "refinery.formed";
    public static final String REFINERY_CAP = P + "refinery.cap";
    public static final String REFINERY_ACCELERATORS = P + "refinery.accelerators";
    public static final String REFINERY_EXPECTED = P + "refinery.expected";
    public static final String REFINERY_SEE_JEI = P + "refinery.see_jei";
    public static final String REFINERY_MODE = P + "refinery.mode";
    public static final String REFINERY_MODE_ITEMS = P + "refinery.mode.items";
    public static final String REFINERY_MODE_FLUIDS = P + "refinery.mode.fluids";
    public static final String REFINERY_MODE_GASES = P + "refinery.mode.gases";
    public static final String REFINERY_CONFIGURATOR = P + "refinery.configurator";
    public static final String REFINERY_NOT_PART = P + "refinery.not_part";
    public static final String REFINERY_EJECTS_ONE = P + "refinery.ejects.one";
    public static final String REFINERY_EJECTS_MANY = P + "refinery.ejects.many";
    public static final String REFINERY_EJECTS_NONE = P + "refinery.ejects.none";
    public static final String REFINERY_WAITING = P + "refinery.waiting";
    public static final String REFINERY_MODULE_OUTPUT = P + "refinery.module.output";
    public static final String REFINERY_MODULE_NO_DESTINATION = P + "refinery.module.no_destination";
    public static final String REFINERY_MODULE_BUFFER = P + "refinery.module.buffer";
    public static final String REFINERY_MODULE_FULL = P + "refinery.module.full";
    public static final String REFINERY_MODULE_OFF = P + "refinery.module.off";
    /**
     * The two module kinds, which are the last entries in NEW.
     */
    public static final String REFINERY_MODULE_QUANTUM = P + "refinery.module.kind.quantum";
    public static final String REFINERY_MODULE_QIO = P + "refinery.module.kind.qio";
    /**
     * From here on, the refinery GUI keys, from the incomplete message to the failure reasons, are
     * all in REUSED.
     */
    public static final String REFINERY_INCOMPLETE = "gui.mekanismengineering.refinery.incomplete";
    public static final String REFINERY_PORT_TAKEN = "gui.mekanismengineering.refinery.failure.port_taken";
    public static final String REFINERY_PORT_COUNT = "gui.mekanismengineering.refinery.failure.port_count";
    public static final String REFINERY_PORT_MODE = "gui.mekanismengineering.refinery.failure.port_mode";
    public static final String REFINERY_MODULE_PLACE = "gui.mekanismengineering.refinery.failure.module_place";
    public static final String REFINERY_MODULE_COUNT = "gui.mekanismengineering.refinery.failure.module_count";
    public static final String REFINERY_OVERLAP = "gui.mekanismengineering.refinery.failure.overlap";
    public static final String REFINERY_MISSING_FOR = "gui.mekanismengineering.refinery.missing_for";

    /** The HUD's own keys, in declaration order. */
    public static final List<String> NEW = List.of(DETAILS, LINE, RESTRICTED, UNAVAILABLE,
            FREQUENCY, FREQUENCY_ACCESS, ENERGY, EMPTY, STOCK, STOCK_ALMOST_FULL, STOCK_FULL,
            FRACTION, FRACTION_MB, FRACTION_ITEMS, PERCENT, MORE, UPGRADES,
            CHARGEPAD_CHARGING, CHARGEPAD_EMPTY, CHARGEPAD_READY, RQE_LOCKED,
            PUMP_INPUT_RATE, PUMP_STABILIZER_ON, PUMP_STABILIZER_OFF,
            CONSTRUCTOR_KIND, CONSTRUCTOR_PROGRESS, CONSTRUCTOR_MISSING,
            SYNTH_NOMINAL, FORGE_MAX, FORGE_LINES, FORGE_PROGRESS, FORGE_ALLOY, FORGE_MISSING,
            OVERCLOCKER_SPEED, OVERCLOCKER_SPEED_LIMITED, OVERCLOCKER_ENERGY,
            PLANT_LINES, PLANT_MODULES, PLANT_WAITING, PLANT_MORE,
            DISTRIBUTOR_MODES, DISTRIBUTOR_ATOMIC_ON, DISTRIBUTOR_ATOMIC_OFF, DISTRIBUTOR_OUTPUTS,
            CONTROLLER_EMPTY,
            QDM_READY, QDM_SEARCHING, QDM_MINING, QDM_PAUSED, QDM_NO_TARGET, QDM_NO_TARGET_PARTIAL,
            QDM_DONE, QDM_DONE_PARTIAL, QDM_EXCLUDING, QDM_NO_FILTER, QDM_LEFT_ONE, QDM_LEFT_MANY,
            QDM_FOUND, QDM_ZONE, QDM_ZONE_SILK,
            REFINERY_FORMED_RUNNING, REFINERY_FORMED_WAITING, REFINERY_FORMED,
            REFINERY_CAP, REFINERY_ACCELERATORS, REFINERY_EXPECTED, REFINERY_SEE_JEI,
            REFINERY_MODE, REFINERY_MODE_ITEMS, REFINERY_MODE_FLUIDS, REFINERY_MODE_GASES,
            REFINERY_CONFIGURATOR, REFINERY_NOT_PART,
            REFINERY_EJECTS_ONE, REFINERY_EJECTS_MANY, REFINERY_EJECTS_NONE, REFINERY_WAITING,
            REFINERY_MODULE_OUTPUT, REFINERY_MODULE_NO_DESTINATION, REFINERY_MODULE_BUFFER,
            REFINERY_MODULE_FULL, REFINERY_MODULE_OFF, REFINERY_MODULE_QUANTUM, REFINERY_MODULE_QIO);

    /** The GUI keys the HUD reuses. */
    public static final List<String> REUSED = List.of(NO_FREQUENCY,
            SECURITY_PUBLIC, SECURITY_TRUSTED, SECURITY_PRIVATE,
            MODE_BALANCED, MODE_WEIGHTED,
            REFINERY_INCOMPLETE,
            REFINERY_PORT_TAKEN, REFINERY_PORT_COUNT, REFINERY_PORT_MODE,
            REFINERY_MODULE_PLACE, REFINERY_MODULE_COUNT, REFINERY_OVERLAP, REFINERY_MISSING_FOR);
}
