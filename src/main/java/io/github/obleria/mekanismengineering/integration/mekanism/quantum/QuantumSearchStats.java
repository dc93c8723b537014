package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

/** Measurements of one finished quantum search. */
public record QuantumSearchStats(int radius, int chunks, int copied, int sections, int skippedSections,
      int unloaded, int found, long bytes, long mainMicros, long mainMaxTickMicros, long workerMillis,
      long workerMicros, long totalMillis) {
}
