package io.github.obleria.mekanismengineering.integration.mekanism;

import mekanism.common.tile.interfaces.IUpgradeTile;
import mekanism.common.util.MekanismUtils;

import net.neoforged.fml.ModList;

/**
 * Speed multiplier of a Mekanism upgrade tile, read from Mekanism's own ticks-per-operation
 * curve by sampling it at a fixed base tick count.
 */
public final class UpgradeCurves {

    /** Base ticks-per-op at which {@link #speedFactor} is sampled: multiplier = 1000 / ticks. */
    private static final int PROBE = 1_000;

    /**
     * Larger probe used when Mekanism Unleashed is loaded, so its fractional speeds are not
     * rounded away in the sampled ticks-per-op.
     */
    private static final int UNLEASHED_PROBE = 1_000_000;

    private static final String UNLEASHED = "mekanism_unleashed";

    /** {@code null} until first read, then whether the Unleashed mod is present. */
    private static volatile Boolean unleashedLoaded;

    private UpgradeCurves() {
    }

    /**
     * The speed multiplier throughput scales by: {@code 1000 / getTicksD(tile, 1000)}. When
     * Unleashed is loaded, {@link #UNLEASHED_PROBE} is used as the sample base instead; a negative
     * sampled tick count is read as a speed beyond one operation per tick.
     */
    public static double speedFactor(IUpgradeTile tile) {
        // The volatile field is read once into a local. Threads racing on the first call may both
        // query the mod list, but they store the same answer.
        Boolean loaded = unleashedLoaded;
        if (loaded == null) {
            ModList mods = ModList.get();
            // A missing mod list counts as Unleashed not being loaded.
            loaded = mods != null && mods.isLoaded(UNLEASHED);
            unleashedLoaded = loaded;
        }
        if (!loaded) {
            // Example: a sampled 250 ticks gives 1000 / 250 = 4.0.
            return PROBE / MekanismUtils.getTicksD(tile, PROBE);
        }
        double ticks = MekanismUtils.getTicksD(tile, UNLEASHED_PROBE);
        // Example: 250,000 ticks gives 4.0, and -0.5 gives 500,000. The 1e-9 floor keeps a zero
        // tick count from dividing by zero.
        return ticks < 0 ? -ticks * UNLEASHED_PROBE : UNLEASHED_PROBE / Math.max(ticks, 1e-9);
    }
}
