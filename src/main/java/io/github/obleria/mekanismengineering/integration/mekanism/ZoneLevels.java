package io.github.obleria.mekanismengineering.integration.mekanism;

import io.github.obleria.mekanismengineering.common.pump.ZoneHeight;
import io.github.obleria.mekanismengineering.common.pump.ZoneItemState;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/**
 * The vertical zone state of one pump unit: the working {@link ZoneHeight}, the clamped levels
 * currently shown, and their NBT form.
 */
public final class ZoneLevels {

    private final ZoneHeight height = new ZoneHeight();
    /** The clamped levels currently shown. */
    private int shownMin;
    private int shownMax;

    public ZoneHeight height() {
        // A copy, so callers cannot change the working height.
        return height.copy();
    }

    public int shownMinY() {
        return shownMin;
    }

    public int shownMaxY() {
        return shownMax;
    }

    public void refresh(Level level, BlockPos origin, int radius) {
        shownMin = height.minY(origin.getY(), radius, level.getMinBuildHeight());
        // The max build height is exclusive, so the top usable level is one below it. Example: 320
        // gives 319.
        shownMax = height.maxY(origin.getY(), radius, level.getMaxBuildHeight() - 1);
    }

    /** Applies the clicked selection and returns whether its level changed. */
    public boolean chooseMinY(Level level, BlockPos origin, int radius, int selected) {
        // Shown levels are recomputed even when nothing changed, so they follow the current origin
        // and radius.
        boolean changed = height.setMinY(selected, origin.getY(), radius,
                level.getMinBuildHeight(), level.getMaxBuildHeight() - 1);
        refresh(level, origin, radius);
        return changed;
    }

    public boolean chooseMaxY(Level level, BlockPos origin, int radius, int selected) {
        boolean changed = height.setMaxY(selected, origin.getY(), radius,
                level.getMinBuildHeight(), level.getMaxBuildHeight() - 1);
        refresh(level, origin, radius);
        return changed;
    }

    /** The block-tile write, always as an exporting state; the layout is {@link ZoneItemState}. */
    public void write(CompoundTag tag) {
        // The tile always writes true as the export mode. Its read ignores the mode readItem
        // returns.
        writeItem(tag, true);
    }

    public void read(CompoundTag tag) {
        readItem(tag);
    }

    /** Writes the levels and the export mode in the {@link ZoneItemState} layout. */
    public void writeItem(CompoundTag tag, boolean exportCard) {
        ZoneItemState.of(exportCard, height).entries().forEach((key, value) -> {
            if (value instanceof Boolean flag) {
                tag.putBoolean(key, flag);
            } else {
                // Every non-Boolean entry must be an Integer. Any other type fails this cast.
                tag.putInt(key, (int) value);
            }
        });
    }

    /** Reads the selected levels and the export mode; returns the export mode. */
    public boolean readItem(CompoundTag tag) {
        Map<String, Object> entries = new HashMap<>();
        // Absent keys are left out of the map, so ZoneItemState sees them as missing rather than
        // as getBoolean's false or getInt's 0.
        if (tag.contains("EngineeringDigitalPumpNoExport")) {
            entries.put("EngineeringDigitalPumpNoExport", tag.getBoolean("EngineeringDigitalPumpNoExport"));
        }
        if (tag.contains("EngineeringZoneMinY")) {
            entries.put("EngineeringZoneMinY", tag.getInt("EngineeringZoneMinY"));
        }
        if (tag.contains("EngineeringZoneMaxY")) {
            entries.put("EngineeringZoneMaxY", tag.getInt("EngineeringZoneMaxY"));
        }
        ZoneItemState state = ZoneItemState.from(entries);
        state.applyTo(height);
        return state.exporting();
    }

    /** Sets the shown levels directly. */
    public void showMinY(int minY) {
        // Bypasses the clamp. The next refresh overwrites it.
        shownMin = minY;
    }

    public void showMaxY(int maxY) {
        shownMax = maxY;
    }
}
