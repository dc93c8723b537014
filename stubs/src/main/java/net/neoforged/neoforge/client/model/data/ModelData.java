// Stand-in for NeoForge: ModelData, values a block entity hands to its baked model, by property.
package net.neoforged.neoforge.client.model.data;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Unlike NeoForge, there is no builder here; each instance holds at most one property.
 */
public final class ModelData {
    public static final ModelData EMPTY = new ModelData(Map.of());

    private final Map<ModelProperty<?>, Object> properties;

    private ModelData(Map<ModelProperty<?>, Object> properties) {
        this.properties = properties;
    }

    public static <T> ModelData of(ModelProperty<T> property, T value) {
        Map<ModelProperty<?>, Object> properties = new IdentityHashMap<>();
        properties.put(property, value);
        return new ModelData(properties);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(ModelProperty<T> property) {
        return (T) properties.get(property);
    }
}
