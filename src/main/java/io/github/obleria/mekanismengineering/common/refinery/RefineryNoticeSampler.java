package io.github.obleria.mekanismengineering.common.refinery;

import io.github.obleria.mekanismengineering.common.quantum.QuantumNotice;

import java.util.function.Consumer;

/**
 * Announces the refinery's three stuck states once each has held for {@link #HELD_SAMPLES} samples.
 */
public final class RefineryNoticeSampler {

    /**
     * Consecutive samples a state has to hold before it is announced, so a one-off blip stays quiet.
     */
    public static final int HELD_SAMPLES = 3;

    /**
     * Each state keeps its own streak and latch, so one can be announced while another is still
     * building up.
     */
    private final Held tank = new Held(QuantumNotice.Event.REFINERY_TANK_EMPTY);
    private final Held output = new Held(QuantumNotice.Event.REFINERY_OUTPUT_FULL);
    private final Held module = new Held(QuantumNotice.Event.REFINERY_MODULE_FULL);

    /**
     * @param destinationFull whether the module's destination is full; ignored while the structure is not
     *                        formed or waits on chunks
     */
    public void sample(RefineryStatus status, boolean destinationFull, Consumer<QuantumNotice.Event> speak) {
        tank.sample(status == RefineryStatus.WAITING_RESOURCES, speak);
        output.sample(status == RefineryStatus.OUTPUT_FULL, speak);
        // The module notice is held off while the structure is not formed or waits on chunks. No
        // other status affects it.
        module.sample(destinationFull
                        && status != RefineryStatus.NOT_FORMED && status != RefineryStatus.WAITING_CHUNKS,
                speak);
    }

    private static final class Held {

        private final QuantumNotice.Event event;
        private final QuantumNotice.Latch latch = new QuantumNotice.Latch();
        private int streak;

        private Held(QuantumNotice.Event event) {
            this.event = event;
        }

        private void sample(boolean now, Consumer<QuantumNotice.Event> speak) {
            // Capped at HELD_SAMPLES so a long stall cannot overflow the count, and a single false
            // sample resets it. Samples true, true, true give 1, 2, 3, and only the third reaches
            // the latch as held.
            streak = now ? Math.min(streak + 1, HELD_SAMPLES) : 0;
            if (latch.sample(streak >= HELD_SAMPLES)) {
                speak.accept(event);
            }
        }
    }
}
