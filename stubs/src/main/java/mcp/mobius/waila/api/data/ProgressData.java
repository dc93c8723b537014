// Stand-in for the WTHIT mod: ProgressData, WTHIT's built-in progress data; its id tags the tooltip line it adds.
package mcp.mobius.waila.api.data;

import net.minecraft.resources.ResourceLocation;

public final class ProgressData {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("waila", "progress");

    private ProgressData() {
    }
}
