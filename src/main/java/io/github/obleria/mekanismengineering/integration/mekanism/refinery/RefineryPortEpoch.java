package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import java.util.concurrent.atomic.AtomicInteger;

/// A counter bumped whenever a port changes, so controllers can tell when to look for
/// unbound ports again.
final class RefineryPortEpoch {
    /**
     * Static, so it is shared by every controller in every level. Atomic, so bumps that happen at
     * the same time are not lost.
     */
    private static final AtomicInteger EPOCH = new AtomicInteger();

    private RefineryPortEpoch() {}

    /// Records that a port changed.
    static void moved() {
        EPOCH.incrementAndGet();
    }

    static int current() {
        return EPOCH.get();
    }
}
