package io.github.obleria.mekanismengineering.common.petro;

import org.jetbrains.annotations.Nullable;

/**
 * The pure numbers behind the Petrogenic Processor: how fast a machine runs, what it draws, and
 * how the generator turns drawn fluid back into power.
 *
 * <p>Kept free of levels, tiles and Mekanism types.
 */
public final class PetrogenicRates {
    /** Upgrade cards a machine accepts. */
    public static final int MAX_UPGRADES = 8;

    /** Minecraft's tick rate. */
    public static final int TICKS_PER_SECOND = 20;

    private PetrogenicRates() {
    }

    /** Which of the two processing machines a calculation is for. */
    public enum Machine {
        SYNTHESIZER,
        PLANT
    }

    /**
     * The recipe's own figures. {@link #time} scales the machine's base duration, and
     * {@link #energy} multiplies the power draw.
     */
    public record Cost(int water, int lava, double time, double energy) {
        public static final Cost COBBLESTONE = new Cost(250, 250, 1.0, 1.0);
    }

    /**
     * The tunable base rates.
     *
     * @param synthesizerTicks the synthesizer's ticks per cycle, before Speed cards
     * @param laneTicks        a plant lane's ticks per cycle, before Speed cards
     * @param multiplier       the speed factor a full set of Speed cards reaches
     * @param maxUpgrades      the tile's upgrade slots
     */
    public record Settings(double synthesizerTicks, double laneTicks, double multiplier, int maxUpgrades) {
        public Settings(double synthesizerTicks, double laneTicks, double multiplier) {
            this(synthesizerTicks, laneTicks, multiplier, MAX_UPGRADES);
        }

        public static Settings defaults() {
            return new Settings(10.0, 5.0, 10.0, MAX_UPGRADES);
        }
    }

    /**
     * The generator's output, and how much energy buys each millibucket of it.
     *
     * @param ratePerModule mB made per generator module, per tick
     * @param energyPerMb   energy spent per mB made
     */
    public record Generator(int ratePerModule, double energyPerMb) {
        public static Generator waterDefaults() {
            return new Generator(1000, 5.0);
        }

        public static Generator lavaDefaults() {
            return new Generator(1000, 1_000.0);
        }
    }

    /** The speed factor the Speed cards multiply a cycle by: {@code multiplier^(speed/max)}. */
    public static double speedFactor(Settings settings, int speed) {
        return Math.pow(settings.multiplier(), (double) clampUpgrades(settings, speed) / settings.maxUpgrades());
    }

    /** Ticks one cycle takes at the given upgrade count. */
    public static double ticksPerBlock(Settings settings, Machine machine, Cost cost, int speed) {
        return ticksPerBlock(settings, machine, cost, speedFactor(settings, speed));
    }

    /** Ticks one cycle takes, given a precomputed speed factor. */
    public static double ticksPerBlock(Settings settings, Machine machine, Cost cost, double speedFactor) {
        double base = machine == Machine.SYNTHESIZER ? settings.synthesizerTicks() : settings.laneTicks();
        return Math.max(1.0e-6, base * cost.time() / speedFactor);
    }

    /** Cycles the machine completes per second at the given upgrade count. */
    public static double blocksPerSecond(Settings settings, Machine machine, Cost cost, int speed) {
        return TICKS_PER_SECOND / ticksPerBlock(settings, machine, cost, speed);
    }

    /** Fluid consumed per cycle as a double, for throughput readouts that must not truncate. */
    public static double fluidPerBlock(Settings settings, Machine machine, int perBlock, int speed) {
        return fluidPerBlock(machine, perBlock, speedFactor(settings, speed));
    }

    /** Fluid consumed per cycle, given a precomputed speed factor. */
    public static double fluidPerBlock(Machine machine, int perBlock, double speedFactor) {
        // A Synthesizer cycle draws more fluid as it speeds up; a plant lane's volume is fixed.
        return machine == Machine.SYNTHESIZER ? perBlock * speedFactor : perBlock;
    }

    /** Consumption rate: fluid drawn per tick, given the upgrades. */
    public static double fluidPerTick(Settings settings, Machine machine, int perBlock, Cost cost, int speed) {
        return fluidPerTick(settings, machine, perBlock, cost, speedFactor(settings, speed));
    }

    /** Consumption rate: fluid drawn per tick, given a precomputed speed factor. */
    public static double fluidPerTick(Settings settings, Machine machine, int perBlock, Cost cost, double speedFactor) {
        return fluidPerBlock(machine, perBlock, speedFactor) / ticksPerBlock(settings, machine, cost, speedFactor);
    }

    /** Power consumption rate: energy burned per tick, given an already-upgraded draw. */
    public static double energyPerTick(double upgradedUsage, Cost cost) {
        return cost.time() <= 0.0 ? upgradedUsage * cost.energy() : upgradedUsage * cost.energy() / cost.time();
    }

    /** `available/needed` clamped to [0,1]; a machine that needs nothing is fully fed. */
    public static double share(double needed, double available) {
        if (needed <= 0.0) {
            return 1.0;
        }
        return Math.max(0.0, Math.min(1.0, available / needed));
    }

    /**
     * Millibuckets the generator makes this tick: never more than the tank has room for, than the
     * modules' rate allows, or than the available energy pays for.
     *
     * @param generator       the rates
     * @param modules         installed generator modules
     * @param stored          millibuckets stored
     * @param capacity        the tank's capacity
     * @param energyAvailable energy that may be spent on generating
     */
    public static int generate(
            @Nullable Generator generator, int modules, long stored, long capacity, long energyAvailable) {
        if (modules > 0 && capacity > 0) {
            long missing = capacity - stored;
            if (missing <= 0) {
                return 0;
            }
            long most = (long) modules * Math.max(0, generator.ratePerModule());
            long affordable = generator.energyPerMb() <= 0.0 ? Long.MAX_VALUE
                    : (long) Math.floor(energyAvailable / generator.energyPerMb());
            long made = Math.min(missing, Math.min(most, affordable));
            return (int) Math.max(0, Math.min(Integer.MAX_VALUE, made));
        }
        return 0;
    }

    /** The energy it costs to make {@code made} mB. */
    public static long generationEnergy(Generator generator, int made) {
        return made <= 0 ? 0L : (long) Math.ceil(made * generator.energyPerMb());
    }

    /**
     * Adds the fractional take to a carried fraction and pays out the whole part, so the flow
     * stays exact over time.
     *
     * @param carry in-out carried fraction in [0,1)
     * @return how much to actually move this operation
     */
    public static long whole(double exact, double[] carry) {
        double total = carry[0] + Math.max(0.0, exact);
        long whole = (long) Math.floor(total + 1.0e-9);
        carry[0] = Math.max(0.0, total - whole);
        return whole;
    }

    /** Sanitises a carry loaded from disk. Only (0,1) is kept; anything else becomes zero. */
    public static double carry(double saved) {
        return Double.isFinite(saved) && saved > 0.0 && saved < 1.0 ? saved : 0.0;
    }

    private static int clampUpgrades(Settings settings, int count) {
        return Math.max(0, Math.min(settings.maxUpgrades(), count));
    }
}
