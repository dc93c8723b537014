package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * Rules of the time overclocker: its statuses, face reasons, random-tick math, per-tick budget and
 * the clamp for its speed.
 */
public final class OverclockerRules {
    private OverclockerRules() {}

    /** A per-face reason, packed two bits per face. */
    public enum FaceReason {
        NONE,
        OVERCLOCKER,
        /** Excluded by the blacklist or by a refused energy role. */
        BLACKLIST,
        DISABLED
    }

    /** The overclocker's synced pass status. */
    public enum Status {
        RUNNING,
        NO_TARGET,
        DISABLED,
        /** Running, but the redstone mode is holding the logic off. */
        REDSTONE,
        NO_ENERGY,
        /** The per-tick budget ceiling was reached. */
        CEILING,
        SERVED,
        STOPPED;

        private static final Status[] ALL = values();

        public static Status byIndex(int index) {
            // An out-of-range index falls back to NO_TARGET instead of throwing.
            return index >= 0 && index < ALL.length ? ALL[index] : NO_TARGET;
        }
    }

    /** The requested speed clamped to the ladder floor of the server maximum, at least 1. */
    public static int effectiveSpeed(int chosen, int serverMax) {
        // The lower bound is applied last, so the speed is at least 1 even if the ladder floor is
        // lower.
        return Math.max(1, Math.min(chosen, OverclockerTier.ladderFloor(serverMax)));
    }

    /** The default blacklist of block ids the overclocker excludes. */
    public static final List<String> DEFAULT_BLACKLIST = List.of(
            "mekanismgenerators:fission_reactor_casing",
            "mekanismgenerators:fission_reactor_port",
            "mekanismgenerators:fission_reactor_logic_adapter",
            "mekanismgenerators:fission_fuel_assembly",
            "mekanismgenerators:control_rod_assembly",
            "mekanismgenerators:wind_generator",
            "mekanismgenerators:solar_generator",
            "mekanismgenerators:advanced_solar_generator",
            "minecraft:fire",
            "minecraft:lava");

    /** The path of the blacklist tag. */
    public static final String BLACKLIST_TAG_PATH = "overclocker_blacklist";

    /** The divisor turning extra ticks times the random tick speed into owed random ticks. */
    public static final int RANDOM_TICK_SPAN = 4096;

    /** Random ticks charged per stacked-plant floor grown. */
    public static final int RANDOM_TICKS_PER_STACK_FLOOR = 16;

    /** The most stacked-plant growths applied per tick. */
    public static final int MAX_STACK_GROWTHS_PER_TICK = 64;

    /**
     * The reason for a face: another overclocker, a listed block or refused energy role, or none.
     */
    public static FaceReason reasonFor(boolean overclocker, EnergyRole role, boolean listed) {
        if (overclocker) {
            return FaceReason.OVERCLOCKER;
        }
        // Another overclocker takes precedence over the blacklist and the energy role.
        return !listed && !role.refused() ? FaceReason.NONE : FaceReason.BLACKLIST;
    }

    /** A block's part in energy transport; any role but {@link #NONE} is refused. */
    public enum EnergyRole {
        NONE,
        TRANSPORT,
        STORAGE;

        /** Whether this role is refused. */
        public boolean refused() {
            return this != NONE;
        }
    }

    /**
     * Six faces at two bits each fill bits 0-11, so the served flags take bits 12-17.
     */
    private static final int SERVED_SHIFT = 12;

    /** Adds the six served-face bits above the packed face reasons. */
    public static int withServed(int packed, int servedFaces) {
        // The shift binds tighter than |, so this is packed | ((servedFaces & 0x3F) << 12). The
        // mask keeps exactly six faces.
        return packed | (servedFaces & 0x3F) << SERVED_SHIFT;
    }

    public static boolean isServed(int packed, int face) {
        // The + binds tighter than >>, so this shifts by 12 + face.
        return (packed >> SERVED_SHIFT + face & 1) != 0;
    }

    /** Records a face's reason on the packed int the server syncs to the GUI. */
    public static int packReason(int packed, int face, FaceReason reason) {
        int shift = face * 2;
        // The face's two bits are cleared before the new ordinal is ORed in. FaceReason must stay
        // at four constants, because a fifth ordinal would spill into the next face.
        return packed & ~(0b11 << shift) | reason.ordinal() << shift;
    }

    /** Reads a face's reason off the packed int. */
    public static FaceReason reasonOf(int packed, int face) {
        return FaceReason.values()[packed >> face * 2 & 0b11];
    }

    /**
     * The random ticks owed for {@code extraTicks} at {@code randomTickSpeed}: the scaled amount
     * divided by {@link #RANDOM_TICK_SPAN}, plus one more when {@code roll} falls below the
     * remainder.
     */
    public static long randomTicksOwed(long extraTicks, int randomTickSpeed, int roll) {
        long scaled = Math.max(0L, extraTicks) * Math.max(0, randomTickSpeed);
        // Example: 2000 extra ticks at speed 3 scale to 6000. 6000 / 4096 = 1, with remainder
        // 1904, so a roll below 1904 adds one more, giving 2. Negative inputs count as 0.
        return scaled / RANDOM_TICK_SPAN + (roll < scaled % RANDOM_TICK_SPAN ? 1 : 0);
    }

    /** The factor a plant's extra ticks are multiplied by, rising with the speed. */
    public static int plantBoost(int speed) {
        // Example: speed 100 gives 4, speed 300 gives 6, and speed 15 gives 1.
        return speed >= 1024
                ? 8
                : speed >= 256 ? 6 : speed >= 64 ? 4 : speed >= 32 ? 3 : speed >= 16 ? 2 : 1;
    }

    /** The random ticks one plant is owed at a speed, boosted by {@link #plantBoost}. */
    public static long plantRandomTicksOwed(int speed, int randomTickSpeed, int roll) {
        // speed - 1 is computed as a long before multiplying. Example: speed 64 gives 63 × 4 = 252
        // boosted extra ticks.
        return randomTicksOwed((speed - 1L) * plantBoost(speed), randomTickSpeed, roll);
    }

    /** The ticks a stacked plant's growth is charged, per floor grown. */
    public static long stackGrowthTicks(int floors) {
        // Example: 3 floors cost 48 ticks. A negative floor count costs 0.
        return Math.max(0L, floors) * RANDOM_TICKS_PER_STACK_FLOOR;
    }

    /** Reads the blacklist entries: trimmed, lower-cased, blank entries dropped. */
    public static Set<String> parseBlacklist(Iterable<? extends String> entries) {
        // The TreeSet both sorts the ids and drops duplicates. Null entries are treated as blank
        // and dropped.
        Set<String> ids = new TreeSet<>();
        if (entries == null) {
            return ids;
        }
        for (String entry : entries) {
            String id = entry == null ? "" : entry.trim().toLowerCase(Locale.ROOT);
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** The planned energy per tick: targets times extra ticks times energy per extra tick, capped. */
    public static int plannedEnergy(int targets, int speed, long perExtraTick) {
        // The product is computed in long and capped at Integer.MAX_VALUE. Example: 10 targets at
        // speed 4 with 100 J per extra tick gives 10 × 3 × 100 = 3000. A speed of 1 or less gives
        // 0.
        return (int) Math.min(Integer.MAX_VALUE, Math.max(0, targets)
                * Math.max(0L, speed - 1L) * perExtraTick);
    }

    /** A per-tick allowance capped at a ceiling; it resets when the tick key changes. */
    public static final class Budget {
        private int tick = -1;
        private long used;

        /**
         * The grant lies in [0, ceiling − used]; a negative wanted grants 0. A new tick key starts
         * from a fresh allowance.
         */
        public long take(int tickKey, long wanted, long ceiling) {
            if (tickKey != tick) {
                tick = tickKey;
                used = 0L;
            }
            long granted = Math.max(0L, Math.min(wanted, ceiling - used));
            used += granted;
            return granted;
        }

        /** Returns {@code amount} to the same tick's allowance. */
        public void give(int tickKey, long amount) {
            // Ignored when the key differs, because that tick's allowance has already been reset.
            // The used amount never drops below 0.
            if (tickKey == tick) {
                used = Math.max(0L, used - Math.max(0L, amount));
            }
        }

        /** What {@code tickKey}'s pass can still grant before {@code ceiling}, without taking any. */
        public long left(int tickKey, long ceiling) {
            // For a tick key other than the current one, the whole ceiling is reported as left,
            // since the first take would reset the allowance.
            return Math.max(0L, ceiling - (tickKey == tick ? used : 0L));
        }

        public void reset() {
            tick = -1;
            used = 0L;
        }
    }
}
