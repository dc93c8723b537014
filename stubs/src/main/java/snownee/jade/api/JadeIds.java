// Stand-in for the Jade mod: JadeIds, the ids of Jade's own providers.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

/**
 * Each id is the given path in the "jade" namespace.
 */
public final class JadeIds {
    public static final ResourceLocation UNIVERSAL_ITEM_STORAGE = jade("item_storage");
    public static final ResourceLocation UNIVERSAL_FLUID_STORAGE = jade("fluid_storage");
    public static final ResourceLocation UNIVERSAL_ENERGY_STORAGE = jade("energy_storage");
    public static final ResourceLocation UNIVERSAL_PROGRESS = jade("progress");

    private JadeIds() {
    }

    private static ResourceLocation jade(String path) {
        return ResourceLocation.fromNamespaceAndPath("jade", path);
    }
}
