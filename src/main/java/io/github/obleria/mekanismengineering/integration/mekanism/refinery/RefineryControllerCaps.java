/*
 * Reports whether the refinery controller refuses a capability. It refuses the item, fluid, gas,
 * infusion, pigment, slurry and heat handlers in a fixed set, plus anything Mekanism's
 * EnergyCompatUtils classes as an energy capability.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import java.util.Set;

import mekanism.common.capabilities.Capabilities;
import mekanism.common.integration.energy.EnergyCompatUtils;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;

final class RefineryControllerCaps {

    private static final Set<Capability<?>> UNSERVED = Set.of(
            ForgeCapabilities.ITEM_HANDLER, ForgeCapabilities.FLUID_HANDLER, Capabilities.GAS_HANDLER,
            Capabilities.INFUSION_HANDLER, Capabilities.PIGMENT_HANDLER, Capabilities.SLURRY_HANDLER,
            Capabilities.HEAT_HANDLER);

    private RefineryControllerCaps() {
    }

    static boolean unserved(Capability<?> capability) {
        return UNSERVED.contains(capability) || EnergyCompatUtils.isEnergyCapability(capability);
    }
}
