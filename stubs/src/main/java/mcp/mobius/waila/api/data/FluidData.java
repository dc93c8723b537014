// Stand-in for the WTHIT mod: FluidData, WTHIT's built-in fluid data; its id tags the tooltip line it adds.
package mcp.mobius.waila.api.data;

import net.minecraft.resources.ResourceLocation;

public final class FluidData {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("waila", "fluid");

    private FluidData() {
    }
}
