package io.github.obleria.mekanismengineering.common.hud;

import io.github.obleria.mekanismengineering.common.quantum.MiningBlockReason;
import io.github.obleria.mekanismengineering.common.refinery.PortRole;
import io.github.obleria.mekanismengineering.common.survey.MinerProgress;

import java.util.List;

/**
 * The part of a status snapshot that varies with the viewed block: one variant per
 * block kind that reports status. Blocks with no status data answer with
 * {@link NameOnly}; blocks the viewer may not read answer with {@link Restricted}.
 */
public sealed interface HudSnapshot {
    /** Nothing to show beyond the block's name. */
    record NameOnly() implements HudSnapshot {}

    /** A block the viewer is not allowed to read; the tooltip shows a "Restricted" line. */
    record Restricted() implements HudSnapshot {}

    /** An amount against a capacity. */
    record Stock(long amount, long capacity) {}

    /**
     * Chargepad: whether it is charging, whether its reserve is empty, the number of
     * items it holds and the total energy it has given.
     */
    record Chargepad(boolean charging, boolean reserveEmpty, int items, long given) implements HudSnapshot {}

    /** Universal Receiver: its frequency. */
    record Receiver(String frequency) implements HudSnapshot {}

    /**
     * Remote Quantum Energizer: its link state, frequency and security, its energy store,
     * the chemical it holds, and whether it is locked.
     */
    record Rqe(boolean linked, String frequency, String securityKey, Stock energy,
               String chemicalKey, String chemicalId, int chemicalColor, Stock chemical,
               boolean locked) implements HudSnapshot {}

    /**
     * Pump: its status line and tone, its input state, the fluid it holds, its pump
     * rate and whether a stabilizer is fitted.
     */
    record Pump(String statusKey, HudTone statusTone, String inputKey, boolean inputOk,
                String fluidKey, String fluidId, Stock fluid, int rate,
                boolean stabilizer) implements HudSnapshot {}

    /** Digital pump: its status line and tone, the fluid it holds and its pump rate. */
    record DigitalPump(String statusKey, HudTone statusTone, String fluidKey, String fluidId,
                       Stock fluid, int rate) implements HudSnapshot {}

    /**
     * Constructor: its status line and tone, the kind of structure and its size, how many
     * blocks are placed out of the total, and what it is missing.
     */
    record Constructor(String statusKey, HudTone statusTone, String kindKey, int width, int height, int depth,
                       int placed, int total, String missingKey) implements HudSnapshot {}

    /**
     * Petrogenic synthesizer: its status line and tone, its product, its energy, water and
     * lava stocks, its output rate and its installed upgrades.
     */
    record Synthesizer(String statusKey, HudTone statusTone, String productId, Stock energy,
                       Stock water, Stock lava, double blocksPerSecond, int speedUpgrades,
                       int energyUpgrades) implements HudSnapshot {}

    /**
     * Petrogenic synthesis plant: its status line and tone, how many lines are configured
     * and producing, the products, its stocks and modules, and the work it is waiting on.
     */
    record Plant(String statusKey, HudTone statusTone, int configured, int producing, List<String> products,
                 int distinct, Stock energy, Stock water, Stock lava, int waterModules, int lavaModules,
                 Waiting waiting) implements HudSnapshot {
        /**
         * List.copyOf gives the snapshot an unmodifiable list of its own, so later changes to the
         * caller's list never reach it. A null list or a null product throws here rather than when
         * the list is read.
         */
        public Plant { products = List.copyOf(products); }
    }

    /** Counts of what the plant is waiting on: water, lava, energy and room. */
    record Waiting(int water, int lava, int energy, int room) {
        /**
         * This tests the sum, not each count. Waiting(0, 2, 0, 0) is true and all zeros is false,
         * but a negative count can cancel a positive one: Waiting(1, -1, 0, 0) is false.
         */
        public boolean any() { return water + lava + energy + room > 0; }
    }

    /**
     * Universal Distributor: its status name, the count against its capacity, whether it
     * is weighted or atomic, and its number of outputs.
     */
    record Distributor(String statusName, int count, int capacity, boolean weighted, boolean atomic,
                       int outputs) implements HudSnapshot {}

    /** Controller: its installed upgrades as icons. */
    record Controller(List<HudIcon> upgrades) implements HudSnapshot {
        /**
         * Copied for the same reason as Plant's products. A null icon is rejected at construction.
         */
        public Controller { upgrades = List.copyOf(upgrades); }
    }

    /**
     * Quantum mining machine: its search state, whether it is running, its progress and
     * why it may be blocked, its filters and their mode, its area and its energy.
     */
    record Qdm(MinerProgress.Search search, boolean running,
               int total, int remaining, boolean complete, MiningBlockReason reason, boolean inverse,
               List<HudIcon> filters, int enabled, int radius, int minY, int maxY, boolean silkTouch,
               Stock energy) implements HudSnapshot {
        /**
         * The filter icons are copied the same way, so one snapshot's filters cannot change after
         * it is built.
         */
        public Qdm { filters = List.copyOf(filters); }
    }

    /** One chemical reservoir of a forge and its fill. */
    record Reservoir(String chemical, Stock stock) {}

    /**
     * Forge: its status line and tone, its line counts and progress, its energy and its
     * chemical reservoirs.
     */
    record Forge(String statusKey, HudTone statusTone,
                 int max, int limit, int working, int lines, int permille,
                 Stock energy, List<Reservoir> reservoirs) implements HudSnapshot {
        /**
         * The reservoirs are copied the same way. The nested Forge inside CircuitForge is
         * therefore already fixed.
         */
        public Forge { reservoirs = List.copyOf(reservoirs); }
    }

    /** One alloy the circuit forge has stored, with its capacity. */
    record Alloy(String item, int stored, int capacity) {}

    /** The circuit forge: the forge's own readout plus its stored alloys. */
    record CircuitForge(Forge forge, List<Alloy> alloys) implements HudSnapshot {
        /**
         * The alloys are copied the same way; a null list or a null alloy throws.
         */
        public CircuitForge { alloys = List.copyOf(alloys); }
    }

    /**
     * Time overclocker: its status, its speed and effective speed, how many machines it
     * accelerates, its energy use per tick and its energy store.
     */
    record Overclocker(String status, int speed, int effective,
                       int accelerated, long energyPerTick,
                       Stock energy) implements HudSnapshot {}

    /** One input tank of the refinery and its fill. */
    record Tank(String labelKey, String sourceId, int color, Stock stock) {}

    /**
     * Why the refinery multiblock failed to form: the kind of failure, the block involved,
     * its position and layer. {@link #NONE} when there is nothing to report.
     */
    record Failure(Kind kind, String blockId, int x, int y, int z, int layer) {
        /**
         * This is the one shared "nothing to report". Its block id and position carry no meaning,
         * so read kind before using them. As a record, it equals any Failure built with the same
         * fields.
         */
        public static final Failure NONE = new Failure(Kind.NONE, "", 0, 0, 0, 0);

        public enum Kind { NONE, WRONG_BLOCK, PORT_TAKEN, PORT_COUNT, PORT_MODE, MODULE_PLACE, MODULE_COUNT, OVERLAP }
    }

    /**
     * The refinery multiblock: whether it is formed, its status line and tone, its working
     * level and cap, its energy, its input tanks, and what keeps it from forming.
     */
    record Refinery(boolean formed, String statusKey, HudTone statusTone, int workingLevel,
                    int cap, boolean alwaysRun, long energyPerTick,
                    Stock energy, List<Tank> tanks,
                    int missing, Failure failure,
                    int accelerators) implements HudSnapshot {
        /**
         * The tanks are copied the same way; a null list or a null tank throws.
         */
        public Refinery { tanks = List.copyOf(tanks); }
    }

    /**
     * One port of a refinery: its role, whether it is serving, its mode, how many
     * neighbours it reaches and how many are waiting.
     */
    record RefineryPort(PortRole role, boolean serving, String modeKey, int neighbours,
                        int waiting) implements HudSnapshot {}

    /**
     * A refinery module: whether it is part of a refinery, its kind, its frequency, its
     * usage against capacity, and whether it is waiting or enabled.
     */
    record RefineryModule(boolean part, String kindKey, String frequency,
                          int used, int capacity, boolean waiting,
                          boolean enabled) implements HudSnapshot {}
}
