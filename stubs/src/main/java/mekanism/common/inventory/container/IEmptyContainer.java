// Stand-in for the Mekanism mod: marks a container that shows no player inventory slots.
package mekanism.common.inventory.container;

public interface IEmptyContainer {
}
