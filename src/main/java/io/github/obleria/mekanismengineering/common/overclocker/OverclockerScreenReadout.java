package io.github.obleria.mekanismengineering.common.overclocker;

import java.util.Locale;

/**
 * The screen in data.
 *
 * <p>{@code of} clamps every field, so the client paints from values inside their ranges. The
 * text keys for the lines under the dial are derived from these fields.
 */
public record OverclockerScreenReadout(
        boolean on, Phase phase, Alert alert, int multiplier, int percent, int targets) {

    public enum Phase {
        SEARCHING, RUNNING, WARNING, PAUSED, IDLE
    }

    public enum Alert {
        NONE, NO_ENERGY, CEILING, DISABLED
    }

    /** Maps an ordinal back to its phase; anything out of range reads as {@link Phase#IDLE}. */
    public static Phase phaseByOrdinal(int ordinal) {
        Phase[] all = Phase.values();
        // Ordinals come back as plain ints, so anything out of range falls back to IDLE instead of
        // throwing.
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : Phase.IDLE;
    }

    /** Maps an ordinal back to its alert; anything out of range reads as {@link Alert#NONE}. */
    public static Alert alertByOrdinal(int ordinal) {
        Alert[] all = Alert.values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : Alert.NONE;
    }

    public static final OverclockerScreenReadout OFF =
            new OverclockerScreenReadout(false, Phase.IDLE, Alert.NONE, 1, 0, 0);

    /** The largest {@code targets} the readout carries. */
    public static final int MAX_TARGETS = 1_000_000;

    /** The largest {@code multiplier} the readout carries. */
    public static final int MAX_MULTIPLIER = 1_000_000;

    private static final String KEY = "gui.mekanismengineering.qdto_screen.";

    public static OverclockerScreenReadout of(
            boolean running, Phase phase, Alert alert, int multiplier, int percent, int targets) {
        if (!running) {
            // A screen that is not running is always OFF, whatever phase or counts were passed.
            return OFF;
        }
        // Only a warning carries an alert; a warning without one is read as no energy.
        Alert cause = phase != Phase.WARNING
                ? Alert.NONE
                : alert == Alert.NONE ? Alert.NO_ENERGY : alert;
        // The multiplier is kept at 1 or more and percent in 0..100. Targets are kept in
        // 0..MAX_TARGETS.
        return new OverclockerScreenReadout(
                true, phase, cause,
                Math.max(1, Math.min(MAX_MULTIPLIER, multiplier)),
                Math.max(0, Math.min(100, percent)),
                Math.max(0, Math.min(MAX_TARGETS, targets)));
    }

    /** The arithmetic mean of the given percents, each clamped to 0..100; 0 for none. */
    public static int share(int[] percents) {
        long sum = 0;
        for (int p : percents) {
            sum += Math.max(0, Math.min(100, p));
        }
        // The sum is a long so many entries cannot overflow. The division truncates, so {50, 51}
        // gives 50. An empty array gives 0 rather than dividing by zero.
        return percents.length == 0 ? 0 : (int) (sum / percents.length);
    }

    /** True while the screen is on and not idle. */
    public boolean live() {
        return on && phase != Phase.IDLE;
    }

    /** The single line under the word. */
    public String lineKey() {
        return switch (phase) {
            // IDLE shares the running line.
            case IDLE -> KEY + "running";
            case WARNING -> KEY + "warning." + alert.name().toLowerCase(Locale.ROOT);
            default -> KEY + phase.name().toLowerCase(Locale.ROOT);
        };
    }

    /** What stands under the dial: the found count, or the reason there is none. */
    public String countKey() {
        return switch (phase) {
            case PAUSED -> KEY + "redstone";
            case SEARCHING -> KEY + "scanning";
            // Only exactly 1 takes the singular key; 0 takes targets.many.
            default -> KEY + (targets == 1 ? "targets.one" : "targets.many");
        };
    }

    /** The found count grouped in thousands with spaces, whatever the locale. */
    public String groupedTargets() {
        // Locale.ROOT groups with commas, which are then swapped for spaces: 1234567 becomes "1
        // 234 567".
        return String.format(Locale.ROOT, "%,d", targets).replace(',', ' ');
    }
}
