/*
 * Build settings for a refinery: a level from 1 to 5 and an accelerator count from 0 to the
 * template's slot count, both checked on construction, plus module and fill flags.
 */
package io.github.obleria.mekanismengineering.common.command;

import io.github.obleria.mekanismengineering.common.refinery.MultiplierChoice;
import io.github.obleria.mekanismengineering.common.refinery.RefineryTemplate;

public record RefineryBuildOptions(int level, int accelerators, boolean module, boolean filled) {
    public RefineryBuildOptions {
        if (level < 1 || level > 5) {
            throw new IllegalArgumentException("Level " + level + " is not 1 to 5");
        }
        if (accelerators < 0 || accelerators > RefineryTemplate.ACCELERATOR_SLOTS) {
            throw new IllegalArgumentException("Accelerators " + accelerators + " is not 0 to " + RefineryTemplate.ACCELERATOR_SLOTS);
        }
    }

    /**
     * Highest level, every accelerator slot, filled, but without the module.
     */
    public static RefineryBuildOptions full() {
        return new RefineryBuildOptions(5, RefineryTemplate.ACCELERATOR_SLOTS, false, true);
    }

    /**
     * Same level 5, but no accelerators and nothing filled.
     */
    public static RefineryBuildOptions empty() {
        return new RefineryBuildOptions(5, 0, false, false);
    }

    /** The fill the level needs; 0 when not filled at all. */
    public int fill() {
        // The level only matters here when filled is set.
        return filled ? MultiplierChoice.needs(level) : 0;
    }
}
