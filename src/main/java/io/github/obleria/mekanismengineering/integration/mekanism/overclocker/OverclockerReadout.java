/*
 * Holds the screen state that a time overclocker sends to its open GUI. A call to refresh runs at
 * most once per SCREEN_TICKS of game time. It maps the status to a phase and an alert, builds a
 * new readout and keeps it only when it differs from the current one. write and read carry that
 * readout through the update tag under fixed keys, packing the phase, alert and percent as bytes.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

import io.github.obleria.mekanismengineering.common.overclocker.OverclockerScreenReadout;
import io.github.obleria.mekanismengineering.common.quantum.GameTickGate;

import java.util.function.IntSupplier;

import net.minecraft.nbt.CompoundTag;

/**
 * The screen fields a time overclocker syncs to its open GUI: the phase, the alert, the effective
 * speed, the coverage share and the target count. The server refreshes it on a game-time throttle
 * after each scan.
 */
public final class OverclockerReadout {
    /** How often the screen follows a scan, in game ticks. */
    private static final int SCREEN_TICKS = 10;

    /**
     * read treats the presence of SCREEN_ON as meaning the whole set of keys was written.
     */
    private static final String SCREEN_ON = "EngineeringOverclockerScreenOn";
    private static final String SCREEN_PHASE = "EngineeringOverclockerScreenPhase";
    private static final String SCREEN_ALERT = "EngineeringOverclockerScreenAlert";
    private static final String SCREEN_MULTIPLIER = "EngineeringOverclockerScreenMultiplier";
    private static final String SCREEN_PERCENT = "EngineeringOverclockerScreenPercent";
    private static final String SCREEN_TARGETS = "EngineeringOverclockerScreenTargets";

    /**
     * Stays OFF until the first refresh on the server or the first read on the client.
     */
    private OverclockerScreenReadout screen = OverclockerScreenReadout.OFF;
    /** When the screen last read a fresh scan, anchored to game time. */
    private final GameTickGate gate = new GameTickGate();

    public OverclockerScreenReadout screen() {
        return screen;
    }

    /**
     * NO_TARGET splits on sweeping: SEARCHING while sweeping, otherwise IDLE. The switch has no
     * default, so any added Status needs its own case here before it compiles.
     */
    public static OverclockerScreenReadout.Phase phaseOf(OverclockerRules.Status status,
            boolean sweeping) {
        return switch (status) {
            case RUNNING, SERVED -> OverclockerScreenReadout.Phase.RUNNING;
            case NO_TARGET -> sweeping
                    ? OverclockerScreenReadout.Phase.SEARCHING
                    : OverclockerScreenReadout.Phase.IDLE;
            case REDSTONE -> OverclockerScreenReadout.Phase.PAUSED;
            case NO_ENERGY, CEILING, DISABLED -> OverclockerScreenReadout.Phase.WARNING;
            case STOPPED -> OverclockerScreenReadout.Phase.IDLE;
        };
    }

    /**
     * Only NO_ENERGY, CEILING and DISABLED raise an alert; every other status maps to NONE.
     */
    public static OverclockerScreenReadout.Alert alertOf(OverclockerRules.Status status) {
        return switch (status) {
            case NO_ENERGY -> OverclockerScreenReadout.Alert.NO_ENERGY;
            case CEILING -> OverclockerScreenReadout.Alert.CEILING;
            case DISABLED -> OverclockerScreenReadout.Alert.DISABLED;
            default -> OverclockerScreenReadout.Alert.NONE;
        };
    }

    /**
     * Returns true only when the throttle is due and the built readout differs. For example, a
     * NO_TARGET status while sweeping yields SEARCHING with share 0, because share is queried only
     * in the RUNNING phase.
     */
    boolean refresh(boolean running, OverclockerRules.Status status, boolean sweeping,
            int multiplier, IntSupplier share, int targets, long now) {
        if (!gate.due(now, SCREEN_TICKS)) {
            return false;
        }
        OverclockerScreenReadout.Phase phase = phaseOf(status, sweeping);
        OverclockerScreenReadout next = OverclockerScreenReadout.of(
                running,
                phase,
                alertOf(status),
                multiplier,
                phase == OverclockerScreenReadout.Phase.RUNNING ? share.getAsInt() : 0,
                targets);
        // An unchanged readout does not replace the current one, so false signals that nothing
        // needs resyncing.
        if (next.equals(screen)) {
            return false;
        }
        screen = next;
        return true;
    }

    void write(CompoundTag updateTag) {
        updateTag.putBoolean(SCREEN_ON, screen.on());
        // Phase and alert travel as ordinal bytes. read decodes them with phaseByOrdinal and
        // alertByOrdinal, so the enum order must match on both sides.
        updateTag.putByte(SCREEN_PHASE, (byte) screen.phase().ordinal());
        updateTag.putByte(SCREEN_ALERT, (byte) screen.alert().ordinal());
        updateTag.putInt(SCREEN_MULTIPLIER, screen.multiplier());
        updateTag.putByte(SCREEN_PERCENT, (byte) screen.percent());
        updateTag.putInt(SCREEN_TARGETS, screen.targets());
    }

    void read(CompoundTag tag) {
        // A tag without SCREEN_ON leaves the current screen untouched.
        if (tag.contains(SCREEN_ON)) {
            screen = OverclockerScreenReadout.of(
                    tag.getBoolean(SCREEN_ON),
                    OverclockerScreenReadout.phaseByOrdinal(tag.getByte(SCREEN_PHASE)),
                    OverclockerScreenReadout.alertByOrdinal(tag.getByte(SCREEN_ALERT)),
                    tag.getInt(SCREEN_MULTIPLIER),
                    tag.getByte(SCREEN_PERCENT),
                    tag.getInt(SCREEN_TARGETS));
        }
    }
}
