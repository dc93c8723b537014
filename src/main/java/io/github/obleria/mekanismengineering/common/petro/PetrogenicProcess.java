package io.github.obleria.mekanismengineering.common.petro;

/**
 * The pure numbers behind one petrogenic cycle: power draw under upgrades, and the rate readout.
 * Kept free of levels, tiles and Minecraft types.
 */
public final class PetrogenicProcess {
    private PetrogenicProcess() {
    }

    /**
     * Upgraded power draw: {@code base * multiplier^(2*speed/max - energy/max)}, so Speed makes
     * the cycle hungrier while Energy does the opposite.
     */
    public static long upgradedUsage(long baseUsage, double multiplier, int speed, int energy) {
        return upgradedUsage(baseUsage, multiplier, speed, energy, PetrogenicRates.MAX_UPGRADES);
    }

    public static long upgradedUsage(long baseUsage, double multiplier, int speed, int energy, int maxUpgrades) {
        double exponent = 2.0 * clamp(speed, maxUpgrades) / maxUpgrades
                - (double) clamp(energy, maxUpgrades) / maxUpgrades;
        return (long) Math.ceil(Math.max(0, baseUsage) * Math.pow(multiplier, exponent));
    }

    /**
     * The rate readout for a machine at the given upgrade counts.
     *
     * @param lines      how many selected recipes share this machine; a Plant splits its draw
     *                   between them
     * @param resultCount output stacks the recipe yields, for the item rate
     * @param baseUsage  the recipe's draw before upgrades
     */
    public static Figures figures(PetrogenicRates.Settings settings, PetrogenicRates.Machine machine,
            PetrogenicRates.Cost cost, int resultCount, long baseUsage, int lines, int speed, int energy) {
        int speeds = clamp(speed, settings.maxUpgrades());
        double usage = upgradedUsage(baseUsage, settings.multiplier(), speeds, energy, settings.maxUpgrades());
        if (machine == PetrogenicRates.Machine.PLANT) {
            usage /= Math.max(1, lines);
        }

        double ticksPerCycle = PetrogenicRates.ticksPerBlock(settings, machine, cost, speeds);
        double cyclesPerSecond = PetrogenicRates.TICKS_PER_SECOND / ticksPerCycle;
        double rfPerTick = PetrogenicRates.energyPerTick(usage, cost);

        return new Figures(
                ticksPerCycle,
                cyclesPerSecond,
                cyclesPerSecond * Math.max(0, resultCount),
                PetrogenicRates.fluidPerBlock(settings, machine, cost.water(), speeds),
                PetrogenicRates.fluidPerBlock(settings, machine, cost.lava(), speeds),
                PetrogenicRates.fluidPerTick(settings, machine, cost.water(), cost, speeds),
                PetrogenicRates.fluidPerTick(settings, machine, cost.lava(), cost, speeds),
                rfPerTick,
                rfPerTick * ticksPerCycle);
    }

    private static int clamp(int count, int max) {
        return Math.max(0, Math.min(max, count));
    }

    /** One machine's steady-state throughput; each figure's unit is in its name. */
    public record Figures(
            double ticksPerCycle,
            double cyclesPerSecond,
            double itemsPerSecond,
            double waterPerCycle,
            double lavaPerCycle,
            double waterPerTick,
            double lavaPerTick,
            double energyPerTick,
            double energyPerCycle) {

        /** Scales the throughput figures to {@code count} lines. Per-cycle stays per-cycle. */
        public Figures lines(int count) {
            int n = Math.max(1, count);
            return new Figures(
                    ticksPerCycle,
                    cyclesPerSecond * n,
                    itemsPerSecond * n,
                    waterPerCycle,
                    lavaPerCycle,
                    waterPerTick * n,
                    lavaPerTick * n,
                    energyPerTick * n,
                    energyPerCycle);
        }
    }
}
