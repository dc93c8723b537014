// Stand-in for the Mekanism mod: a tile whose work follows a redstone control mode.
package mekanism.common.tile.interfaces;

public interface IRedstoneControl {

    enum RedstoneControl {
        DISABLED,
        HIGH,
        LOW,
        PULSE
    }
}
