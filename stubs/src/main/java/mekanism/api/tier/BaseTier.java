// Stand-in for the Mekanism mod: the five tiers (basic to creative) with their names and colours.
package mekanism.api.tier;

import java.util.Locale;

public enum BaseTier {
    BASIC("Basic", 0x5CE65C),
    ADVANCED("Advanced", 0xFF5555),
    ELITE("Elite", 0x55FFFF),
    ULTIMATE("Ultimate", 0xAA00AA),
    CREATIVE("Creative", 0x000000);

    private final String name;
    private final int color;

    BaseTier(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public String getSimpleName() {
        return name;
    }

    public int getPackedColor() {
        return color;
    }
}
