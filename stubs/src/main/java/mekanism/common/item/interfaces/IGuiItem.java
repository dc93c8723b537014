// Stand-in for the Mekanism mod: an item that opens a container when used.
package mekanism.common.item.interfaces;

import mekanism.common.registration.impl.ContainerTypeRegistryObject;

public interface IGuiItem {

    ContainerTypeRegistryObject<?> getContainerType();
}
