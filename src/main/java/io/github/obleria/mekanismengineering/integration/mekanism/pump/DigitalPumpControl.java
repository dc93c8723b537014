package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import io.github.obleria.mekanismengineering.common.pump.PumpControl;
import io.github.obleria.mekanismengineering.common.pump.PumpItemState;
import io.github.obleria.mekanismengineering.integration.mekanism.ZoneLevels;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

/**
 * The pump's settings: whether it runs, how wide a job it takes, where that job sits in the world, and whether fluid
 * also leaves through the feed port.
 */
final class DigitalPumpControl {
    /**
     * The radius the player asked for, kept apart from the one the pump uses, which never exceeds the current maximum.
     *
     * <p>{@code -1} means the player has not chosen, and the default radius is used.
     */
    private int chosenRadius = -1;

    /** Whether the pump is running. */
    private boolean running;

    /** Whether fluid also leaves through the feed port. On by default. */
    private boolean exporting = true;

    /** The depths the zone lies between. */
    private final ZoneLevels levels = new ZoneLevels();

    /** How many of the bounding blocks are currently receiving redstone power. */
    private int signalled;

    /**
     * The same ZoneLevels instance is returned every time, so changes made through it by a caller
     * land in this pump's settings.
     */
    ZoneLevels levels() {
        return levels;
    }

    boolean exporting() {
        return exporting;
    }

    /** Sets the flag from saved state, which is not a player act and does not go through {@link #toggleExport}. */
    void setExporting(boolean value) {
        exporting = value;
    }

    void toggleExport() {
        exporting = !exporting;
    }

    boolean running() {
        return running;
    }

    /** Takes account of one bounding block's redstone level changing from {@code oldLevel} to {@code newLevel}. */
    void boundingPowerChange(int oldLevel, int newLevel) {
        // Only crossings of zero change the count. 0 to 4 adds one, 4 to 0 removes one, and 3 to 7
        // leaves it as it is.
        if (oldLevel > 0) {
            if (newLevel == 0) {
                signalled--;
            }
        } else if (newLevel > 0) {
            signalled++;
        }
    }

    /** Whether the pump has power: its own block, or at least one powered bounding block. */
    boolean powered(boolean ownBlock) {
        return ownBlock || signalled > 0;
    }

    int signalledBlocks() {
        return signalled;
    }

    void restoreSignalledBlocks(int saved) {
        // A negative saved count is read as 0, so the pump never starts from a count below zero.
        signalled = Math.max(0, saved);
    }

    /** Turns the pump on or off without asking — for the places that have already decided, not for a player key. */
    void setRunning(boolean value) {
        running = value;
    }

    /** {@code false} when it was already running. */
    boolean start() {
        if (!PumpControl.canStart(running)) {
            return false;
        }
        running = true;
        return true;
    }

    /** {@code false} when it was already stopped. */
    boolean stop() {
        if (!PumpControl.canStop(running)) {
            return false;
        }
        running = false;
        return true;
    }

    void reset() {
        running = false;
    }

    boolean canConfigure() {
        return PumpControl.canConfigure(running);
    }

    /** The radius the pump is using: the chosen one, or the default if none was chosen, never more than the maximum. */
    int radius() {
        // A chosenRadius of -1 falls back to the default. The chosen value itself is kept
        // untouched, and only the radius in use is bounded by the maximum.
        return PumpControl.effectiveRadius(
            chosenRadius < 0 ? DigitalPumpWork.defaultRadius() : chosenRadius,
            maxRadius()
        );
    }

    int maxRadius() {
        return DigitalPumpWork.maxRadius();
    }

    /**
     * Accepts or refuses a radius the player asked for; {@code true} means the chosen radius changed.
     */
    boolean chooseRadius(int asked) {
        if (!canConfigure()) {
            return false;
        }

        // The cap is at least 1 even when maxRadius() is 0 or below. For example, asking 40 with a
        // maximum of 16 stores 16, and with a maximum of 0 it stores at most 1.
        int next = Math.min(PumpControl.fromPacket(asked), Math.max(1, maxRadius()));
        // A request is refused as "no change" only when a choice already exists. While
        // chosenRadius is -1, a value equal to the default is still stored, so it becomes the
        // player's own choice.
        if (next == radius() && chosenRadius >= 0) {
            return false;
        }
        chosenRadius = next;
        return true;
    }

    // --- save ---

    /** Writes the pump's settings, with the zone levels and the export switch beside them. */
    void write(CompoundTag tag) {
        // This differs from writeItem only in entries() against itemEntries(). Both add the zone
        // levels and the export flag after the pump state.
        put(tag, PumpItemState.of(running, chosenRadius).entries());
        levels.writeItem(tag, exporting);
    }

    /** The same settings, onto the stack. */
    void writeItem(CompoundTag tag) {
        put(tag, PumpItemState.of(running, chosenRadius).itemEntries());
        levels.writeItem(tag, exporting);
    }

    /** Copies a set of state onto a tag, by whichever of the two types each entry holds. */
    private static void put(CompoundTag tag, Map<String, Object> entries) {
        entries.forEach((key, value) -> {
            if (value instanceof Boolean flag) {
                tag.putBoolean(key, flag);
            } else {
                // Every value that is not a Boolean is cast to Integer, so any other type in the
                // map throws ClassCastException here.
                tag.putInt(key, (Integer)value);
            }
        });
    }

    void read(CompoundTag tag) {
        read(tag, true);
    }

    /** The same settings from the stack; the running flag is not read from it. */
    void readItem(CompoundTag tag) {
        read(tag, false);
    }

    /** One place that knows how this pump's settings are laid out. */
    private void read(CompoundTag tag, boolean withRunning) {
        Map<String, Object> entries = new HashMap<>();
        // Reading from the stack leaves the started key out of the map. Running is still assigned
        // from state.started() below, so it is not left at its old value.
        if (withRunning && tag.contains("EngineeringDigitalPumpStarted")) {
            entries.put("EngineeringDigitalPumpStarted", tag.getBoolean("EngineeringDigitalPumpStarted"));
        }
        if (tag.contains("EngineeringDigitalPumpRadius")) {
            entries.put("EngineeringDigitalPumpRadius", tag.getInt("EngineeringDigitalPumpRadius"));
        }
        PumpItemState state = PumpItemState.from(entries);
        running = state.started();
        chosenRadius = state.radius();

        // This is the counterpart of levels.writeItem(tag, exporting), which both writers call.
        exporting = levels.readItem(tag);
    }
}
