// Stand-in for the Mekanism mod: a tile whose work follows a redstone control mode.
package mekanism.common.tile.interfaces;

import com.mojang.serialization.Codec;
import java.util.Locale;

public interface IRedstoneControl {

    enum RedstoneControl {
        DISABLED,
        HIGH,
        LOW,
        PULSE;

        /** The mode by its lower-case name, as an item keeps it in its saved data. */
        public static final Codec<RedstoneControl> CODEC = Codec.STRING.xmap(
                name -> valueOf(name.toUpperCase(Locale.ROOT)), mode -> mode.name().toLowerCase(Locale.ROOT));
    }
}
