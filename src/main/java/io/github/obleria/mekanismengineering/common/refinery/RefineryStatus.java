package io.github.obleria.mekanismengineering.common.refinery;

import java.util.Locale;

/**
 * The one short phrase that says why a refinery is or is not working. It is decided in one
 * place so every view of the machine agrees about it.
 */
public enum RefineryStatus {
    /** The frame around it is not built. */
    NOT_FORMED,
    /** Part of the frame lies in chunks that are not loaded yet. */
    WAITING_CHUNKS,
    /** Held off by redstone. */
    REDSTONE_OFF,
    /** The refinery has no output. */
    NO_OUTPUT,
    /** Idle, with no ore to work on. */
    NO_ORE,
    /** Idle, waiting for more ore before the next operation starts. */
    WAITING_X5,
    /** Idle and waiting, with no recipe available at the cap. */
    NO_RECIPE_AT_CAP,
    /** A job is running but lacked energy. */
    NO_ENERGY,
    /** A job is running but lacked other resources. */
    WAITING_RESOURCES,
    /** A job is running and the output has no room. */
    OUTPUT_FULL,
    /** Working. */
    RUNNING;

    /**
     * This is cached once, because values() returns a fresh copy on every call.
     */
    private static final RefineryStatus[] ALL = values();

    /** Decides the status with {@code lackedResources}, {@code noOutput} and {@code noRecipeAtCap} false. */
    public static RefineryStatus of(
            boolean formed,
            boolean chunksWaiting,
            boolean canFunction,
            boolean hasJob,
            boolean hasOre,
            boolean waitsForX5,
            boolean lackedEnergy,
            boolean outputFull) {
        // Each shorter overload forwards with its missing flags set to false, so leaving a flag
        // out gives the same result as passing false.
        return of(formed, chunksWaiting, canFunction, hasJob, hasOre, waitsForX5, lackedEnergy, outputFull, false);
    }

    /** Decides the status with {@code noOutput} and {@code noRecipeAtCap} false. */
    public static RefineryStatus of(
            boolean formed,
            boolean chunksWaiting,
            boolean canFunction,
            boolean hasJob,
            boolean hasOre,
            boolean waitsForX5,
            boolean lackedEnergy,
            boolean outputFull,
            boolean lackedResources) {
        return of(formed, chunksWaiting, canFunction, hasJob, hasOre, waitsForX5, lackedEnergy, outputFull, lackedResources, false);
    }

    /** Decides the status with {@code noRecipeAtCap} false. */
    public static RefineryStatus of(
            boolean formed,
            boolean chunksWaiting,
            boolean canFunction,
            boolean hasJob,
            boolean hasOre,
            boolean waitsForX5,
            boolean lackedEnergy,
            boolean outputFull,
            boolean lackedResources,
            boolean noOutput) {
        return of(formed, chunksWaiting, canFunction, hasJob, hasOre, waitsForX5, lackedEnergy, outputFull, lackedResources, noOutput, false);
    }

    /**
     * The full question. Unloaded chunks are reported first, ahead of {@code formed}, then an
     * unformed frame, redstone and a missing output; after that a running job and an idle
     * machine are judged separately.
     */
    public static RefineryStatus of(
            boolean formed,
            boolean chunksWaiting,
            boolean canFunction,
            boolean hasJob,
            boolean hasOre,
            boolean waitsForX5,
            boolean lackedEnergy,
            boolean outputFull,
            boolean lackedResources,
            boolean noOutput,
            boolean noRecipeAtCap) {
        // The order decides which reason wins when several hold. Unloaded chunks come before
        // formed, so such a frame reads as waiting, not unbuilt. NO_OUTPUT also wins even while a
        // job runs.
        return chunksWaiting ? WAITING_CHUNKS
                : !formed ? NOT_FORMED
                : !canFunction ? REDSTONE_OFF
                : noOutput ? NO_OUTPUT
                : hasJob ? working(lackedEnergy, lackedResources, outputFull)
                : idle(hasOre, waitsForX5, noRecipeAtCap);
    }

    /* Energy is reported ahead of resources, and both ahead of a full output. */
    private static RefineryStatus working(boolean lackedEnergy, boolean lackedResources, boolean outputFull) {
        return lackedEnergy ? NO_ENERGY
                : lackedResources ? WAITING_RESOURCES
                : outputFull ? OUTPUT_FULL
                : RUNNING;
    }

    /** Status of a machine with no job: missing ore first, then the reasons it is waiting. */
    private static RefineryStatus idle(boolean hasOre, boolean waitsForX5, boolean noRecipeAtCap) {
        // noRecipeAtCap only counts together with waitsForX5. A machine with ore and no job that
        // is not waiting reads as RUNNING.
        return !hasOre ? NO_ORE
                : waitsForX5 && noRecipeAtCap ? NO_RECIPE_AT_CAP
                : waitsForX5 ? WAITING_X5
                : RUNNING;
    }

    /**
     * Reads a transmitted ordinal back. Anything out of range falls back to {@link #NOT_FORMED}
     * rather than throwing.
     */
    public static RefineryStatus byOrdinal(int ordinal) {
        // Ordinals follow declaration order, so reordering or inserting constants changes what a
        // transmitted number means when read back.
        return ordinal < 0 || ordinal >= ALL.length ? NOT_FORMED : ALL[ordinal];
    }

    /** The lang key {@code gui.mekanismengineering.refinery.status.<name>}. */
    public String translationKey() {
        // Locale.ROOT keeps the lowercasing independent of the default locale. For example,
        // NO_RECIPE_AT_CAP ends the key in no_recipe_at_cap.
        return "gui.mekanismengineering.refinery.status." + name().toLowerCase(Locale.ROOT);
    }
}
