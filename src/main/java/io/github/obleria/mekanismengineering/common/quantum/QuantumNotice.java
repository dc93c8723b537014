/*
 * Names the translation keys behind the miner's notices and picks the key for a dimension, a mined
 * count and each notice event. It also lists every key in use. Event ids map to declaration order
 * through byId. Latch turns a condition that is sampled repeatedly into a single report until the
 * condition stays quiet long enough.
 */
package io.github.obleria.mekanismengineering.common.quantum;

import java.util.ArrayList;
import java.util.List;

/** Translation keys for the miner's notices, plus a latch that keeps a notice from repeating. */
public final class QuantumNotice {
    public static final String PREFIX = "toast.mekanismengineering.qdm.";
    public static final String LOCATION = PREFIX + "location";
    public static final String COORDINATES = PREFIX + "coords";
    public static final String COORDINATES_PLAIN = PREFIX + "coords.plain";
    public static final String DIMENSION_OVERWORLD = PREFIX + "dim.overworld";
    public static final String DIMENSION_NETHER = PREFIX + "dim.the_nether";
    public static final String DIMENSION_END = PREFIX + "dim.the_end";
    public static final String MORE = PREFIX + "more";
    public static final String MINED = PREFIX + "mined";
    public static final String MINED_ONE = PREFIX + "mined.one";

    private QuantumNotice() {}

    /** The translation key for a vanilla dimension id, or null for any other. */
    public static String dimensionKey(String id) {
        // A null id throws NullPointerException here, as any string switch does, instead of
        // returning null.
        return switch (id) {
            case "minecraft:overworld" -> DIMENSION_OVERWORLD;
            case "minecraft:the_nether" -> DIMENSION_NETHER;
            case "minecraft:the_end" -> DIMENSION_END;
            default -> null;
        };
    }

    /** Plural aware throughput key, so English never announces "1 blocks". */
    public static String minedKey(long recentBlocks) {
        return recentBlocks == 1L ? MINED_ONE : MINED;
    }

    public enum Event {
        DONE,
        DONE_PARTIAL,
        PAUSED,
        RELOCATED,
        REFINERY_TANK_EMPTY,
        REFINERY_OUTPUT_FULL,
        REFINERY_MODULE_FULL;

        public static Event byId(int id) {
            // Out-of-range ids fall back to DONE, so byId(7) and byId(-1) both give DONE, while
            // byId(1) gives DONE_PARTIAL.
            return id >= 0 && id < values().length ? values()[id] : DONE;
        }

        public boolean fromRefinery() {
            return this == REFINERY_TANK_EMPTY || this == REFINERY_OUTPUT_FULL
                    || this == REFINERY_MODULE_FULL;
        }

        public String titleKey() {
            // Both done events share one title and all three refinery events share another, so
            // keys() meets duplicates.
            return PREFIX + switch (this) {
                case DONE, DONE_PARTIAL -> "done";
                case PAUSED -> "paused";
                case RELOCATED -> "relocated";
                case REFINERY_TANK_EMPTY, REFINERY_OUTPUT_FULL, REFINERY_MODULE_FULL -> "refinery.held";
            };
        }

        public String detailKey(MiningBlockReason reason) {
            return PREFIX + switch (this) {
                case DONE -> "done.detail";
                case DONE_PARTIAL -> "done.partial";
                // Only PAUSED reads the reason, and its key ends with reason.key(). The other
                // events ignore the reason entirely.
                case PAUSED -> "paused." + reason.key();
                case RELOCATED -> "relocated.detail";
                case REFINERY_TANK_EMPTY -> "refinery.tank_empty";
                case REFINERY_OUTPUT_FULL -> "refinery.output_full";
                case REFINERY_MODULE_FULL -> "refinery.module_full";
            };
        }
    }

    /** Every distinct translation key the notices can use. */
    public static List<String> keys() {
        List<String> keys = new ArrayList<>(List.of(LOCATION, COORDINATES, COORDINATES_PLAIN,
                DIMENSION_OVERWORLD, DIMENSION_NETHER, DIMENSION_END, MORE, MINED,
                MINED_ONE));
        for (Event event : Event.values()) {
            keys.add(event.titleKey());
            // PAUSED contributes one detail key per notifiable reason. Every other event ignores
            // its argument, so NONE just fills it.
            if (event == Event.PAUSED) {
                for (MiningBlockReason reason : MiningBlockReason.values()) {
                    if (reason.notifiable()) keys.add(event.detailKey(reason));
                }
            } else {
                keys.add(event.detailKey(MiningBlockReason.NONE));
            }
        }
        // distinct keeps the first occurrence of each key in insertion order and drops the
        // repeated shared titles.
        return keys.stream().distinct().toList();
    }

    /** Latches a condition after it is first reported; twenty calm samples in a row re-arm it. */
    public static final class Latch {
        public static final int CALM_SAMPLES = 20;
        private boolean spoken;
        private int calm;

        /**
         * Returns true only for the first still sample since the last re-arm, and each still
         * sample restarts the calm count.
         */
        public boolean sample(boolean still) {
            if (still) {
                calm = 0;
                boolean fresh = !spoken;
                spoken = true;
                return fresh;
            }
            // Calm samples count only after a report. For example, true, then twenty falses,
            // re-arms the latch, so the next true returns true again.
            if (spoken && ++calm >= CALM_SAMPLES) rearm();
            return false;
        }

        public void rearm() { spoken = false; calm = 0; }
    }
}
