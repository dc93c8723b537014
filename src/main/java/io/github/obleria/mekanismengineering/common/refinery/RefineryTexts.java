package io.github.obleria.mekanismengineering.common.refinery;

import java.util.List;

/**
 * A panel of the refinery screen as plain facts, with no game handles and no {@code this}, so it can
 * be tested directly. This class never imports {@code net.minecraft}.
 */
public final class RefineryTexts {

    /**
     * How a level cell is drawn.
     */
    public enum CellLook {
        ACTIVE,   // the working level
        READY,    // the level can run
        WAITING,  // the level still waits for something
        ABOVE,    // above the cap
        DARK,     // unformed, or the level is unavailable
        CLOSED    // waiting with nothing missing, within the cap
    }

    /**
     * What the hover line says for a cell.
     */
    public enum CellTip {
        ACTIVE, READY, ABOVE_CAP, WAITING, NONE
    }

    /** The four chemical bit flags, lowest first. */
    public static final List<Integer> CHEMICALS = List.of(1, 2, 4, 8);

    private RefineryTexts() {}

    /**
     * Order matters: an unformed refinery is dark at every level, and the working level is ACTIVE
     * even when its state would read unavailable or above the cap.
     */
    public static CellLook cellLook(MultiplierChoice.Choice choice, int level, boolean formed, int workingLevel) {
        if (!formed) return CellLook.DARK;
        if (level == workingLevel) return CellLook.ACTIVE;
        var state = choice.stateOf(level);
        if (state == MultiplierChoice.LevelState.UNAVAILABLE) return CellLook.DARK;
        if (choice.aboveCap(level)) return CellLook.ABOVE;
        // Tested before the last line because a closed level is also WAITING and would otherwise
        // be drawn as waiting.
        if (closedForOre(choice, level)) return CellLook.CLOSED;
        return state == MultiplierChoice.LevelState.WAITING ? CellLook.WAITING : CellLook.READY;
    }

    /** Waiting, within the cap, and missing no chemical. */
    public static boolean closedForOre(MultiplierChoice.Choice choice, int level) {
        return choice.stateOf(level) == MultiplierChoice.LevelState.WAITING
                && !choice.aboveCap(level)
                && choice.missingFor(level) == 0;
    }

    public static CellTip cellTip(CellLook look) {
        return switch (look) {
            case ACTIVE -> CellTip.ACTIVE;
            case READY -> CellTip.READY;
            // CLOSED has no hover line of its own and shares the waiting one.
            case WAITING, CLOSED -> CellTip.WAITING;
            case ABOVE -> CellTip.ABOVE_CAP;
            case DARK -> CellTip.NONE;
        };
    }

    /** Whether the squares light: for every row except CLOSED. */
    public static boolean squaresLit(MultiplierChoice.Choice choice, int level) {
        return statsRow(choice, level) != StatsRow.CLOSED;
    }

    /** What the squares say for a level. */
    public enum StatsRow { ACTIVE, READY, WAITING, UNAVAILABLE, ABOVE_CAP, CLOSED }

    public static StatsRow statsRow(MultiplierChoice.Choice choice, int level) {
        var state = choice.stateOf(level);
        if (state == MultiplierChoice.LevelState.UNAVAILABLE) return StatsRow.UNAVAILABLE;
        if (choice.aboveCap(level)) return StatsRow.ABOVE_CAP;
        // Checked before the state match, which would otherwise read the level as waiting.
        if (closedForOre(choice, level)) return StatsRow.CLOSED;
        return switch (state) {
            case ACTIVE -> StatsRow.ACTIVE;
            case READY -> StatsRow.READY;
            // UNAVAILABLE has already returned above; it is listed only so the switch covers every
            // state.
            case WAITING, UNAVAILABLE -> StatsRow.WAITING;
        };
    }

    /**
     * The highest level up to the cap (and at most 5) that is ACTIVE or READY; 0 when there is none.
     */
    public static int bestLevel(MultiplierChoice.Choice choice) {
        // Levels above 5 are never returned, and a cap of 0 or less skips the loop. Example: cap
        // 3, level 3 waiting, level 2 ready gives 2.
        for (int level = Math.min(choice.cap(), 5); level >= 1; level--) {
            var state = choice.stateOf(level);
            if (state == MultiplierChoice.LevelState.ACTIVE || state == MultiplierChoice.LevelState.READY) {
                return level;
            }
        }
        return 0;
    }

    /**
     * A chip is clickable unless its level is UNAVAILABLE.
     */
    public static boolean clickable(MultiplierChoice.Choice choice, int level) {
        return choice.stateOf(level) != MultiplierChoice.LevelState.UNAVAILABLE;
    }

    /** Whether the cap level still misses any chemical. */
    public static boolean showsMissingForCap(MultiplierChoice.Choice choice) {
        return choice.missingForCap() != 0;
    }

    /** The level the cycle runs on: zero unless the refinery is running. */
    public static int litLevel(RefineryStatus status, int workingLevel) {
        return status == RefineryStatus.RUNNING ? workingLevel : 0;
    }

    /**
     * The level the status line waits for: with {@code alwaysRun} the cap limited to 2, otherwise the cap.
     */
    public static int levelWaitedFor(boolean alwaysRun, int cap) {
        // Example: alwaysRun with cap 4 gives 2, with cap 1 gives 1; without it, cap 4 gives 4.
        return alwaysRun ? Math.min(cap, 2) : cap;
    }

    /**
     * The level the chips light. While waiting on x5 it is the level waited for; while running with no
     * working level yet it is the next level, or the cap when there is none; otherwise the working level.
     */
    public static int bandLevel(RefineryStatus status, int workingLevel, int nextLevel,
                                 boolean alwaysRun, int cap) {
        if (status == RefineryStatus.WAITING_X5) return levelWaitedFor(alwaysRun, cap);
        // Example: running, working level 0, next level 3 gives 3; with next level 0 and cap 4 it
        // gives 4.
        return status == RefineryStatus.RUNNING && workingLevel <= 0 ? (nextLevel > 0 ? nextLevel : cap) : workingLevel;
    }

    /**
     * The lowest level whose needs include {@code chemical}; 5 when none does.
     */
    public static int unlockedAt(int chemical) {
        for (int level = 1; level <= 5; level++) {
            if ((MultiplierChoice.needs(level) & chemical) != 0) return level;
        }
        // A chemical no level needs, including 0, gets the same answer as one first needed at
        // level 5.
        return 5;
    }
}
