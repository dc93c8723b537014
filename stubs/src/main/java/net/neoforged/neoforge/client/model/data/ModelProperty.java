// Stand-in for NeoForge: ModelProperty, a key for one value of a block's model data.
package net.neoforged.neoforge.client.model.data;

public class ModelProperty<T> {
}
