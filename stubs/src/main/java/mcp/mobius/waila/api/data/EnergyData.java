// Stand-in for the WTHIT mod: EnergyData, WTHIT's built-in energy data; its id tags the tooltip line it adds.
package mcp.mobius.waila.api.data;

import net.minecraft.resources.ResourceLocation;

public final class EnergyData {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("waila", "energy");

    private EnergyData() {
    }
}
