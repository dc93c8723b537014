// Stand-in for NeoForge: ClientExtensionsManager, the client extensions registered per item and fluid type.
package net.neoforged.neoforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidType;

public final class ClientExtensionsManager {
    static final Map<Item, IClientItemExtensions> ITEMS = new HashMap<>();

    private ClientExtensionsManager() {
    }

    /** NeoForge's own extensions for vanilla water and lava; no other fluid type has any here. */
    static IClientFluidTypeExtensions fluid(FluidType type) {
        if (type == Fluids.WATER.getFluidType()) return vanilla("block/water_still", 0xFF3F76E4);
        if (type == Fluids.LAVA.getFluidType()) return vanilla("block/lava_still", 0xFFFFFFFF);
        return IClientFluidTypeExtensions.DEFAULT;
    }

    private static IClientFluidTypeExtensions vanilla(String still, int tint) {
        ResourceLocation texture = ResourceLocation.withDefaultNamespace(still);
        return new IClientFluidTypeExtensions() {
            @Override
            public ResourceLocation getStillTexture() {
                return texture;
            }

            @Override
            public int getTintColor() {
                return tint;
            }
        };
    }
}
