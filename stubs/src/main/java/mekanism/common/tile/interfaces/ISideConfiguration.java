// Stand-in for the Mekanism mod: a tile with configurable sides and an ejector.
package mekanism.common.tile.interfaces;

import mekanism.common.tile.component.TileComponentConfig;
import mekanism.common.tile.component.TileComponentEjector;
import net.minecraft.core.Direction;

public interface ISideConfiguration {
    TileComponentConfig getConfig();

    TileComponentEjector getEjector();

    Direction getDirection();
}
