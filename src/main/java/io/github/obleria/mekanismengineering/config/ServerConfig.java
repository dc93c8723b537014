package io.github.obleria.mekanismengineering.config;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.quantum.SpeedMultiplierMigration;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.OverclockerRules;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server configuration
 */
public final class ServerConfig {

  /**
   * This key is shared by every section's master switch; each push gives it its own path, such as
   * surveyor.enabled.
   */
  private static final String ENABLED = "enabled";
  private static final String ENERGY_STORAGE = "energyStorage";

  /**
   * Assigned only at the end of the static block, after every value below has been defined.
   */
  public static final ModConfigSpec SPEC;

  public static final ModConfigSpec.BooleanValue SURVEYOR_ENABLED;
  /** Ticks a player waits between two links of digital miner. */
  public static final ModConfigSpec.IntValue SURVEYOR_COOLDOWN;

  public static final ModConfigSpec.BooleanValue SURVEYOR_ESTIMATE_ENABLED;
  /** Server-wide time budget per tick shared by all running estimates(microseconds). */
  public static final ModConfigSpec.IntValue SURVEYOR_ESTIMATE_BUDGET_MICROS;
  /** Largest configured volume an estimate accepts, in block positions. */
  public static final ModConfigSpec.IntValue SURVEYOR_ESTIMATE_MAX_BLOCKS;
  /** How many estimates the server runs at once. */
  public static final ModConfigSpec.IntValue SURVEYOR_ESTIMATE_MAX_CONCURRENT;

  public static final ModConfigSpec.BooleanValue DISTRIBUTOR_ENABLED;
  /** Base ticks between two distribution cycles, before upgrades. */
  public static final ModConfigSpec.IntValue DISTRIBUTOR_INTERVAL;

  public static final ModConfigSpec.BooleanValue QUANTUM_ENABLED;
  /** Largest radius a miner may be set to, in blocks. */
  public static final ModConfigSpec.IntValue QUANTUM_MAX_RADIUS;
  /** Mekanism-equivalent speed this miner works at: at 8.0 it is 8 times as fast as Mekanism's with the same speed upgrades. */
  public static final ModConfigSpec.DoubleValue QUANTUM_SPEED_MULTIPLIER;
  /**
   * Obsolete flag kept for worlds that come from 1.3.0; the world itself now records the
   * speed migration (SpeedMigrationState).
   */
  public static final ModConfigSpec.BooleanValue QUANTUM_SPEED_MIGRATED;
  /** Mekanism-equivalent energy use and base storage. */
  public static final ModConfigSpec.DoubleValue QUANTUM_ENERGY_MULTIPLIER;
  /** Performance safety cap on blocks mined in one run of the miner's work. */
  public static final ModConfigSpec.IntValue QUANTUM_MAX_BLOCKS_PER_TICK;
  /** Ceiling on blocks removed by one miner across all of its runs in a single game tick. */
  public static final ModConfigSpec.IntValue QUANTUM_MAX_BLOCKS_PER_GAME_TICK;
  /** Ceiling on target positions examined across all runs in a single game tick. */
  public static final ModConfigSpec.IntValue QUANTUM_MAX_CHECKS_PER_TICK;
  /** Server-wide time budget per tick shared by all running searches (snapshot copies), in microseconds. */
  public static final ModConfigSpec.IntValue QUANTUM_SEARCH_BUDGET_MICROS;
  /** Background threads analysing snapshots for all Quantum Miners together. */
  public static final ModConfigSpec.IntValue QUANTUM_SEARCH_THREADS;
  /** With an Anchor upgrade, chunks a search may be loading at once (short-lived tickets). */
  public static final ModConfigSpec.IntValue QUANTUM_SEARCH_MAX_PENDING_CHUNKS;
  /** Verbose per-miner search and frequency log lines (debugging). */
  public static final ModConfigSpec.BooleanValue QUANTUM_VERBOSE_LOGS;
  
  public static final ModConfigSpec.BooleanValue RELOCATION_ENABLED;
  public static final ModConfigSpec.LongValue RELOCATION_ENERGY_COST;
  public static final ModConfigSpec.IntValue RELOCATION_GAP;
  
  public static final ModConfigSpec.IntValue RELOCATION_MAX_HEIGHT_DIFFERENCE;
  public static final ModConfigSpec.IntValue RELOCATION_MAX_HISTORY;
  public static final ModConfigSpec.IntValue RELOCATION_CANDIDATE_TIMEOUT;
  public static final ModConfigSpec.IntValue RELOCATION_CEILING_SEARCH;
  /** Ticks a miner charges in place, whole and unchanged, before it moves (animation and sounds). */
  public static final ModConfigSpec.IntValue RELOCATION_CHARGE_TICKS;

  /** Energy the Companion stores, in Joules. */
  public static final ModConfigSpec.LongValue COMPANION_ENERGY_CAPACITY;
  /** Energy the Companion accepts per tick while charging, in Joules. */
  public static final ModConfigSpec.LongValue COMPANION_CHARGE_RATE;

  public static final ModConfigSpec.BooleanValue OVERCLOCKER_ENABLED;
  /** Highest speed a Time Overclocker may give, whatever its tier allows. Rounded down to the speed ladder. */
  public static final ModConfigSpec.IntValue OVERCLOCKER_MAX_MULTIPLIER;
  /** Ceiling on extra ticks all Time Overclockers together may add in one server tick (machine ticks plus random ticks). */
  public static final ModConfigSpec.IntValue OVERCLOCKER_MAX_EXTRA_TICKS_PER_SERVER_TICK;
  /** Block ids a Time Overclocker never accelerates. */
  public static final ModConfigSpec.ConfigValue<List<? extends String>> OVERCLOCKER_BLACKLIST;

  public static final ModConfigSpec.BooleanValue TELEPORTER_ENABLED;
  /** Energy the teleporter stores, in Joules. */
  public static final ModConfigSpec.LongValue TELEPORTER_ENERGY_CAPACITY;

  /** Energy the chargepad stores, in Joules. */
  public static final ModConfigSpec.LongValue CHARGEPAD_ENERGY_STORAGE;
  /** Energy given to each player standing on the chargepad per tick, in Joules, shared by all their items. */
  public static final ModConfigSpec.LongValue CHARGEPAD_TRANSFER_RATE;
  /** Energy accepted per tick while charging, in Joules. */
  public static final ModConfigSpec.LongValue TELEPORTER_CHARGE_RATE;
  /** Percent of capacity a jump to a teleporter works out. */
  public static final ModConfigSpec.DoubleValue TELEPORTER_COST_TELEPORTER;
  /** Percent of capacity a jump to coordinates works out. */
  public static final ModConfigSpec.DoubleValue TELEPORTER_COST_COORDINATES;
  /** Percent of capacity a jump to a random place works out. */
  public static final ModConfigSpec.DoubleValue TELEPORTER_COST_RANDOM;
  /** Closest a random jump may go, in blocks. */
  public static final ModConfigSpec.IntValue TELEPORTER_RANDOM_MIN;
  /** Furthest a random jump may go, in blocks. */
  public static final ModConfigSpec.IntValue TELEPORTER_RANDOM_MAX;
  /** Places a random search tries before giving up; a search started again within its cooldown keeps the tries already spent. */
  public static final ModConfigSpec.IntValue TELEPORTER_RANDOM_TRIES;
  /** Ticks between two random searches of the same player. */
  public static final ModConfigSpec.IntValue TELEPORTER_SEARCH_COOLDOWN;
  /** Ticks between two jumps of the same player. */
  public static final ModConfigSpec.IntValue TELEPORTER_JUMP_COOLDOWN;
  /** How many destinations the whole server may be checking at once. */
  public static final ModConfigSpec.IntValue TELEPORTER_MAX_LOADS;
  /** Ticks while a checked destination stays loaded for its jump. */
  public static final ModConfigSpec.IntValue TELEPORTER_LOAD_TIMEOUT;
  /** Dimensions the teleporter never leaves from or lands in, as dimension ids. */
  public static final ModConfigSpec.ConfigValue<List<? extends String>> TELEPORTER_BLOCKED_DIMENSIONS;
  /** Whether the Coordinates tab exists at all; off, only Teleporter and Random reach the screen. */
  public static final ModConfigSpec.BooleanValue TELEPORTER_ALLOW_COORDINATES;
  /** Whether the Random tab exists at all; off, only Teleporter and Coordinates reach the screen. */
  public static final ModConfigSpec.BooleanValue TELEPORTER_ALLOW_RANDOM;
  /** Dimensions where the Coordinates and Random tabs are shut, leaving the Teleporter tab; landing there by another tab stays allowed. */
  public static final ModConfigSpec.ConfigValue<List<? extends String>> TELEPORTER_TABS_BLOCKED_DIMENSIONS;

  public static final ModConfigSpec.IntValue UPGRADE_VAULT_CAPACITY;
  /** Cubic radius every Controller works over, in blocks. Fixed: players cannot change it, and its screen shows it through Mekanism's Visuals tab. */
  public static final ModConfigSpec.IntValue UPGRADE_RADIUS;
  /** Energy the Controller draws per tick while it works, in Joules; raised by Speed Upgrades and lowered by Energy Upgrades, Mekanism's rule. */
  public static final ModConfigSpec.LongValue UPGRADE_ENERGY_USAGE;
  /** Energy the Controller stores, in Joules. */
  public static final ModConfigSpec.LongValue UPGRADE_ENERGY_STORAGE;

  public static final ModConfigSpec.BooleanValue ALLOY_FORGE_ENABLED;
  /** Energy the Alloy Forge draws per tick while it works, in Joules; a factory draws it once per line it runs. */
  public static final ModConfigSpec.LongValue ALLOY_FORGE_ENERGY_USAGE;
  /** Energy the Alloy Forge stores, in Joules; a factory reserves half of it per line, never less than one tick's draw. */
  public static final ModConfigSpec.LongValue ALLOY_FORGE_ENERGY_STORAGE;

  public static final ModConfigSpec.BooleanValue CIRCUIT_FORGE_ENABLED;
  /** Energy the Circuit Forge draws per tick while it works, in Joules; factories scale it by their lines. */
  public static final ModConfigSpec.LongValue CIRCUIT_FORGE_ENERGY_USAGE;
  public static final ModConfigSpec.LongValue CIRCUIT_FORGE_ENERGY_STORAGE;

  public static final ModConfigSpec.IntValue PUMP_BASE_RATE;
  /** The water-flow share drawn as lava without a stabilizer (other fluids take it too). */
  public static final ModConfigSpec.DoubleValue PUMP_LAVA_SHARE;
  /** The water-flow share drawn as stabilized lava. */
  public static final ModConfigSpec.DoubleValue PUMP_STABILIZED_SHARE;
  /** The water-flow share drawn as heavy water, times Mekanism's heavyWaterAmount / 1000. */
  public static final ModConfigSpec.DoubleValue PUMP_HEAVY_WATER_SHARE;
  public static final ModConfigSpec.IntValue PUMP_MAX_SOURCES_PER_TICK;
  public static final ModConfigSpec.IntValue PUMP_LAVA_RADIUS;
  public static final ModConfigSpec.IntValue PUMP_SEARCH_BUDGET;
  /** Energy the pump draws per tick of work without upgrades, in Joules; Speed and Energy Upgrades change it by Mekanism's rule. */
  public static final ModConfigSpec.LongValue PUMP_ENERGY_USAGE;
  /** Energy the pump stores without Energy Upgrades, in Joules. */
  public static final ModConfigSpec.LongValue PUMP_ENERGY_STORAGE;
  /** Energy multiplier while the stabilizer keeps a lava source in place. */
  public static final ModConfigSpec.DoubleValue PUMP_STABILIZER_ENERGY;
  /** Energy multiplier while the stabilizer keeps any other fluid than water, heavy water and lava in place. */
  public static final ModConfigSpec.DoubleValue PUMP_STABILIZER_OTHER_ENERGY;
  /** Per-fluid multipliers of the Source Stabilizer Upgrade, as "fluid_id=multiplier" entries. */
  public static final ModConfigSpec.ConfigValue<List<? extends String>> PUMP_STABILIZER_FLUIDS;
  /** The pump's buffer tank, in mB. */
  public static final ModConfigSpec.IntValue PUMP_TANK_CAPACITY;
  /** What the Quantum Digital Pump stores in all, its fluids mixed in one capacity; the pump stops when it is full. */
  public static final ModConfigSpec.IntValue PUMP_DIGITAL_CAPACITY;
  /** Largest intake pipe network the pump walks. */
  public static final ModConfigSpec.IntValue PUMP_INTAKE_MAX_PIPES;
  /** Pipes of that network the pump walks each tick. */
  public static final ModConfigSpec.IntValue PUMP_INTAKE_PIPES_PER_TICK;
  /** Ticks between two checks that the intake network is still in place. */
  public static final ModConfigSpec.IntValue PUMP_INTAKE_RECHECK;
  /** Whether an immersed mechanical pipe may prime the pump with water or lava. */
  public static final ModConfigSpec.BooleanValue PUMP_FLUIDLOGGED_INTAKE;
  /** Whether fluids other than water and lava are pumped: a source of such a fluid touching a free side of the intake line's last pipe primes the pump. */
  public static final ModConfigSpec.BooleanValue PUMP_OTHER_FLUIDS;
  /** Fluids the mod never takes, as fluid ids. Server-wide: every fluid source the mod would take is left alone. */
  public static final ModConfigSpec.ConfigValue<List<? extends String>> FLUID_BLACKLIST;
  /** Least energy per mB of fluid kept in place by the Source Stabilizer, in Joules, whatever the Energy Upgrades (more than what generators make from a fuel). */
  public static final ModConfigSpec.DoubleValue PUMP_STABILIZED_ENERGY_PER_MB;

  /** Radius of the cube a new Quantum Digital Pump scans around itself, in blocks. */
  public static final ModConfigSpec.IntValue DIGITAL_PUMP_RADIUS;
  /** Largest radius a player may set on the pump, in blocks; the quantum miner's max radius caps it. */
  public static final ModConfigSpec.IntValue DIGITAL_PUMP_MAX_RADIUS;
  /** Blocks the Quantum Digital Pump reads per tick while it looks for sources: a larger zone lasts longer, it does not cost the server more. */
  public static final ModConfigSpec.IntValue DIGITAL_PUMP_SCAN_BUDGET;
  /** Ticks before a zone that held no source is scanned again. */
  public static final ModConfigSpec.IntValue DIGITAL_PUMP_RETRY_TICKS;
  /** Energy factor for lava: a source the pump takes is always removed, so lava is never free. */
  public static final ModConfigSpec.DoubleValue DIGITAL_PUMP_LAVA_FACTOR;
  public static final ModConfigSpec.LongValue DIGITAL_PUMP_ENERGY_USAGE;
  public static final ModConfigSpec.LongValue DIGITAL_PUMP_ENERGY_STORAGE;

  /** Places the Precision Multiblock Constructor reads and fills in one tick, before Speed Upgrades. */
  public static final ModConfigSpec.IntValue CONSTRUCTOR_BASE_BUDGET;
  /** Most places the Constructor may read and fill in one tick, whatever its Speed Upgrades. */
  public static final ModConfigSpec.IntValue CONSTRUCTOR_BUDGET_CAP;
  /** Energy the Constructor draws per block it places, in Joules; Energy Upgrades lower it, Mekanism's rule. */
  public static final ModConfigSpec.LongValue CONSTRUCTOR_ENERGY_USAGE;
  /** Energy the Constructor stores without Energy Upgrades, in Joules. */
  public static final ModConfigSpec.LongValue CONSTRUCTOR_ENERGY_STORAGE;

  public static final ModConfigSpec.IntValue QDTO_MAX_RADIUS;
  /** Blocks one Quantum Digital Time Overclocker reads per tick while it finds what to accelerate. */
  public static final ModConfigSpec.IntValue QDTO_SCAN_BUDGET;
  /** Most blocks one Quantum Digital Time Overclocker keeps to accelerate, nearest ones kept. */
  public static final ModConfigSpec.IntValue QDTO_TARGET_CAP;
  /** Speed the block gives its blocks. Held under the server's own maxMultiplier. */
  public static final ModConfigSpec.IntValue QDTO_SPEED;
  /** Energy taken for one extra tick of one accelerated block, in Joules. */
  public static final ModConfigSpec.LongValue QDTO_ENERGY_PER_EXTRA_TICK;
  public static final ModConfigSpec.LongValue QDTO_ENERGY_STORAGE;

  /** Ticks the Petrogenic Synthesizer takes for one Cobblestone, before Speed Upgrades. */
  public static final ModConfigSpec.DoubleValue SYNTHESIZER_TICKS;
  /** Energy the Synthesizer draws per tick working on Cobblestone with no upgrades, in Joules; Speed and Energy Upgrades change it, Mekanism's rule; other products take their recipe's energy instead. */
  public static final ModConfigSpec.LongValue SYNTHESIZER_ENERGY_USAGE;
  public static final ModConfigSpec.LongValue SYNTHESIZER_ENERGY_STORAGE;
  /** Capacity of each of the Synthesizer's two tanks (water and lava), in mB; small, so at high speed the supply must keep up. */
  public static final ModConfigSpec.IntValue SYNTHESIZER_TANK_CAPACITY;

  /** Ticks one of the Plant's eight lines takes for one Cobblestone, before Speed Upgrades. */
  public static final ModConfigSpec.DoubleValue PLANT_LANE_TICKS;
  public static final ModConfigSpec.LongValue PLANT_ENERGY_USAGE;
  public static final ModConfigSpec.LongValue PLANT_ENERGY_STORAGE;
  public static final ModConfigSpec.IntValue PLANT_TANK_CAPACITY;

  public static final ModConfigSpec.IntValue HYDRO_CONDENSER_RATE;
  public static final ModConfigSpec.DoubleValue HYDRO_CONDENSER_ENERGY;
  public static final ModConfigSpec.IntValue MAGMA_SYNTHESIZER_RATE;
  public static final ModConfigSpec.DoubleValue MAGMA_SYNTHESIZER_ENERGY;

  /**
   * Log one line per snapshot the network Controller or Tablet builds: how long each stage took and how much it measured.
   * Off by default. Changes nothing the Controller shows or saves.*/
  public static final ModConfigSpec.BooleanValue NETWORK_TIMING_LOGS;
  /** Seconds the Controller or Tablet screen may show the last figures for a frequency and a resource while a fresh open measures; 0 shows none. A live reading takes over as soon as it exists. */
  public static final ModConfigSpec.IntValue CACHE_SECONDS;

  /**
   * Defines a list of ids that may be empty; each entry is checked by {@code valid}.
   */
  private static ModConfigSpec.ConfigValue<List<? extends String>> ids(ModConfigSpec.Builder builder, String path,
      List<? extends String> defaults, String sample, Predicate<Object> valid) {
    // valid runs on each element on its own, and an empty list always passes. The sample is what a
    // config screen offers for a new entry.
    return builder.defineListAllowEmpty(path, defaults, () -> sample, valid);
  }


  static {
    // Each push must be closed by a pop before the next section starts. The section names and keys
    // below are the paths in the saved file, so renaming one sends an existing setting back to its
    // default.
    ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

    builder.push("surveyor");
    SURVEYOR_ENABLED = builder
        .comment("Enable the Digital Miner Companion: linking, reading, remote control, estimates and relocations.")
        .translation("mekanismengineering.configuration.surveyor.enabled")
        .define(ENABLED, true);
    // 10 ticks is half a second at 20 ticks per second.
    SURVEYOR_COOLDOWN = builder
        .comment("Minimum ticks between two links of a Companion (Shift + right-click on a miner), per player.")
        .defineInRange("cooldownTicks", 10, 1, 200);
    SURVEYOR_ESTIMATE_ENABLED = builder
        .comment("Run an on-demand, read-only estimate of the blocks currently matching the miner configuration.",
            "The estimate only reads chunks that are already loaded, never starts the miner and is sliced over ticks.")
        .define("estimateEnabled", true);
    // A tick lasts 50 ms at 20 ticks per second. The default 2000 µs gives all estimates together
    // about 4% of it, and the 20000 ceiling gives 40%.
    SURVEYOR_ESTIMATE_BUDGET_MICROS = builder
        .comment("Server-thread time budget per tick, shared by every running estimate, in microseconds.")
        .defineInRange("estimateBudgetMicros", 2000, 100, 20000);
    // 4,000,000 positions is roughly a 159 x 159 x 159 cube.
    SURVEYOR_ESTIMATE_MAX_BLOCKS = builder
        .comment("Refuse estimates whose configured volume exceeds this many block positions.")
        .defineInRange("estimateMaxBlocks", 4_000_000, 1, 50_000_000);
    SURVEYOR_ESTIMATE_MAX_CONCURRENT = builder
        .comment("Maximum simultaneous estimates on the server (one per player at most).")
        .defineInRange("estimateMaxConcurrent", 4, 1, 32);
    builder.pop();


    builder.push("distributor");
    DISTRIBUTOR_ENABLED = builder
        .comment("Enable the Precision Logistical Distributor. When disabled it refuses input and stops distributing.")
        .translation("mekanismengineering.configuration.distributor.enabled")
        .define(ENABLED, true);
    // With the default 40 and eight Speed Upgrades dividing by 10, a cycle comes every 4 ticks.
    // The floor equals the default, so no base is faster than that.
    DISTRIBUTOR_INTERVAL = builder
        .comment("Base ticks between distribution cycles before Speed upgrades (8 upgrades divide this by 10 by default). Values below 40 from older versions are corrected on load.")
        .defineInRange("intervalTicks", 40, 40, 1200);
    builder.pop();

    builder.push("quantum_miner");
    QUANTUM_ENABLED = builder
        .comment("Enable the Quantum Digital Miner. When disabled it neither searches nor mines.")
        .translation("mekanismengineering.configuration.quantum_miner.enabled")
        .define(ENABLED, true);
    // 128 is both the default and the ceiling, so this setting can only lower the radius.
    QUANTUM_MAX_RADIUS = builder
        .comment("Largest mining radius players may set, in blocks.")
        .translation("mekanismengineering.configuration.quantum_miner.maxRadius")
        .defineInRange("maxRadius", 128, 1, 128);
    // Ticks per block are divided by this. A block that takes 80 ticks in Mekanism's miner with
    // the same upgrades takes 10 here at 8.0, and 5 at the 16.0 ceiling.
    QUANTUM_SPEED_MULTIPLIER = builder
        .comment("Mining speed compared to Mekanism's Digital Miner with the same Speed Upgrades "
            + "(ticks per block are divided by this). 8.0 from 1.3 (4.0 before).")
        .defineInRange("speedMultiplier", 8.0, 1.0, 16.0);
    // Still defined so the key stays readable in existing files; applySpeedMigration only reads
    // it.
    QUANTUM_SPEED_MIGRATED = builder.comment("""
        Obsolete, read only, kept for worlds that come from 1.3.0. The world records the migration now; true here only tells that a 1.3.0 world was already migrated.""")
        .define("speedMultiplierMigrated", false);
    // This scales Mekanism's own Digital Miner values, so changing those in Mekanism also moves
    // this miner.
    QUANTUM_ENERGY_MULTIPLIER = builder
        .comment("Energy use and base storage compared to Mekanism's Digital Miner configuration "
            + "(usage.digitalMiner, storage.digitalMiner).")
        .defineInRange("energyMultiplier", 4.0, 0, 64);
    // With the defaults, 8 per run and 32 per game tick, an overclocked miner mines in at most
    // four full runs of a tick; later runs of that tick mine nothing.
    QUANTUM_MAX_BLOCKS_PER_TICK = builder
        .comment("Hard cap on blocks mined by one Quantum Digital Miner in one run of its work. A Time Overclocker runs the work several times in a game tick: see maxBlocksPerGameTick.")
        .defineInRange("maxBlocksPerTick", 8, 1, 64);
    QUANTUM_MAX_BLOCKS_PER_GAME_TICK = builder
        .comment("Hard cap on blocks mined by one Quantum Digital Miner in a whole game tick, however many times its work is run in it (a Time Overclocker runs it again and again).",
            "maxBlocksPerTick caps one run; this caps all the runs of the tick together.")
        .defineInRange("maxBlocksPerGameTick", 32, 1, 1024);
    QUANTUM_MAX_CHECKS_PER_TICK = builder
        .comment("Hard cap on target positions examined in a whole game tick, however many times a Time Overclocker runs the work in it, including positions that changed since the search.")
        .defineInRange("maxChecksPerTick", 512, 16, 65536);
    // The default 2000 µs is 4% of a 50 ms tick; the 50000 ceiling is a whole tick.
    QUANTUM_SEARCH_BUDGET_MICROS = builder
        .comment("Server-thread time per tick shared by every running search (copying loaded chunk sections), in microseconds.")
        .defineInRange("searchBudgetMicros", 2000, 100, 50000);
    // These threads are shared by every miner, so more miners share the same threads rather than
    // adding threads.
    QUANTUM_SEARCH_THREADS = builder
        .comment("Background threads analysing copied chunk sections for all Quantum Digital Miners together.")
        .defineInRange("searchThreads", 1, 1, 4);
    QUANTUM_SEARCH_MAX_PENDING_CHUNKS = builder
        .comment("With an Anchor Upgrade, chunks a search may be loading at the same time (short-lived tickets, never blocking).")
        .defineInRange("searchMaxPendingChunks", 8, 1, 64);
    QUANTUM_VERBOSE_LOGS = builder
        .comment("Log search, frequency and relocation details at INFO level (debugging only).")
        .define("verboseLogs", false);
    builder.pop();


    builder.push("relocation");
    RELOCATION_ENABLED = builder
        .comment("Allow moving a Quantum Digital Miner that finished its zone to a neighbouring zone with the Digital Miner Companion.")
        .translation("mekanismengineering.configuration.relocation.enabled")
        .define(ENABLED, true);
    // 80,000,000 J against the Companion's default 256,000,000 J allows three relocations per full
    // charge, with 16,000,000 J left. 0 makes relocation free.
    RELOCATION_ENERGY_COST = builder
        .comment("Energy taken from the Companion for one relocation, in Joules (Mekanism's unit).")
        .defineInRange("energyCost", 80_000_000L, 0, Long.MAX_VALUE);
    // 0 lets the next zone touch the finished one.
    RELOCATION_GAP = builder
        .comment("Blocks left untouched between the finished zone and the next one.")
        .defineInRange("gap", 2, 0, 64);
    
    RELOCATION_MAX_HEIGHT_DIFFERENCE = builder
        .comment("Largest height difference of the ground under the 5 x 5 platform; rougher places are skipped.")
        .defineInRange("maxHeightDifference", 3, 0, 16);
    // Once the limit is reached, each newly finished zone evicts the oldest one.
    RELOCATION_MAX_HISTORY = builder
        .comment("Finished zones remembered per miner, oldest forgotten first.")
        .defineInRange("maxHistory", 256, 1, 4096);
    // 200 ticks is 10 seconds at 20 ticks per second.
    RELOCATION_CANDIDATE_TIMEOUT = builder
        .comment("Ticks to wait for the chunks of one candidate place to load before trying the next.")
        .defineInRange("candidateTimeoutTicks", 200, 20, 2400);
    RELOCATION_CEILING_SEARCH = builder
        .comment("In dimensions with a ceiling (Nether), blocks searched above and below the miner's height for a floor.")
        .defineInRange("ceilingSearchRange", 16, 1, 64);
    
    // 30 ticks is one and a half seconds.
    RELOCATION_CHARGE_TICKS = builder
        .comment("""
            Ticks a Quantum Digital Miner charges in place, whole and unchanged, before it moves (departure animation and sounds). 0 moves at once.""")
        .defineInRange("chargeTicks", 30, 0, 200);
    builder.pop();

    builder.push("companion");
    COMPANION_ENERGY_CAPACITY = builder
        .comment("Energy the Digital Miner Companion stores, in Joules.")
        .translation("mekanismengineering.configuration.companion.energyCapacity")
        .defineInRange("energyCapacity", 256_000_000L, 1, Long.MAX_VALUE);
    // At the default 1,000,000 J per tick, an empty Companion fills its 256,000,000 J in 256
    // ticks, about 13 seconds.
    COMPANION_CHARGE_RATE = builder
        .comment("Energy the Companion accepts per tick when charging, in Joules.")
        .translation("mekanismengineering.configuration.companion.chargeRate")
        .defineInRange("chargeRate", 1_000_000L, 1, Long.MAX_VALUE);
    builder.pop();

    builder.push("overclocker");
    OVERCLOCKER_ENABLED = builder
        .comment("""
            Master switch of the Time Overclocker. Off, it is hidden in JEI, EMI and the creative tab, every Time Overclocker recipe (the Basic one and the upgrade recipes of the higher tiers) is removed (at server start and at /reload) and the blocks already placed do nothing. Only the recipes are hidden: the Overclockers a player already owns stay in the inventory and can still be placed.""")
        .translation("mekanismengineering.configuration.overclocker.enabled")
        .define(ENABLED, true);
    // Examples on the ladder: 100 gives 64, 1000 gives 256, and 1024 keeps 1024.
    OVERCLOCKER_MAX_MULTIPLIER = builder
        .comment("""
            Highest speed a Time Overclocker may give, whatever its tier allows. A value between two steps of the speed ladder (16, 32, 64, 256, 1024) is rounded down to the step below: 100 holds the Overclockers at x64.""")
        .defineInRange("maxMultiplier", 1024, 1, 1024);
    // 0 leaves no extra ticks to any Overclocker.
    OVERCLOCKER_MAX_EXTRA_TICKS_PER_SERVER_TICK = builder
        .comment("Most extra ticks (machine ticks, and random ticks of plants) all Time Overclockers together may add in one server tick. The highest value is 100,000; a file saved with a higher one is brought down to it when it loads.")
        .defineInRange("maxExtraTicksPerServerTick", 20_000, 0, 100_000);
    // ResourceLocation.tryParse returns null for a malformed id, so such an entry fails
    // validation. A well-formed id of a block that is not installed still passes.
    OVERCLOCKER_BLACKLIST = ids(builder.comment("""
            Block ids a Time Overclocker never accelerates, one per entry (e.g. "mekanismgenerators:fission_reactor_casing"). By default the fission reactor of Mekanism Generators, the three generators that burn nothing (wind, solar, advanced solar), fire and lava are excluded; the fusion reactor is still accelerated. An Overclocker is never accelerated, whatever this says. Whatever only moves or stores energy (Mekanism's Universal Cables, Energy Cubes, Quantum Entangloporters and Induction Matrix) is never accelerated either, whatever this says; another mod's energy blocks go in the block tag mekanismengineering:overclocker_blacklist. Plants and everything else are accelerated unless listed."""),
        "blacklist",
        OverclockerRules.DEFAULT_BLACKLIST,
        "minecraft:furnace",
        entry -> entry instanceof String id && ResourceLocation.tryParse(id) != null);
    builder.pop();

    builder.push("alloy_forge");
    ALLOY_FORGE_ENABLED = builder
        .comment("""
            Master switch of the Alloy Forge and its four factories. Off, they are hidden in JEI, EMI and the creative tab, their crafting recipes are removed (at server start and at /reload) and the blocks already placed do nothing. Only the recipes are hidden: the blocks a player already owns stay in the inventory and can still be placed. The Radiant and Exoversal Forges of the other two chains are not touched by this switch.""")
        .translation("mekanismengineering.configuration.alloy_forge.enabled")
        .define(ENABLED, true);
    ALLOY_FORGE_ENERGY_USAGE = builder
        .comment("""
            Energy the Alloy Forge draws per tick while it works, in Joules (twice the Metallurgic Infuser's). A factory draws this per line it runs.""")
        .translation("mekanismengineering.configuration.alloy_forge.energyUsage")
        .defineInRange("energyUsage", 100L, 0, Long.MAX_VALUE);
    // Example with the defaults: a factory line reserves 80,000 / 2 = 40,000 J, far above one
    // tick's 100 J draw. The floor only matters when storage is set below twice the usage.
    ALLOY_FORGE_ENERGY_STORAGE = builder
        .comment("""
            Energy the Alloy Forge stores, in Joules (four times the Metallurgic Infuser's). A factory stores half of this per line, but never less than one tick of its draw, like Mekanism's factories.""")
        .translation("mekanismengineering.configuration.alloy_forge.energyStorage")
        .defineInRange("energyStorage", 80_000L, 1, Long.MAX_VALUE);
    builder.pop();

    builder.push("circuit_forge");
    CIRCUIT_FORGE_ENABLED = builder
        .comment("""
            Master switch of the Circuit Forge and its four factories. Off, they are hidden in JEI, EMI and the creative tab, their crafting recipes are removed (at server start and at /reload) and the blocks already placed do nothing. Only the recipes are hidden: the blocks a player already owns stay in the inventory and can still be placed.""")
        .translation("mekanismengineering.configuration.circuit_forge.enabled")
        .define(ENABLED, true);
    CIRCUIT_FORGE_ENERGY_USAGE = builder
        .comment("Energy the Circuit Forge draws per tick while it works, in Joules. Factories scale it by their lines.")
        .translation("mekanismengineering.configuration.circuit_forge.energyUsage")
        .defineInRange("energyUsage", 100L, 0, Long.MAX_VALUE);
    // The same half-per-line rule as the Alloy Forge: 40,000 J per line with the defaults.
    CIRCUIT_FORGE_ENERGY_STORAGE = builder
        .comment("Energy the Circuit Forge stores, in Joules. A factory stores half of this per line, but never less than one tick of its draw.")
        .translation("mekanismengineering.configuration.circuit_forge.energyStorage")
        .defineInRange("energyStorage", 80_000L, 1, Long.MAX_VALUE);
    builder.pop();

    builder.push("quantum_teleporter");
    TELEPORTER_ENABLED = builder
        .comment("Allow jumps with the Quantum Portable Teleporter. Off, the item still charges but refuses every jump.")
        .translation("mekanismengineering.configuration.quantum_teleporter.enabled")
        .define(ENABLED, true);
    // 1,000,000,000 J fills in 200 ticks, 10 seconds, at the default 5,000,000 J per tick.
    TELEPORTER_ENERGY_CAPACITY = builder
        .comment("Energy the Quantum Portable Teleporter stores, in Joules (1 GJ = 400 MFE).")
        .translation("mekanismengineering.configuration.quantum_teleporter.energyCapacity")
        .defineInRange("energyCapacity", 1_000_000_000L, 1, Long.MAX_VALUE);

    TELEPORTER_CHARGE_RATE = builder
        .comment("Energy it accepts per tick when charging, in Joules.")
        .translation("mekanismengineering.configuration.quantum_teleporter.chargeRate")
        .defineInRange("chargeRate", 5_000_000L, 1, Long.MAX_VALUE);
    
    // Costs are shares of capacity, not fixed amounts. With the default 1,000,000,000 J, a
    // teleporter jump takes 10,000,000 J, a coordinates jump 500,000,000 J and a random jump
    // 250,000,000 J. Raising the capacity raises every cost with it.
    TELEPORTER_COST_TELEPORTER = builder
        .comment("A jump to a Mekanism Teleporter, in percent of the full battery.")
        .defineInRange("costTeleporterPercent", 1.0, 0.0, 100.0);
    TELEPORTER_COST_COORDINATES = builder
        .comment("A jump to checked coordinates, in percent of the full battery.")
        .defineInRange("costCoordinatesPercent", 50.0, 0.0, 100.0);

    TELEPORTER_COST_RANDOM = builder
        .comment("A jump to a random safe place, in percent of the full battery.")
        .defineInRange("costRandomPercent", 25.0, 0.0, 100.0);
    TELEPORTER_RANDOM_MIN = builder
        .comment("Nearest a random destination can be, in blocks from the player.")
        .defineInRange("randomMinDistance", 1000, 16, 1_000_000);
    TELEPORTER_RANDOM_MAX = builder
        .comment("Farthest a random destination can be, in blocks from the player.")
        .defineInRange("randomMaxDistance", 8000, 16, 1_000_000);
    TELEPORTER_RANDOM_TRIES = builder
            .comment("Places tried by one random search before it gives up (at no cost); a search started again before its cooldown is over carries on with the tries already spent.")
            .defineInRange("randomTries", 8, 1, 32);
    // 160 ticks is 8 seconds; 0 removes the wait.
    TELEPORTER_SEARCH_COOLDOWN = builder
        .comment("Ticks a player waits between two random searches.")
        .defineInRange("searchCooldownTicks", 160, 0, 12000);
    // 20 ticks is one second; 0 removes the wait.
    TELEPORTER_JUMP_COOLDOWN = builder
        .comment("Ticks after a jump before the same player can jump again (checked by the server).")
        .defineInRange("jumpCooldownTicks", 20, 0, 12000);
    TELEPORTER_MAX_LOADS = builder
        .comment("Destination chunks the whole server may be loading for checks at once (one per player at most).")
        .defineInRange("maxConcurrentChecks", 2, 1, 64);
    // 200 ticks is 10 seconds at 20 ticks per second.
    TELEPORTER_LOAD_TIMEOUT = builder
        .comment("Ticks a checked destination stays loaded, waiting for the jump, before its short ticket is given back.")
        .defineInRange("destinationHoldTicks", 200, 20, 1200);
    // Same id check as the overclocker blacklist: malformed ids fail, unknown but well-formed ones
    // pass.
    TELEPORTER_BLOCKED_DIMENSIONS = ids(builder.comment("Dimensions the Quantum Portable Teleporter never jumps to or from, as ids (e.g. \"minecraft:the_end\")."),
        "blockedDimensions",
        List.of(),
        "minecraft:the_end",
        entry -> entry instanceof String id && ResourceLocation.tryParse(id) != null);
    TELEPORTER_ALLOW_COORDINATES = builder
        .comment("Allow the Coordinates tab (jumps to checked coordinates). Off, players can still jump to a Teleporter's frequency or to a random place.")
        .define("allowCoordinates", true);
    TELEPORTER_ALLOW_RANDOM = builder
        .comment("Allow the Random tab (jumps to a random safe place). Off, players can still jump to a Teleporter's frequency or to coordinates.")
        .define("allowRandom", true);
    // Same id check as blockedDimensions.
    TELEPORTER_TABS_BLOCKED_DIMENSIONS = ids(builder.comment("""
            Dimensions where the Coordinates and Random tabs are blocked while the player is in them, as ids (e.g. "minecraft:the_end"). Unlike blockedDimensions, jumps to a Teleporter's frequency still work there, so players can leave, and jumps to coordinates in these dimensions from elsewhere are still allowed."""),
        "coordinateAndRandomBlockedDimensions",
        List.of(),
        "minecraft:the_end",
        entry -> entry instanceof String id && ResourceLocation.tryParse(id) != null);
    builder.pop();


    builder.push("quantum_chargepad");
    CHARGEPAD_ENERGY_STORAGE = builder
        .comment("Energy the Quantum Chargepad stores, in Joules (far more than Mekanism's Chargepad).")
        .translation("mekanismengineering.configuration.quantum_chargepad.energyStorage")
        .defineInRange("energyStorage", 1_000_000_000L, 1, Long.MAX_VALUE);
    // At 256,000,000 J per tick for one player, a full default 1,000,000,000 J pad lasts under
    // four ticks of full draw.
    CHARGEPAD_TRANSFER_RATE = builder
      .comment("Energy it gives each player standing on it per tick, in Joules, shared by all their items at once; each item",
          "still takes no more than its own charge rate. Mekanism's Chargepad gives one item at a time, and much less.")
        .defineInRange("transferRate", 256_000_000L, 1, Long.MAX_VALUE);
    builder.pop();

    builder.push("upgrade_controller");
    UPGRADE_VAULT_CAPACITY = builder
        .comment("Upgrades of one type the Precision Upgrade Controller stores.")
        .defineInRange("vaultCapacityPerType", 1024, 1, 65536);
    // A radius of 8 covers a 17 x 17 x 17 cube, 4,913 positions.
    UPGRADE_RADIUS = builder
        .comment("Cubic radius every Controller works over, in blocks. Players cannot change it; its screen shows it with Mekanism's Visuals tab.")
        .defineInRange("radius", 8, 1, 64);
    UPGRADE_ENERGY_USAGE = builder
        .comment("Energy the Controller draws per tick while it scans or moves upgrades, in Joules. Speed Upgrades raise it and Energy Upgrades lower it, by Mekanism's own rule.")
        .translation("mekanismengineering.configuration.upgrade_controller.energyUsage")
        .defineInRange("energyUsage", 400L, 0, Long.MAX_VALUE);
    UPGRADE_ENERGY_STORAGE = builder
        .comment("Energy the Controller stores, in Joules.")
        .translation("mekanismengineering.configuration.upgrade_controller.energyStorage")
        .defineInRange("energyStorage", 200_000L, 1, Long.MAX_VALUE);
    builder.pop();

    builder.push("quantum_fluid_pump");
    // With the default 16000 mB per tick and eight Speed Upgrades at x10, water reaches 160,000 mB
    // per tick.
    PUMP_BASE_RATE = builder
        .comment("Water the Industrial Fluid Pump delivers without Speed Upgrades, in mB per tick. Speed Upgrades multiply it by Mekanism's maxUpgradeMultiplier at eight (x10 by default).")
        .defineInRange("baseRate", 16000, 1, 10_000_000);
    // At the default base rate, 0.75 gives 12,000 mB of lava per tick before upgrades.
    PUMP_LAVA_SHARE = builder
        .comment("Share of the water flow for lava and other fluids whose source blocks are taken.")
        .defineInRange("lavaShare", 0.75, 0.0, 1.0);
    PUMP_STABILIZED_SHARE = builder
        .comment("Share of the water flow for lava kept in place by the Source Stabilizer Upgrade.")
        .defineInRange("stabilizedLavaShare", 0.75, 0.0, 1.0);
    PUMP_HEAVY_WATER_SHARE = builder
        .comment("With a Filter Upgrade, heavy water = water flow x (Mekanism's heavyWaterAmount / 1000) x this share.")
        .defineInRange("heavyWaterShare", 0.75, 0.0, 1.0);
    // This is kept low because each taken source is a world block change, unlike the water flow
    // itself.
    PUMP_MAX_SOURCES_PER_TICK = builder
        .comment("""
                Most source blocks the pump may take from the world in one tick (lava without the Source Stabilizer, other fluids). Each is a block change: lighting, neighbours, packets.""")
        .defineInRange("maxSourcesPerTick", 16, 1, 64);
    PUMP_LAVA_RADIUS = builder
        .comment("Radius around the intake, in blocks, in which consumed sources are searched.")
        .defineInRange("sourceRadius", 32, 4, 64);
    PUMP_SEARCH_BUDGET = builder
        .comment("Most blocks the source search reads in one tick.")
        .defineInRange("searchBudget", 256, 16, 4096);
    PUMP_ENERGY_USAGE = builder
        .comment("Energy the pump draws per tick of work without upgrades, in Joules. Speed and Energy Upgrades change it by Mekanism's own rule.")
        .translation("mekanismengineering.configuration.quantum_fluid_pump.energyUsage")
        .defineInRange("energyUsage", 32000L, 0, Long.MAX_VALUE);
    PUMP_ENERGY_STORAGE = builder
        .comment("Energy the pump stores without Energy Upgrades, in Joules.")
        .translation("mekanismengineering.configuration.quantum_fluid_pump.energyStorage")
        .defineInRange("energyStorage", 16_000_000L, 1, Long.MAX_VALUE);
    // The floor of 1 means the stabilizer never makes lava cheaper than pumping it without one.
    PUMP_STABILIZER_ENERGY = builder
        .comment("""
                Energy multiplier while the Source Stabilizer Upgrade keeps a lava source in place (the stabilizerFluids list can give lava its own value).""")
        .defineInRange("stabilizerEnergyMultiplier", 4.0, 1, 64);
    // Same floor of 1 as for lava; only the ceiling is higher.
    PUMP_STABILIZER_OTHER_ENERGY = builder
        .comment("""
                Energy multiplier while the Source Stabilizer Upgrade keeps in place any other fluid than water, heavy water and lava (and than the entries of stabilizerFluids).""")
        .defineInRange("stabilizerOtherFluidsMultiplier", 5.0, 1, 1000);
    // Entries are free text to the spec, so it never corrects one; validity is decided when the
    // entries are parsed.
    PUMP_STABILIZER_FLUIDS = ids(builder.comment("""
                Energy multiplier of the Source Stabilizer Upgrade for single fluids, one "fluid_id=multiplier" per entry (e.g. "allthemodium:soul_lava=8"). By default water costs x1 (nothing extra) and heavy water (water through a Filter Upgrade) x2; lava takes stabilizerEnergyMultiplier unless it is listed here, any other fluid stabilizerOtherFluidsMultiplier. The multiplier is between 1 and 1000; an entry that is not valid is ignored with one warning in the log. The fluid blacklist (fluids.fluidBlacklist) still comes first: a fluid it lists is never pumped."""),
        "stabilizerFluids",
        List.of("minecraft:water=1", "mekanism:heavy_water=2"),
        "minecraft:lava=4",
        // Only a string passes here: the entry is parsed into an id and a multiplier later.
        entry -> entry instanceof String);
    PUMP_TANK_CAPACITY = builder
        .comment("Capacity of the pump's buffer tank, in mB.")
        .defineInRange("tankCapacity", 2_000_000, 1000, Integer.MAX_VALUE);
    // 1,000,000 mB is 1000 buckets, all fluids counted together.
    PUMP_DIGITAL_CAPACITY = builder.comment("""
                What the Quantum Digital Pump stores in all, in mB, every fluid mixed in the same capacity (1000 buckets by default); the pump stops when the total is reached. A new value applies when the pump's chunk loads again; a smaller one cuts the surplus then.""")
        .defineInRange("digitalPumpCapacity", 1_000_000, 1000, Integer.MAX_VALUE);
    PUMP_INTAKE_MAX_PIPES = builder
        .comment("Largest intake pipe network the pump walks; a larger one is reported instead of walked.")
        .defineInRange("intakeMaxPipes", 2048, 1, 65536);
    // At 64 pipes a tick, a network of the default largest size, 2048 pipes, takes 32 ticks to
    // walk.
    PUMP_INTAKE_PIPES_PER_TICK = builder
        .comment("Pipes of the intake network the pump walks in one tick.")
        .defineInRange("intakePipesPerTick", 64, 1, 4096);
    PUMP_INTAKE_RECHECK = builder
        .comment("Ticks between two checks that the intake is still in place (a check costs a few map lookups).")
        .defineInRange("intakeRecheckTicks", 20, 1, 1200);
    PUMP_FLUIDLOGGED_INTAKE = builder.comment("""
                Allow an immersed Mechanical Pipe (placed in a source, or filled with a bucket) to prime the pump with water or lava. An adjacent source of water or lava never primes it; false disables new water and lava intakes. A Mechanical Pipe can only be filled with water or lava, so other fluids do not depend on this: see otherFluids.""")
        .define("fluidloggedPipeIntake", true);
    PUMP_OTHER_FLUIDS = builder.comment("""
                Pump fluids other than water and lava (from other mods, Soul Lava for one): a source of such a fluid touching a free side of the last pipe of the intake line primes the pump, and the sources around it are taken like lava's. False limits the pump to water and lava. The server's fluid blacklist (fluids.fluidBlacklist) removes single fluids.""")
        .define("otherFluids", true);
    // At the default 12,000 mB per tick of stabilized lava, this floor comes to at least 600,000 J
    // per tick, whatever the Energy Upgrades do.
    PUMP_STABILIZED_ENERGY_PER_MB = builder.comment("""
                Least energy each mB of fluid kept in place by the Source Stabilizer costs, in Joules, whatever the Energy Upgrades: above what generators get from a fuel, so the pump is never an energy source.""")
        .defineInRange("stabilizedLavaEnergyPerMb", 50.0, 0.0, 1_000_000.0);
    builder.pop();

    builder.push("quantum_digital_pump");
    // With the default 512 blocks per tick, radius 10 (21^3 = 9,261 blocks) takes 19 ticks per
    // round. Radius 32 (65^3 = 274,625 blocks) takes 537 ticks, about 27 seconds.
    DIGITAL_PUMP_RADIUS = builder
        .comment("""
                Radius of the cube a new Quantum Digital Pump scans around itself, in blocks (the Quantum Digital Miner's default is 10); its player can set it up to maxRadius in its configuration.""")
        .defineInRange("zoneRadius", 10, 1, 128);
    DIGITAL_PUMP_MAX_RADIUS = builder
        .comment("""
                Largest radius a player may set on a Quantum Digital Pump, in blocks (32, as Mekanism's Digital Miner). The quantum maximum radius (quantum_miner.maxRadius) caps it. The scan reads at most scanBudget blocks a tick whatever the radius: a larger zone costs the server no more per tick, its round only lasts longer.""")
        .translation("mekanismengineering.configuration.quantum_digital_pump.maxRadius")
        .defineInRange("maxRadius", 32, 1, 128);
    DIGITAL_PUMP_SCAN_BUDGET = builder
        .comment("Most blocks the Quantum Digital Pump reads in one tick while it looks for sources.")
        .translation("mekanismengineering.configuration.quantum_digital_pump.scanBudget")
        .defineInRange("scanBudget", 512, 16, 4096);
    // 600 ticks is 30 seconds at 20 ticks per second.
    DIGITAL_PUMP_RETRY_TICKS = builder
        .comment("Ticks the Quantum Digital Pump waits before it scans its zone again after a whole scan found no source.")
        .defineInRange("emptyZoneRetryTicks", 600, 20, 72000);
    // The floor of 1.0 means lava never costs less than water.
    DIGITAL_PUMP_LAVA_FACTOR = builder
        .comment("Energy multiplier of the Quantum Digital Pump while it takes lava (a source it takes is always removed, so lava is never free). 1 prices lava like water.")
        .defineInRange("lavaEnergyFactor", 12.0, 1.0, 1000.0);
    DIGITAL_PUMP_ENERGY_USAGE = builder
        .comment("Energy the Quantum Digital Pump draws per tick of work without upgrades, in Joules. Speed and Energy Upgrades change it by Mekanism's own rule.")
        .translation("mekanismengineering.configuration.quantum_digital_pump.energyUsage")
        .defineInRange("energyUsage", 32000L, 0, Long.MAX_VALUE);
    DIGITAL_PUMP_ENERGY_STORAGE = builder
        .comment("Energy the Quantum Digital Pump stores without Energy Upgrades, in Joules.")
        .translation("mekanismengineering.configuration.quantum_digital_pump.energyStorage")
        .defineInRange("energyStorage", 16_000_000L, 1, Long.MAX_VALUE);
    builder.pop();

    builder.push("precision_multiblock_constructor");
    CONSTRUCTOR_BASE_BUDGET = builder
        .comment("""
                Places the Precision Multiblock Constructor reads or fills in one tick without Speed Upgrades. Speed Upgrades multiply it (by Mekanism's own factor), up to budgetCap.""")
        .translation("mekanismengineering.configuration.precision_multiblock_constructor.baseBudget")
        .defineInRange("baseBudget", 4, 1, 64);
    // With the default base of 4 and a cap of 64, Speed Upgrades can raise the budget at most
    // sixteenfold.
    CONSTRUCTOR_BUDGET_CAP = builder
        .comment("Most places the Precision Multiblock Constructor reads or fills in one tick, whatever its Speed Upgrades.")
        .translation("mekanismengineering.configuration.precision_multiblock_constructor.budgetCap")
        .defineInRange("budgetCap", 64, 1, 1024);
    CONSTRUCTOR_ENERGY_USAGE = builder
        .comment("""
                Energy the Precision Multiblock Constructor draws for each block it places, without upgrades, in Joules. Energy Upgrades lower it by Mekanism's own rule.""")
        .translation("mekanismengineering.configuration.precision_multiblock_constructor.energyUsage")
        .defineInRange("energyUsage", 5000L, 0, Long.MAX_VALUE);
    CONSTRUCTOR_ENERGY_STORAGE = builder
        .comment("Energy the Precision Multiblock Constructor stores without Energy Upgrades, in Joules.")
        .translation("mekanismengineering.configuration.precision_multiblock_constructor.energyStorage")
        .defineInRange("energyStorage", 4_000_000L, 1, Long.MAX_VALUE);
    builder.pop();
    
    
    builder.push("quantum_digital_time_overclocker");
    // The worked numbers at the default 256-block scan budget: radius 16 covers 33^3 = 35,937
    // blocks, 141 ticks per sweep. Radius 18 covers 37^3 = 50,653 blocks, 198 ticks, about 10
    // seconds at 20 ticks per second. A larger scanBudget shortens the sweep.
    QDTO_MAX_RADIUS = builder
        .comment("""
                Largest radius a player may set on a Quantum Digital Time Overclocker, in blocks: it accelerates every block of the cube of that radius around it that a Time Overclocker could accelerate. The ceiling is 18 because the radius bench measured that one full sweep of the zone then lasts about 10 seconds (141 ticks at radius 16; the volume grows with the cube of the radius).""")
        .translation("mekanismengineering.configuration.quantum_digital_time_overclocker.maxRadius")
        .defineInRange("maxRadius", 18, 1, 18);
    QDTO_SCAN_BUDGET = builder
        .comment("Most blocks the Quantum Digital Time Overclocker reads in one tick while it looks for blocks to accelerate.")
        .translation("mekanismengineering.configuration.quantum_digital_time_overclocker.scanBudget")
        .defineInRange("scanBudget", 256, 16, 4096);
    // A full radius-18 cube holds 50,653 positions, so in a dense zone the default cap of 4096
    // decides which blocks are accelerated.
    QDTO_TARGET_CAP = builder
        .comment("Most blocks one Quantum Digital Time Overclocker keeps to accelerate: the nearest are kept when its zone holds more.")
        .translation("mekanismengineering.configuration.quantum_digital_time_overclocker.targetCap")
        .defineInRange("targetCap", 4096, 16, 65536);
    QDTO_SPEED = builder
        .comment("""
                Speed the Quantum Digital Time Overclocker gives, as a Time Overclocker's: a block ticks this many times in a tick. The server's maxMultiplier and maxExtraTicksPerServerTick of the overclocker section still hold.""")
        .translation("mekanismengineering.configuration.quantum_digital_time_overclocker.speed")
        .defineInRange("speed", 16, 2, 1024);
    // At 100 J per extra tick, one extra tick for each of 4096 targets costs 409,600 J. The
    // default 20,000,000 J store covers about 48 such rounds.
    QDTO_ENERGY_PER_EXTRA_TICK = builder
        .comment("Energy the Quantum Digital Time Overclocker takes for one extra tick of one block, in Joules.")
        .translation("mekanismengineering.configuration.quantum_digital_time_overclocker.energyPerExtraTick")
        .defineInRange("energyPerExtraTick", 100L, 1, 1_000_000L);
    QDTO_ENERGY_STORAGE = builder
        .comment("Energy the Quantum Digital Time Overclocker stores, in Joules.")
        .translation("mekanismengineering.configuration.quantum_digital_time_overclocker.energyStorage")
        .defineInRange("energyStorage", 20_000_000L, 1, Long.MAX_VALUE);
    builder.pop();

    builder.push("fluids");
    // Any string passes the spec here; ids are parsed and checked against installed fluids later.
    FLUID_BLACKLIST = ids(builder.comment("""
                Fluid ids the mod never takes from the world, one per entry (e.g. "minecraft:lava"). It holds for the whole mod: the Industrial Fluid Pump today. Empty by default, so every fluid a bucket can pick up is pumpable. A listed fluid never primes the pump and is no longer taken once it is listed; an entry that is not an id, or names a fluid that is not installed, is ignored with one warning in the log."""),
        "fluidBlacklist",
        List.of(),
        "",
        entry -> entry instanceof String);
    builder.pop();

    builder.push("petrogenic_synthesis");
    // 10 ticks per Cobblestone is two a second. The value is a double, so values below 1, down to
    // 0.05 (twenty a tick), make several per tick.
    SYNTHESIZER_TICKS = builder
        .comment("Ticks the Petrogenic Synthesizer takes for one Cobblestone without Speed Upgrades (other products take their recipe's time multiple).")
        .defineInRange("synthesizerTicks", 10.0, 0.05, 72000.0);
    SYNTHESIZER_ENERGY_USAGE = builder
        .comment("""
                Energy the Petrogenic Synthesizer draws per tick on Cobblestone without upgrades, in Joules. Speed and Energy Upgrades change it by Mekanism's own rule; other products by their recipe.""")
        .defineInRange("synthesizerEnergyUsage", 100L, 0, Long.MAX_VALUE);
    SYNTHESIZER_ENERGY_STORAGE = builder
        .comment("Energy the Petrogenic Synthesizer stores without Energy Upgrades, in Joules.")
        .defineInRange("synthesizerEnergyStorage", 160_000L, 1, Long.MAX_VALUE);
    SYNTHESIZER_TANK_CAPACITY = builder
        .comment("""
                Capacity of each of the Petrogenic Synthesizer's two tanks (water, lava), in mB. Small on purpose: at high speed the supply must keep up.""")
        .defineInRange("synthesizerTankCapacity", 16_000, 1000, Integer.MAX_VALUE);
    // Eight lines at 5 ticks each make 1.6 Cobblestone a tick, 32 a second.
    PLANT_LANE_TICKS = builder
        .comment("Ticks one of the Petrogenic Synthesis Plant's eight lines takes for one Cobblestone without Speed Upgrades.")
        .defineInRange("plantLineTicks", 5.0, 0.05, 72000.0);
    // 1280 J per tick for eight lines is 160 J per line.
    PLANT_ENERGY_USAGE = builder
        .comment("Energy the Petrogenic Synthesis Plant draws per tick with its eight lines on Cobblestone, without upgrades, in Joules.")
        .defineInRange("plantEnergyUsage", 1280L, 0, Long.MAX_VALUE);
    PLANT_ENERGY_STORAGE = builder
        .comment("Energy the Petrogenic Synthesis Plant stores without Energy Upgrades, in Joules.")
        .defineInRange("plantEnergyStorage", 64_000_000L, 1, Long.MAX_VALUE);
    PLANT_TANK_CAPACITY = builder
        .comment("Capacity of each of the Petrogenic Synthesis Plant's two buffers (water, lava), in mB.")
        .defineInRange("plantTankCapacity", 2_000_000, 1000, Integer.MAX_VALUE);
    // At full rate, one Hydro Condenser Upgrade costs 1000 mB × 5 J = 5,000 J per tick.
    HYDRO_CONDENSER_RATE = builder
        .comment("Water one Hydro Condenser Upgrade makes at most, in mB per tick.")
        .defineInRange("hydroCondenserRate", 1000, 0, 1_000_000);
    HYDRO_CONDENSER_ENERGY = builder
        .comment("Energy each mB of water made by the Hydro Condenser Upgrades costs, in Joules. Energy Upgrades do not lower it.")
        .defineInRange("hydroCondenserEnergyPerMb", 5.0, 0.0, 1_000_000.0);
    MAGMA_SYNTHESIZER_RATE = builder
        .comment("Lava one Magma Synthesizer Upgrade makes at most, in mB per tick.")
        .defineInRange("magmaSynthesizerRate", 1000, 0, 1_000_000);
    // At full rate, one Magma Synthesizer Upgrade costs 1000 mB × 1000 J = 1,000,000 J per tick.
    MAGMA_SYNTHESIZER_ENERGY = builder
        .comment("Energy each mB of lava made by the Magma Synthesizer Upgrades costs, in Joules. Energy Upgrades do not lower it; keep it above what generators get from lava.")
        .defineInRange("magmaSynthesizerEnergyPerMb", 1000.0, 0.0, 1_000_000.0);
    builder.pop();

    builder.push("quantum_network");
    NETWORK_TIMING_LOGS = builder.comment(
            "Log one line to latest.log for every snapshot the Quantum Network Controller or Tablet builds: time per stage, sizes, how long the request waited.",
            "Measures only; changes nothing the Controller shows or saves. Off by default; for latency measurements only.")
        .define("timingLogs", false);
    // 30 seconds is 600 ticks at 20 ticks per second; 0 shows only live figures.
    CACHE_SECONDS = builder.comment(
            "How long the Controller or Tablet screen may show the figures it last had for a frequency and a resource, in seconds, while the first measure of a freshly opened screen or tab runs.",
            "The live figures replace them as soon as they exist (about one or two seconds). 0 = never show earlier figures.")
        .defineInRange("cacheSeconds", 30, 0, 300);
    builder.pop();

    // This must stay last. Every define above has to happen before the spec is built, or it is not
    // part of the spec.
    SPEC = builder.build();
  }

  /**
   * A value read from the loaded spec; the default covers the stretches where the
   * config is not loaded.
   */
  public static int get(ModConfigSpec.IntValue value) {
    // value.get() is called only while the spec is loaded. Before the config file is read, the
    // declared default is returned instead.
    Integer read = SPEC.isLoaded() ? value.get() : null;
    if (read == null && SPEC.isLoaded()) {
      read = value.get();
    }
    // The declared default is the fallback whenever nothing could be read, so callers never see
    // null.
    return read != null ? read : value.getDefault();
  }

  public static double get(ModConfigSpec.DoubleValue value) {
    // Same rule as the int overload: the loaded value, else the declared default.
    Double read = SPEC.isLoaded() ? value.get() : null;
    if (read == null && SPEC.isLoaded()) {
      read = value.get();
    }
    return read != null ? read : value.getDefault();
  }

  public static boolean get(ModConfigSpec.BooleanValue value) {
    // Same rule as the int overload: the loaded value, else the declared default.
    Boolean read = SPEC.isLoaded() ? value.get() : null;
    if (read == null && SPEC.isLoaded()) {
      read = value.get();
    }
    return read != null ? read : value.getDefault();
  }

  public static long get(ModConfigSpec.LongValue value) {
    // Same rule as the int overload: the loaded value, else the declared default.
    Long read = SPEC.isLoaded() ? value.get() : null;
    if (read == null && SPEC.isLoaded()) {
      read = value.get();
    }
    return read != null ? read : value.getDefault();
  }

  /**
   * Runs the one-time speed migration for the server's world and saves the spec if the
   * value changed; a failure is logged as a warning.
   */
  public static void migrateAtServerStart(MinecraftServer server) {
    try {
      // SPEC.save is passed as the write step, so it runs only when applySpeedMigration changed
      // the value.
      applySpeedMigration(SpeedMigrationState.get(server), () -> SPEC.save());
    } catch (RuntimeException error) {
      LogUtils.getLogger().warn("The quantum miner speed migration could not be saved: {}",
          error.getClass().getName());
    }
  }

  /**
   * Applies the one-time speed migration to QUANTUM_SPEED_MULTIPLIER (the rule lives in
   * SpeedMultiplierMigration) unless this world has already recorded it, then records it
   * for this world. Returns whether a new value was written.
   *
   * <p>{@code save} should write the config file to disk; it runs only when the value changes.</p>
   */
  public static boolean applySpeedMigration(SpeedMigrationState world, Runnable save) {
    // Nothing is recorded while the spec is unloaded, so a later call can still migrate. Once the
    // world has recorded the migration, the multiplier is never touched again, even if the file is
    // edited afterwards.
    if (!SPEC.isLoaded() || world.isMigrated()) {
      return false;
    }

    double current = QUANTUM_SPEED_MULTIPLIER.get();
    // speedMultiplierMigrated is only an input here. It lets valueAfter leave alone a multiplier
    // that an older world already migrated, and this method never writes it.
    double next = SpeedMultiplierMigration.valueAfter(QUANTUM_SPEED_MIGRATED.get(), current);
    // Double.compare is exact where == is not: NaN counts as equal to NaN, and 0.0 differs from
    // -0.0. An unchanged value skips both the set and the file write.
    boolean changed = Double.compare(next, current) != 0;
    if (changed) {
      // The in-memory value is changed before save runs, so the write holds the new multiplier.
      QUANTUM_SPEED_MULTIPLIER.set(next);
      save.run();
    }

    // The world is marked even when the value did not change, so the rule runs once per world
    // whatever it decided. If save throws, this line is not reached and the next server start
    // tries again from the file as it stands.
    world.setMigrated(true);
    return changed;
  }

  /**
   * This class only holds static values and is never instantiated.
   */
  private ServerConfig() {
  }
}
