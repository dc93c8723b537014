// Stand-in for Minecraft: the baked models by location; an unknown location gives the (empty) missing model.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelManager {
    /**
     * No quads here; Minecraft's missing model draws a cube.
     */
    private static final BakedModel MISSING = (state, side, random) -> List.of();
    private final Map<ModelResourceLocation, BakedModel> bakedRegistry = new HashMap<>();

    public BakedModel getModel(ModelResourceLocation location) {
        return bakedRegistry.getOrDefault(location, MISSING);
    }

    /** The baked models, for the model events to read and replace. */
    public Map<ModelResourceLocation, BakedModel> getBakedRegistry() {
        return bakedRegistry;
    }
}
