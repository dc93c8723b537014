package io.github.obleria.mekanismengineering.common.pump;

import io.github.obleria.mekanismengineering.common.quantum.ScreenReadout;

import java.util.Locale;

/**
 * The digital pump's compact screen: state line, tinted progress bar and counts, built from the
 * pump's status.
 */
public record PumpScreenReadout(boolean on, PumpStatus status, PumpScreenReadout.Liquid liquid,
                                int radius, int rate, int progress,
                                int sources) {

    /** What the pump is moving. */
    public enum Liquid {
        NONE,
        WATER,
        HEAVY_WATER,
        LAVA,
        // any other pumped liquid
        OTHER;

        /**
         * byOrdinal indexes this array, so reordering the constants changes what a stored or sent
         * ordinal reads as.
         */
        private static final Liquid[] VALUES = values();

        /** The translation key of the liquid's name, or {@code null} for {@link #NONE}. */
        public String key() {
            // The key comes from the constant name, so renaming a constant changes its translation
            // key.
            return this == NONE ? null
                    : "gui.mekanismengineering.qdp_screen.fluid." + name().toLowerCase(Locale.ROOT);
        }

        /** The liquid at {@code ordinal}; an unknown ordinal reads {@link #NONE}. */
        public static Liquid byOrdinal(int ordinal) {
            return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : NONE;
        }
    }

    /** The screen phases. */
    public enum Phase {
        /** Scanning for sources. */
        SEARCHING,
        /** Pumping. */
        PUMPING,
        /** Something needs a look. */
        WARNING,
        /** On but not pumping. */
        PAUSED,
        /** The zone is exhausted. */
        DONE
    }

    /** The bar tints. */
    public enum Tint {
        NEUTRAL,
        WATER,
        LAVA,
        AMBER
    }

    /** The readout of a pump that is not running. */
    public static final PumpScreenReadout OFF =
            new PumpScreenReadout(false, PumpStatus.STOPPED, Liquid.NONE, 0, 0, 0, 0);

    /** Bar color for water. */
    public static final int WATER_BAR = 0xFF5096FF;

    /** Bar color for lava. */
    public static final int LAVA_BAR = 0xFFFF8C28;

    private static final String KEY = "gui.mekanismengineering.qdp_screen.";

    /**
     * The readout for a pump, or {@link #OFF} when it is not running. The rate counts only while
     * pumping; progress is clamped to {@code [0, 100]} and sources to {@code [0, 4096]}.
     */
    public static PumpScreenReadout of(boolean running, PumpStatus status, Liquid liquid, int radius,
                                       int flow, int progress, int queued) {
        if (!running) return OFF;
        // The rate also counts for LIMITED_BY_PIPES, because that status is OK level.
        return new PumpScreenReadout(true, status, liquidOf(status, liquid), Math.max(0, radius),
                status.pumping() ? Math.max(0, flow) : 0,
                Math.max(0, Math.min(100, progress)),
                Math.max(0, Math.min(ZoneSources.MAX_QUEUED, queued)));
    }

    /** The liquid a pumping status names; other statuses keep the previous liquid. */
    private static Liquid liquidOf(PumpStatus status, Liquid wasLiquid) {
        return switch (status) {
            case PUMPING_WATER -> Liquid.WATER;
            case PRODUCING_HEAVY_WATER -> Liquid.HEAVY_WATER;
            case PUMPING_LAVA, STABILIZED_LAVA -> Liquid.LAVA;
            case PUMPING_FLUID -> Liquid.OTHER;
            // Statuses that name no liquid keep the passed one, including SEARCHING and the
            // pumping status LIMITED_BY_PIPES.
            default -> wasLiquid;
        };
    }

    /** Pumping or searching. */
    public boolean working() {
        return status.pumping() || status == PumpStatus.SEARCHING;
    }

    /** A warning or error status, other than an exhausted zone. */
    public boolean warning() {
        // ZONE_EXHAUSTED is WARNING level but is excluded here; phase() shows it as DONE.
        return (status.level() == PumpStatus.Level.WARNING
                || status.level() == PumpStatus.Level.ERROR)
                // an exhausted zone is finished, not a warning
                && status != PumpStatus.ZONE_EXHAUSTED;
    }

    /** The screen phase: exhaustion is DONE, scanning is SEARCHING, warnings WARNING, pumping PUMPING, otherwise PAUSED. */
    public Phase phase() {
        // Tested first so that exhaustion never falls through to PAUSED.
        if (status == PumpStatus.ZONE_EXHAUSTED) return Phase.DONE;
        if (status == PumpStatus.SEARCHING) return Phase.SEARCHING;
        // INFO statuses other than SEARCHING, such as STOPPED and DISABLED, land in PAUSED.
        return warning() ? Phase.WARNING : status.pumping() ? Phase.PUMPING : Phase.PAUSED;
    }

    /** The state line's key, one per phase. */
    public String lineKey() {
        // Built from the Phase name, so renaming a phase changes its key.
        return KEY + phase().name().toLowerCase(Locale.ROOT);
    }

    /**
     * The count line's key: the scanning line while searching, the status's own key in a
     * warning, otherwise the singular or plural sources-left line.
     */
    public String countKey() {
        return switch (phase()) {
            case WARNING -> status.translationKey();
            case SEARCHING -> KEY + "scanning";
            // Only exactly 1 takes the singular line; 0 uses the plural one.
            default -> KEY + (sources == 1 ? "left.one" : "left.many");
        };
    }

    /** The sub line's key: the plain form when no liquid is known. */
    public String subKey() {
        return KEY + (liquid == Liquid.NONE ? "sub.plain" : "sub");
    }

    /**
     * The bar tint: amber in a warning, neutral while searching, otherwise by the liquid (lava,
     * none neutral, anything else water).
     */
    public Tint tint() {
        // Example: a readout pumping lava is tinted LAVA, and the same readout with OUTPUT_BLOCKED
        // is AMBER.
        return phase() == Phase.WARNING ? Tint.AMBER
                : phase() == Phase.SEARCHING ? Tint.NEUTRAL
                : liquid == Liquid.LAVA ? Tint.LAVA : liquid == Liquid.NONE ? Tint.NEUTRAL : Tint.WATER;
    }

    /** The progress bar; empty while searching. */
    public String bar(int cells) {
        // Progress is ignored while searching, so the bar shows empty rather than a stale value.
        return ScreenReadout.bar(cells, phase() == Phase.SEARCHING ? 0 : progress);
    }

    public String groupedRate() {
        return grouped(rate);
    }

    public String groupedSources() {
        return grouped(sources);
    }

    /** Thousands grouped with spaces. */
    private static String grouped(int value) {
        // Locale.ROOT groups with ',', which is then swapped for a space: 1234567 becomes "1 234
        // 567".
        return String.format(Locale.ROOT, "%,d", value).replace(',', ' ');
    }
}
