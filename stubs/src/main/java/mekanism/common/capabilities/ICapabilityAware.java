// Stand-in for the Mekanism mod: an item or block that registers its own capabilities.
package mekanism.common.capabilities;

import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

public interface ICapabilityAware {

    void attachCapabilities(RegisterCapabilitiesEvent event);
}
