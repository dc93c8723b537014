// Stand-in for the Mekanism mod: a tile with an on/off (active) block state.
package mekanism.common.tile.interfaces;

public interface ITileActive {
    boolean getActive();

    void setActive(boolean active);
}
