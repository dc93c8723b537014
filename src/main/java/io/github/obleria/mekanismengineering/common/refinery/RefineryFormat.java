package io.github.obleria.mekanismengineering.common.refinery;

/**
 * Fixed shape and persisted keys of the ore refinery multiblock.
 */
public final class RefineryFormat {

    /**
     * Holds constants and static helpers only, so it is never instantiated.
     */
    private RefineryFormat() {}

    /** Key of the persisted format version. */
    public static final String FORMAT_KEY = "QorFormat";

    /** Packet and save format version. */
    public static final int FORMAT = 1;

    /** Persisted job: no job, or a running job {@link RefineryJob} advances. */
    public static final String JOB_KEY = "QorJob";
    public static final String JOB_SLOT_KEY = "Slot";
    public static final String JOB_PROGRESS_KEY = "Progress";
    public static final String JOB_ENERGY_KEY = "EnergyPaid";
    public static final String JOB_MULTIPLIER_KEY = "Multiplier";

    /** Multiplier used when none is saved or the saved one is out of range. */
    public static final int DEFAULT_MULTIPLIER = 2;

    /** Persisted best-tier flag. */
    public static final String BEST_TIER_KEY = "QorBestTier";

    /** Persisted always-run flag. */
    public static final String ALWAYS_RUN_KEY = "QorAlwaysRun";
    /** Persisted level cap. */
    public static final String LEVEL_CAP_KEY = "QorLevelCap";

    /** Persisted pacing of a job. */
    public static final String JOB_ITEMS_KEY = "Items";
    public static final String JOB_TICKS_KEY = "Ticks";
    public static final String JOB_ENERGY_TOTAL_KEY = "EnergyTotal";

    /** Persisted module selection. */
    public static final String MODULE_KEY = "QorModule";
    public static final String MODULE_DESTINATION_KEY = "Destination";
    public static final String MODULE_ENABLED_KEY = "Enabled";

    /** Ore input slots. */
    public static final int ORE_SLOTS = 9;
    /** Output slots. */
    public static final int OUTPUT_SLOTS = 4;
    /**
     * Slot layout: ore 0 to 8, outputs 9 to 12, module buffer 13 to 76, extra outputs 77 to 104.
     * That makes 105 slots in all.
     */
    public static final int FIRST_OUTPUT_SLOT = ORE_SLOTS;
    public static final int MODULE_BUFFER_SLOTS = 64;
    public static final int FIRST_MODULE_SLOT = FIRST_OUTPUT_SLOT + OUTPUT_SLOTS;
    public static final int EXTRA_OUTPUT_SLOTS = 28;
    public static final int FIRST_EXTRA_OUTPUT_SLOT = FIRST_MODULE_SLOT + MODULE_BUFFER_SLOTS;
    /**
     * Counts both output ranges, 4 + 28 = 32, though they are not adjacent because the module
     * buffer lies between them.
     */
    public static final int ALL_OUTPUT_SLOTS = OUTPUT_SLOTS + EXTRA_OUTPUT_SLOTS;
    public static final int ORE_RAIL_X = 13;
    public static final int ORE_RAIL_Y = 31;
    /**
     * Default length of a pass, and the upper bound a saved paced job's ticks may have.
     */
    public static final int TICKS_REQUIRED = 200;
    /** Maximum items a job takes in one pass. */
    public static final int JOB_STACK = 64;
    /** Tank capacities. */
    public static final int WATER_CAPACITY = 3_000_000;
    public static final long ACID_CAPACITY = 120_000L;
    public static final long HYDROGEN_CHLORIDE_CAPACITY = 600_000L;
    public static final long OXYGEN_CAPACITY = 600_000L;

    /** Number of ports. */
    public static final int PORT_COUNT = 7;

    /**
     * Port indices run inputs first, then the output, then energy, matching {@link #roleOf}.
     */
    public static final int FIRST_INPUT_PORT = 0;
    /**
     * With seven ports, 0 to 4 are inputs, 5 is the output and 6 is energy.
     */
    public static final int OUTPUT_PORT = PORT_COUNT - 2;
    public static final int FIRST_ENERGY_PORT = PORT_COUNT - 1;

    /** Ticks between ejections. */
    public static final int EJECT_PERIOD = 10;

    /** The role of a port index. */
    public static PortRole roleOf(int portIndex) {
        // There is no range check: any index above OUTPUT_PORT reads as ENERGY and any below it as
        // INPUT.
        return portIndex < OUTPUT_PORT ? PortRole.INPUT
                : portIndex == OUTPUT_PORT ? PortRole.OUTPUT : PortRole.ENERGY;
    }

    /** The mode after {@code mode}, wrapping around. */
    public static RefineryPortMode next(RefineryPortMode mode) {
        RefineryPortMode[] all = RefineryPortMode.values();
        // Wraps by ordinal, so the last constant is followed by the first. Adding or reordering
        // constants changes the cycle.
        return all[(mode.ordinal() + 1) % all.length];
    }
}
