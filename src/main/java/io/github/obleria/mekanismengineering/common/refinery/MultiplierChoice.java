package io.github.obleria.mekanismengineering.common.refinery;

/**
 * Picks the ore multiplier level (x1 to x5) from the chemicals on hand, the level cap and the
 * always-run mode, and says how each level stands. Chemicals are bit flags: sulfuric acid 1,
 * water 2, hydrogen chloride 4, oxygen 8. Levels are bit {@code level - 1} of a level mask.
 */
public final class MultiplierChoice {

    /** The levels the refinery delivers: all five. */
    public static final int DELIVERED = 0b11111;

    private static final int LEVELS = 5;
    private static final int CHEMICAL_BITS = 4;
    private static final int CHEMICAL_MASK = (1 << CHEMICAL_BITS) - 1;
    private static final int STATE_BITS = 2;
    private static final int STATE_MASK = (1 << STATE_BITS) - 1;

    /** How one level stands. */
    public enum LevelState {
        /** The level the refinery works at. */
        ACTIVE,
        /** The level could run. */
        READY,
        /** The level waits for chemicals, or has no recipe for the ore. */
        WAITING,
        /** The refinery does not deliver the level. */
        UNAVAILABLE
    }

    /**
     * A choice.
     *
     * @param level          the level chosen, or 0 while waiting
     * @param missing        chemicals missing for x5
     * @param states         {@link LevelState} ordinals, two bits per level
     * @param cap            the level cap
     * @param missingByLevel chemicals missing per level, four bits per level
     */
    public record Choice(int level, int missing, int states, int cap, int missingByLevel) {

        public LevelState stateOf(int level) {
            if (level < 1 || level > LEVELS) {
                return LevelState.UNAVAILABLE;
            }
            // Two bits per level, x1 lowest: x3 reads bits 4 and 5.
            return LevelState.values()[(states >>> (STATE_BITS * (level - 1))) & STATE_MASK];
        }

        public boolean aboveCap(int level) {
            return level > cap;
        }

        /** Chemicals missing for a level; none out of range. */
        public int missingFor(int level) {
            // Four bits per level, x1 lowest: x5 reads bits 16 to 19.
            return level < 1 || level > LEVELS ? 0 : (missingByLevel >>> (CHEMICAL_BITS * (level - 1))) & CHEMICAL_MASK;
        }

        public int missingForCap() {
            return missingFor(cap);
        }

        public int missingForX5() {
            return missing;
        }

        /** Whether no level may run yet. */
        public boolean waits() {
            return level == 0;
        }
    }

    private MultiplierChoice() {
    }

    /** The chemicals a level needs: x3 oxygen, x4 also hydrogen chloride, x5 all four. */
    public static int needs(int level) {
        // x1 and x2 need nothing, so they are always covered.
        return switch (level) {
            case 3 -> 8;
            case 4 -> 8 | 4;
            case 5 -> 1 | 2 | 4 | 8;
            default -> 0;
        };
    }

    /** A cap from 1 to 5; anything else reads as 5. */
    public static int validCap(int cap) {
        // 0 or 6 both give 5.
        return cap < 1 || cap > LEVELS ? LEVELS : cap;
    }

    public static boolean isDelivered(int delivered, int multiplier) {
        // Out-of-range multipliers are false before the shift, so the shift is never negative.
        return multiplier >= 1 && multiplier <= LEVELS && (delivered & 1 << (multiplier - 1)) != 0;
    }

    /** Packs five missing-chemical masks, x1 first, four bits each. */
    public static int packMissing(int[] missing) {
        int packed = 0;
        // A short array leaves the later levels at none missing. Entries past five are ignored,
        // and each is cut to four bits.
        for (int i = 0; i < Math.min(LEVELS, missing.length); i++) {
            packed |= (missing[i] & CHEMICAL_MASK) << (CHEMICAL_BITS * i);
        }
        return packed;
    }

    /** The choice from the chemicals present alone: a level can run when all it needs is present. */
    public static Choice choose(boolean alwaysRun, int present, int delivered, int cap) {
        int covered = 0;
        int[] missing = new int[LEVELS];
        for (int level = 1; level <= LEVELS; level++) {
            // With oxygen alone (present 8), x3 misses 0, x4 misses 4 and x5 misses 7.
            missing[level - 1] = needs(level) & ~present;
            if (missing[level - 1] == 0) {
                covered |= 1 << (level - 1);
            }
        }
        return choose(alwaysRun, present, covered, delivered, cap, packMissing(missing));
    }

    /**
     * The choice for an ore. Without always-run the refinery waits for the cap; with it, it runs
     * at the highest level it can, down to x2 (x1 under a cap of 1).
     *
     * @param presentAtX5   the chemicals on hand in the amounts x5 takes
     * @param covered       the levels whose needs are covered
     * @param packedMissing the chemicals missing per level, see {@link #packMissing}
     */
    public static Choice choose(boolean alwaysRun, int presentAtX5, int covered, int delivered, int cap,
                                int packedMissing) {
        int top = validCap(cap);
        // Without always-run only the cap itself is tried, so chosen stays 0 unless the cap can
        // run.
        int floor = alwaysRun ? Math.min(top, 2) : top;
        int chosen = 0;
        for (int level = top; level >= floor; level--) {
            if (runs(level, covered, delivered)) {
                chosen = level;
                break;
            }
        }
        int states = 0;
        for (int level = 1; level <= LEVELS; level++) {
            // Order matters. Undelivered wins over everything, and a level above the cap may still
            // be READY without being chosen.
            LevelState state = !isDelivered(delivered, level) ? LevelState.UNAVAILABLE
                    : level == chosen ? LevelState.ACTIVE
                    : runs(level, covered, delivered) ? LevelState.READY
                    : LevelState.WAITING;
            states |= state.ordinal() << (STATE_BITS * (level - 1));
        }
        // Missing for x5 comes from presentAtX5, not from packedMissing, so the two can differ for
        // an ore.
        return new Choice(chosen, needs(LEVELS) & ~presentAtX5, states, top, packedMissing);
    }

    private static boolean runs(int level, int covered, int delivered) {
        return isDelivered(delivered, level) && (covered & 1 << (level - 1)) != 0;
    }
}
