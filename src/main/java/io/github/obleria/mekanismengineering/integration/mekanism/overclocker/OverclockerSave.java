package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

import io.github.obleria.mekanismengineering.common.overclocker.ZoneControls;
import io.github.obleria.mekanismengineering.integration.mekanism.ZoneLevels;

import net.minecraft.nbt.CompoundTag;

/**
 * The overclocker's disk schema. Every key name and decode rule lives here. The whitelist defaults
 * to true and is written only when false.
 */
final class OverclockerSave {
    /**
     * These key names are the saved format, so renaming one drops that value from existing saves.
     */
    static final String TAG_RADIUS = "EngineeringQuantumOverclockerRadius";
    static final String TAG_WHITELIST = "EngineeringQuantumOverclockerWhitelist";
    /** The energy source frequency key. */
    static final String TAG_ENERGY_SOURCE = "EngineeringEnergySource";
    private static final String TAG_RUNNING = "EngineeringQuantumOverclockerRunning";

    private OverclockerSave() {}

    /**
     * The configuration state owned by the overclocker: radius, whitelist, target filters and Y
     * range. Radius and whitelist write only when non-default. Progress and energy state stay
     * outside this shared codec.
     */
    static void writeState(CompoundTag tag, ZoneControls controls, ZoneFilters filters, ZoneLevels levels) {
        // Defaults are omitted here. write() then adds the radius unconditionally, so only
        // writeState alone omits it.
        if (controls.radius() != ZoneControls.DEFAULT_RADIUS) {
            tag.putInt(TAG_RADIUS, controls.radius());
        }
        if (!controls.whitelist()) {
            tag.putBoolean(TAG_WHITELIST, false);
        }
        filters.write(tag);
        levels.write(tag);
    }

    /** The read half of {@link #writeState}; restoring the configuration never starts the run. */
    static void readState(CompoundTag tag, int absentRadius, ZoneControls controls,
            ZoneFilters filters, ZoneLevels levels) {
        // A tag without a radius key gets the caller's absentRadius rather than DEFAULT_RADIUS.
        // read() passes LEGACY_DEFAULT_RADIUS.
        controls.setRadius(ZoneControls.saved(
                tag.contains(TAG_RADIUS), tag.getInt(TAG_RADIUS), absentRadius));
        // A missing key reads as true, matching the rule that only false is ever written.
        controls.setWhitelist(!tag.contains(TAG_WHITELIST) || tag.getBoolean(TAG_WHITELIST));
        filters.read(tag);
        levels.read(tag);
    }

    static void write(CompoundTag tag, ZoneControls controls, ZoneFilters filters, ZoneLevels levels) {
        writeState(tag, controls, filters, levels);
        // Always writes the chosen radius, the default included.
        tag.putInt(TAG_RADIUS, controls.radius());
        tag.putBoolean(TAG_RUNNING, controls.running());
    }

    static void read(CompoundTag tag, ZoneControls controls, ZoneFilters filters, ZoneLevels levels) {
        readState(tag, ZoneControls.LEGACY_DEFAULT_RADIUS, controls, filters, levels);
        // Running is restored last and separately from readState. A missing key reads as false, so
        // the machine stays stopped.
        controls.setRunning(tag.getBoolean(TAG_RUNNING));
    }
}
