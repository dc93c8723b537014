// Stand-in for the WTHIT mod: ItemData, WTHIT's built-in item data; its id tags the tooltip line it adds.
package mcp.mobius.waila.api.data;

import net.minecraft.resources.ResourceLocation;

public final class ItemData {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("waila", "item");

    private ItemData() {
    }
}
