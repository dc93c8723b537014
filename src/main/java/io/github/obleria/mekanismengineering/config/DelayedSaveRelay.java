package io.github.obleria.mekanismengineering.config;

import java.util.function.LongSupplier;

/**
 * {@link DelayedSave} with a clock and a write action: runs the write when
 * the schedule allows it.
 */
public final class DelayedSaveRelay {

    private final DelayedSave saves;
    private final LongSupplier clock;
    private final Runnable write;

    /**
     * @param write writes out what is to be saved; this relay decides when.
     */
    public DelayedSaveRelay(long intervalMillis, LongSupplier clock, Runnable write) {
        this.saves = new DelayedSave(intervalMillis);
        this.clock = clock;
        this.write = write;
    }

    /** Something changed: write now if the interval allows, else hold it. */
    public void changed() {
        // The write runs on the caller's thread, inside this call.
        if (saves.request(clock.getAsLong())) write.run();
    }

    /**
     * Called every frame: a held change is written once the interval has
     * passed.
     */
    public void frame() {
        // If frame is never called, a held change waits until closed.
        if (saves.due(clock.getAsLong())) write.run();
    }

    /**
     * The window closes: a held change is written now, since there is no
     * frame left to write it in.
     */
    public void closed() {
        if (saves.flush(clock.getAsLong())) write.run();
    }
}
