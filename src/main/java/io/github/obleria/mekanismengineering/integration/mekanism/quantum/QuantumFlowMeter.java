package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Shared sampler for the flow view: per endpoint key, rates are the change in amount per
 * game tick between samples at least {@link #MIN_WINDOW} ticks apart. Inside a window the
 * last rates are served again.
 */
public final class QuantumFlowMeter {

    /** Shortest sample window, in ticks. */
    public static final int MIN_WINDOW = 20;

    /** Hard cap on tracked endpoints. */
    private static final int MAX_TRACKED = 1024;

    /**
     * rates stays null until a first full window has passed since seeding.
     */
    private record Sample(long tick, double[] amounts, double @Nullable [] rates) {
        @Override
        public boolean equals(Object o) {
            // Array-valued fields: records equal by identity otherwise - contract by hand.
            return o instanceof Sample s && tick == s.tick
                    && Arrays.equals(amounts, s.amounts)
                    && Arrays.equals(rates, s.rates);
        }

        @Override
        public int hashCode() {
            return Objects.hash(tick, Arrays.hashCode(amounts),
                    Arrays.hashCode(rates));
        }

        @Override
        public String toString() {
            return "Sample[tick=" + tick + ", amounts=" + Arrays.toString(amounts)
                    + ", rates=" + Arrays.toString(rates) + "]";
        }
    }

    /**
     * Bounded and access-ordered: past {@link #MAX_TRACKED} the least recently used
     * endpoint is evicted.
     */
    private static final Map<String, Sample> SAMPLES = new LinkedHashMap<>(16, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Sample> eldest) {
            // Because the map is access-ordered, the get in measure also refreshes an endpoint's
            // recency.
            return size() > MAX_TRACKED;
        }
    };
    /**
     * Zero-length, so this one shared instance cannot be changed by callers.
     */
    private static final double[] NOT_MEASURED = new double[0];

    private QuantumFlowMeter() {
    }

    /**
     * @return per-consumer rates, or empty while not measurable - a changed consumer count
     * or an earlier tick re-seeds the sample.
     */
    public static double[] measure(String key, long tick, double[] amounts) {
        Sample previous = SAMPLES.get(key);
        // Seeding returns empty; rates appear only after MIN_WINDOW ticks.
        if (previous == null || previous.amounts.length != amounts.length || tick < previous.tick) {
            SAMPLES.put(key, new Sample(tick, amounts.clone(), null));
            return NOT_MEASURED;
        }
        long elapsed = tick - previous.tick;
        if (elapsed < MIN_WINDOW) {
            // Copies are returned so callers cannot alter the stored rates.
            return previous.rates == null ? NOT_MEASURED : previous.rates.clone();
        }
        double[] rates = new double[amounts.length];
        for (int i = 0; i < amounts.length; i++) {
            // Example: an amount going from 100 to 340 over 40 ticks gives 6 per tick; a falling
            // amount gives a negative rate.
            rates[i] = (amounts[i] - previous.amounts[i]) / elapsed;
        }
        // The next window starts from this tick.
        SAMPLES.put(key, new Sample(tick, amounts.clone(), rates));
        return rates.clone();
    }

    public static void onServerStopped(ServerStoppedEvent event) {
        // The static map would otherwise keep samples across servers in the same JVM.
        SAMPLES.clear();
    }

    public static void forget(String key) {
        SAMPLES.remove(key);
    }
}
