package io.github.obleria.mekanismengineering.client.gui.quantum;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.config.ServerConfig;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.LongSupplier;

import net.minecraft.nbt.CompoundTag;

/**
 * Logs how long the screen waits for the network view to answer a request,
 * while the network timing logs setting is on.
 *
 * <p>{@code millis} is wall-clock time for matching lines up; the
 * {@code clock} is in nanoseconds and times the wait itself.
 *
 * <p>{@code why} names the event that started the clock, such as
 * {@code open} for opening the screen.
 */
final class NetworkLatencyProbe {

    private static final String TOTAL = "FrequencyTotal";

    private final BooleanSupplier setting;
    private final LongSupplier millis;
    private final LongSupplier clock;
    private final Consumer<String> sink;
    private boolean enabled;
    private boolean waiting;
    private boolean opened;
    private String why = "";
    private int type;
    private int responses;
    private int ticks;
    private long startedAt;
    private boolean cached;

    NetworkLatencyProbe(LongSupplier millis, LongSupplier clock, Consumer<String> sink) {
        this(millis, clock, sink, () -> true);
        // The test constructor is enabled at once, so asked() logs even before opened() has read
        // the setting.
        this.enabled = true;
    }

    NetworkLatencyProbe(LongSupplier millis, LongSupplier clock, Consumer<String> sink, BooleanSupplier setting) {
        this.setting = setting;
        this.millis = millis;
        this.clock = clock;
        this.sink = sink;
    }

    /** Logs to the game log, gated by the server's network timing setting. */
    NetworkLatencyProbe() {
        this(System::currentTimeMillis, System::nanoTime, LogUtils.getLogger()::info,
                () -> ServerConfig.get(ServerConfig.NETWORK_TIMING_LOGS));
    }

    /** Reads the setting and starts the first measurement; only the first call counts. */
    void opened(int typeIndex) {
        if (opened) {
            return;
        }
        opened = true;
        // The setting is read once, at the first open. Changes later in the screen's life are not
        // picked up.
        this.enabled = setting.getAsBoolean();
        asked("open", typeIndex);
    }

    /** Restarts the clock for a new request. */
    void asked(String reason, int typeIndex) {
        if (!enabled) {
            return;
        }
        waiting = true;
        why = reason;
        type = typeIndex;
        // Counts restart per request, so responses and wait_ticks describe only the latest
        // request.
        responses = 0;
        ticks = 0;
        startedAt = clock.getAsLong();
        sink.accept(line("asked", false, true));
    }

    /** Counts a tick while an answer is outstanding. */
    void tick() {
        if (waiting) {
            ticks++;
        }
    }

    /**
     * Reads an answer from a view; views without a frequency total only
     * update the cached flag.
     */
    void answered(CompoundTag view) {
        // The cached flag is updated before the total check, so views without a total still change
        // what the next line reports.
        cached = view.getBoolean("FromCache");
        if (view.contains(TOTAL)) {
            answered(view.getInt(TOTAL), view.getBoolean("FlowApplicable"), view.getInt("FlowTypeIndex"),
                    view.getBoolean("FlowMeasuring"));
        }
    }

    /**
     * Logs every answer while waiting; any answer other than {@code waiting}
     * stops the clock.
     */
    void answered(int total, boolean applicable, int flowTypeIndex, boolean measuring) {
        if (!waiting) {
            return;
        }
        responses++;
        boolean matches = flowTypeIndex == type;
        // The checks run in order: a zero total is no_network even when other flags are set.
        // figures needs a matching type that is no longer measuring. Anything else stays waiting
        // and keeps the clock running.
        String event = total == 0 ? "no_network"
                : !applicable ? "not_applicable"
                : matches && !measuring ? "figures"
                : "waiting";
        sink.accept(line(event, measuring, matches));
        if (!"waiting".equals(event)) {
            waiting = false;
        }
    }

    /**
     * Logs a closing line if an answer was still outstanding.
     */
    void closed() {
        if (!waiting) {
            return;
        }
        // Logged before clearing waiting, so it fires once per outstanding request.
        sink.accept(line("closed", false, false));
        waiting = false;
    }

    private String line(String event, boolean measuring, boolean matches) {
        return "NQC01A client ms=" + millis.getAsLong()
                + " why=" + why
                + " type=" + type
                + " event=" + event
                + " responses=" + responses
                + " wait_ms=" + (clock.getAsLong() - startedAt) / 1_000_000
                + " wait_ticks=" + ticks
                + " measuring=" + (measuring ? 1 : 0)
                + " cached=" + (cached ? 1 : 0)
                + " type_match=" + (matches ? 1 : 0);
    }
}
