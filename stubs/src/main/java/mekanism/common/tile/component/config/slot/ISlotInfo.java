// Stand-in for the Mekanism mod: what a configured side exposes and in which direction.
package mekanism.common.tile.component.config.slot;

public interface ISlotInfo {
    boolean canInput();

    boolean canOutput();
}
