package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

/// The scheduler's own counters, kept apart from the work: what was copied,
/// what was unloaded, and the time spent on the main thread.
final class SearchCounters {
    /**
     * Plain fields with no synchronisation, unlike the atomic counters in SearchWork.
     */
    int chunksCopied;
    int sectionsCopied;
    int unloaded;
    long mainNanos;
    long mainMaxTickNanos;
}
