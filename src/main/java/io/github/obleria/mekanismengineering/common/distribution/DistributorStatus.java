/*
 * Names the states a distributor can report. Each state carries a language entry for its text and
 * a color to draw that text in.
 */
package io.github.obleria.mekanismengineering.common.distribution;

import io.github.obleria.mekanismengineering.EngineeringLang;

import java.util.function.IntFunction;

import mekanism.api.text.EnumColor;
import mekanism.api.text.ILangEntry;

import net.minecraft.util.ByIdMap;

public enum DistributorStatus {
    ACTIVE(EngineeringLang.STATUS_ACTIVE, EnumColor.BRIGHT_GREEN),
    IDLE(EngineeringLang.STATUS_IDLE, EnumColor.GRAY),
    BLOCKED(EngineeringLang.STATUS_BLOCKED, EnumColor.RED),
    BUFFER_FULL(EngineeringLang.STATUS_BUFFER_FULL, EnumColor.ORANGE),
    NO_OUTPUT(EngineeringLang.STATUS_NO_OUTPUT, EnumColor.RED),
    ATOMIC_WAIT(EngineeringLang.STATUS_ATOMIC_WAIT, EnumColor.YELLOW),
    DISABLED(EngineeringLang.STATUS_DISABLED, EnumColor.DARK_GRAY),
    REDSTONE(EngineeringLang.STATUS_REDSTONE, EnumColor.ORANGE);

    /**
     * Decodes an id from its ordinal, so adding or reordering constants changes what a stored or
     * sent id means. Ids past the eight constants wrap around, so 8 reads as ACTIVE.
     */
    public static final IntFunction<DistributorStatus> BY_ID = ByIdMap.continuous(
            Enum::ordinal,
            values(),
            ByIdMap.OutOfBoundsStrategy.WRAP);

    private final ILangEntry langEntry;
    private final EnumColor color;

    DistributorStatus(ILangEntry langEntry, EnumColor color) {
        this.langEntry = langEntry;
        this.color = color;
    }

    public ILangEntry langEntry() {
        return langEntry;
    }

    public EnumColor color() {
        return color;
    }
}
