package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import java.util.Locale;
import java.util.function.LongSupplier;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

/**
 * Times the phases of one build and prints what each cost.
 *
 * <p>Off, every call here does nothing beyond a single check.
 */
public final class QuantumBuildTimer {
    /** The phases a build's time is charged to. */
    public enum Phase {
        ACCESS,
        BUFFERS,
        DEVICES,
        NODES,
        FLOWS
    }

    /** A timer that records nothing. */
    public static final QuantumBuildTimer OFF = new QuantumBuildTimer(null);

    /** The most waiting devices the line names. */
    private static final int WAITING_NAMED = 3;

    @Nullable
    private final LongSupplier clock;
    /**
     * Indexed by ordinal, so a new Phase gets its own slot and its own us_ field without further
     * changes.
     */
    private final long[] phases = new long[Phase.values().length];
    private final StringBuilder extra = new StringBuilder();
    private final StringBuilder waitingAt = new StringBuilder();
    /**
     * Both stay 0 while the timer is off, so line() reports a total of 0.
     */
    private long begun;
    private long mark;
    private int devices;
    private int loaded;
    private int readable;
    private int ports;
    private int waiting;
    private long slowest;
    private String slowestAt = "-";

    private QuantumBuildTimer(@Nullable LongSupplier clock) {
        this.clock = clock;
        if (clock != null) {
            this.begun = clock.getAsLong();
            this.mark = begun;
        }
    }

    /** A timer on the system clock when {@code on}, or {@link #OFF}. */
    public static QuantumBuildTimer start(boolean on) {
        return on ? new QuantumBuildTimer(System::nanoTime) : OFF;
    }

    /** A timer on the given clock. */
    public static QuantumBuildTimer start(LongSupplier clock) {
        return new QuantumBuildTimer(clock);
    }

    public boolean on() {
        return clock != null;
    }

    /** The current reading, or 0 while the timer is off. */
    public long now() {
        return clock == null ? 0 : clock.getAsLong();
    }

    /** The time elapsed since {@code start}, or 0 while the timer is off. */
    public long since(long start) {
        return clock == null ? 0 : clock.getAsLong() - start;
    }

    /** Charges the time since the last mark to {@code phase}; free while the timer is off. */
    public void lap(Phase phase) {
        if (clock == null) {
            return;
        }
        long now = clock.getAsLong();
        // Each lap charges the time since the previous lap, or since construction for the first.
        // Work after the last lap is charged to no phase.
        phases[phase.ordinal()] += now - mark;
        mark = now;
    }

    /**
     * Records one device read: how long it took, whether it was loaded and readable, its port count,
     * and where it is, kept when it is the slowest so far.
     */
    public void device(long took, boolean isLoaded, boolean isReadable, int portCount, String where) {
        if (clock == null) {
            return;
        }
        devices++;
        if (isLoaded) {
            loaded++;
        }
        if (isReadable) {
            readable++;
        }
        ports += portCount;
        // The comparison is strict, so on a tie the earlier device stays slowest. slowestAt stays
        // "-" until some device takes more than 0.
        if (took > slowest) {
            slowest = took;
            slowestAt = where;
        }
    }

    /** Counts a device still waited on; the first few are named in the line. */
    public void waiting(String where) {
        if (clock == null) {
            return;
        }
        // Every call is counted, but only the first WAITING_NAMED are named. A fifth waiting
        // device raises the count without appearing in waiting_at.
        if (waiting++ < WAITING_NAMED) {
            waitingAt.append(waitingAt.length() == 0 ? "" : ";").append(where);
        }
    }

    /** Names {@code device} for the line - its type, its world and its block. */
    void waitingOn(QuantumDevices.Device device) {
        if (clock == null) {
            return;
        }
        var pos = device.pos();
        waiting(where(device.machine(), device.level().dimension().location().toString(),
              pos.getX(), pos.getY(), pos.getZ()));
    }

    /** Adds a {@code key=value} pair to the line. */
    public void field(String key, Object value) {
        if (clock != null) {
            extra.append(' ').append(key).append('=').append(value);
        }
    }

    /** A device's name in the line: its type, dimension and position. */
    public static String where(Object machine, String dimension, int x, int y, int z) {
        return machine.getClass().getSimpleName() + "@" + dimension + "/" + x + "," + y + "," + z;
    }

    /** The summary line, with times in microseconds. */
    public String line() {
        StringBuilder out = new StringBuilder("NQC01A build").append(extra);
        // The total runs to the last lap, not to the moment line() is called.
        out.append(" us_total=").append(micros(mark - begun));
        for (var phase : Phase.values()) {
            out.append(" us_").append(phase.name().toLowerCase(Locale.ROOT))
              .append('=').append(micros(phases[phase.ordinal()]));
        }
        out.append(" devices=").append(devices)
          .append(" loaded=").append(loaded)
          .append(" readable=").append(readable)
          .append(" ports=").append(ports);
        out.append(" us_slowest_device=").append(micros(slowest))
          .append(" slowest_device=").append(slowestAt);
        out.append(" waiting=").append(waiting)
          .append(" waiting_at=").append(waitingAt.length() == 0 ? "-" : waitingAt);
        return out.toString();
    }

    private static long micros(long nanos) {
        // Integer division truncates, so 1_999 ns prints as 1 us.
        return nanos / 1_000;
    }
}
