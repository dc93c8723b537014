// Stand-in for Minecraft: maps a block state to its model location and baked model.
package net.minecraft.client.renderer.block;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockModelShaper {
    private final ModelManager modelManager;

    public BlockModelShaper(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    /**
     * This stub looks the model up in the model manager on every call, so a model replaced there
     * shows at once; Minecraft reads a per-state cache that is filled when models reload.
     */
    public BakedModel getBlockModel(BlockState state) {
        return modelManager.getModel(stateToModelLocation(state));
    }

    public static ModelResourceLocation stateToModelLocation(BlockState state) {
        Map<String, String> variant = new TreeMap<>();
        for (Map.Entry<Property<?>, Comparable<?>> entry : state.getValues().entrySet()) {
            variant.put(entry.getKey().getName(), valueName(entry.getKey(), entry.getValue()));
        }
        StringBuilder text = new StringBuilder();
        variant.forEach((name, value) -> text.append(text.isEmpty() ? "" : ",").append(name).append('=').append(value));
        return new ModelResourceLocation(BuiltInRegistries.BLOCK.getKey(state.getBlock()), text.toString());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }
}
