package io.github.obleria.mekanismengineering.integration.mekanism.constructor;

import io.github.obleria.mekanismengineering.common.constructor.HologramParams;

import java.util.function.Supplier;

/** Lets the hologram send only on a real change, and at most once per {@link #GAP} ticks. */
final class HologramThrottle {

    private static final int GAP = 5;

    private HologramParams sent;
    private long sentAt;

    /** Whether the hologram is due a send at {@code time}; when it is, its params are recorded as sent. */
    boolean due(long time, Supplier<HologramParams> now) {
        // Within the gap the supplier isn't even called: sent at tick 100, ticks 101 to 104 return
        // false, tick 105 checks again.
        if (sent != null && time - sentAt < GAP) {
            return false;
        }
        HologramParams params = now.get();
        // Unchanged params leave sentAt as it is, so the next real change after the gap goes out
        // at once.
        if (params.equals(sent)) {
            return false;
        }
        sent = params;
        sentAt = time;
        return true;
    }
}
