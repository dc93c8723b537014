// Stand-in for the Mekanism mod: the kind of a GUI slot (decides its colour and shift-click order).
package mekanism.common.inventory.container.slot;

public enum ContainerSlotType {
    NORMAL,
    INPUT,
    OUTPUT,
    POWER,
    EXTRA
}
