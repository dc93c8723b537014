package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import io.github.obleria.mekanismengineering.common.pump.FluidPumpRates;

/**
 * The pump rate settings, re-read at most once a second of game ticks.
 */
final class PumpRatesCache {

    /** How long a reading is kept: one second of ticks. */
    private static final long KEPT_TICKS = 20;

    private FluidPumpRates.Settings settings;
    /**
     * The null settings force the first read; subtracting from Long.MIN_VALUE overflows and does
     * not mark a reading stale.
     */
    private long readAt = Long.MIN_VALUE;

    /** The settings to run at; re-read when stale or when the clock went backwards. */
    FluidPumpRates.Settings at(long now) {
        FluidPumpRates.Settings read = settings;
        // Read at 100, the cached settings serve through 119 and are re-read at 120.
        if (read == null || now - readAt >= KEPT_TICKS || now < readAt) {
            read = PumpWorld.settings();
            settings = read;
            readAt = now;
        }
        return read;
    }

}
