// Stand-in for the Mekanism mod: the upgrade kinds a machine can hold, with how many of each fit.
package mekanism.api;

import com.mojang.serialization.Codec;
import java.util.Locale;
import mekanism.api.text.IHasTranslationKey;

public enum Upgrade implements IHasTranslationKey {
    SPEED(8),
    ENERGY(8),
    FILTER(1),
    CHEMICAL(8),
    MUFFLING(4),
    ANCHOR(1),
    STONE_GENERATOR(1);

    /** The kind by its lower-case name, as an item keeps it in its saved data. */
    public static final Codec<Upgrade> CODEC = Codec.STRING.xmap(name -> valueOf(name.toUpperCase(Locale.ROOT)), Upgrade::getSerializedName);

    private final int maxStack;

    Upgrade(int maxStack) {
        this.maxStack = maxStack;
    }

    public int getMax() {
        return maxStack;
    }

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String getTranslationKey() {
        return "upgrade.mekanism." + getSerializedName();
    }
}
