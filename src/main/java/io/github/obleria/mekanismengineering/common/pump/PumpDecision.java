package io.github.obleria.mekanismengineering.common.pump;

/**
 * Which mode a pump runs in and what status it shows for it. Deliberately free of Minecraft
 * types: every input is a plain flag.
 */
public final class PumpDecision {
    private PumpDecision() {}

    /**
     * Consumed unless sources are kept; kept non-water is stabilized; kept water becomes heavy
     * water with the filter, plain water without.
     */
    public static FluidPumpRates.Mode mode(boolean keepSources, boolean water, boolean filterWater) {
        // keepSources is tested first, so the water and filter flags only matter for kept sources.
        if (!keepSources) return FluidPumpRates.Mode.CONSUMED;
        if (!water) return FluidPumpRates.Mode.STABILIZED;
        return filterWater ? FluidPumpRates.Mode.HEAVY_WATER : FluidPumpRates.Mode.WATER;
    }

    /** The pumping status shown for {@code mode} and the fluid being pumped. */
    public static PumpStatus status(FluidPumpRates.Mode mode, boolean lava, boolean water, boolean filter,
                                    boolean stabilized) {
        // The switch has no default, so a new Mode constant needs a case here before this
        // compiles.
        return switch (mode) {
            case WATER -> PumpStatus.PUMPING_WATER;
            case HEAVY_WATER -> PumpStatus.PRODUCING_HEAVY_WATER;
            case STABILIZED -> kept(lava, stabilized);
            case CONSUMED -> consumed(lava, water, filter);
        };
    }

    private static PumpStatus kept(boolean lava, boolean stabilized) {
        // The stabilized flag only changes the status for lava; other kept fluids show
        // PUMPING_FLUID either way.
        if (!lava) return PumpStatus.PUMPING_FLUID;
        return stabilized ? PumpStatus.STABILIZED_LAVA : PumpStatus.PUMPING_LAVA;
    }

    private static PumpStatus consumed(boolean lava, boolean water, boolean filter) {
        // Lava wins over the water flag when both are set.
        if (lava) return PumpStatus.PUMPING_LAVA;
        if (!water) return PumpStatus.PUMPING_FLUID;
        return filter ? PumpStatus.PRODUCING_HEAVY_WATER : PumpStatus.PUMPING_WATER;
    }
}
