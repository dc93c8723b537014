package io.github.obleria.mekanismengineering.integration.mekanism.forge.common;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

/**
 * The "craft at most N" cap of the forges, between 1 and the limit, with its save tag and GUI
 * button ids.
 */
public final class ForgeMax {

    public static final String TAG = "EngineeringForgeMax";

    /** Button id of choice 0; choice N uses {@code BUTTON_BASE + N}. */
    public static final int BUTTON_BASE = 41000;

    private final int limit;
    private int value;

    public ForgeMax(int limit) {
        // A limit below 1 becomes 1. A new cap starts at the limit, so nothing is held back by
        // default.
        this.limit = Math.max(1, limit);
        this.value = this.limit;
    }

    public int limit() {
        return limit;
    }

    public int get() {
        return value;
    }

    public static int buttonId(int max) {
        // Not range-checked. handleButton accepts only ids for choices 1 to limit, so with limit 8
        // that is 41001 to 41008.
        return BUTTON_BASE + max;
    }

    /** @return whether the value changed. */
    public boolean set(int max) {
        int clamped = Math.max(1, Math.min(limit, max));
        boolean changed = clamped != value;
        value = clamped;
        return changed;
    }

    /**
     * Handles a button click. Returns false for an id outside this cap's range, so others may handle it.
     */
    public boolean handleButton(int buttonId) {
        int max = buttonId - BUTTON_BASE;
        if (max < 1 || max > limit) {
            return false;
        }
        set(max);
        return true;
    }

    public void save(CompoundTag tag) {
        tag.putInt(TAG, value);
    }

    /** Reset to the full range first, then read it back if it was there. */
    public void load(CompoundTag tag) {
        value = limit;
        // Any numeric tag type is read. set clamps a stored 0 to 1 and anything above the limit to
        // the limit.
        if (tag.contains(TAG, Tag.TAG_ANY_NUMERIC)) {
            set(tag.getInt(TAG));
        }
    }
}
