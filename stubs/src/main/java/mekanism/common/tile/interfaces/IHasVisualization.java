// Stand-in for the Mekanism mod: a tile that can show a client-side visualisation of its work area.
package mekanism.common.tile.interfaces;

public interface IHasVisualization {
    boolean isClientRendering();

    void toggleClientRendering();
}
