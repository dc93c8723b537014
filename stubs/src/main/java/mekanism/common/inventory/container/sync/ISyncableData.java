// Stand-in for the Mekanism mod: one value a container keeps in step with its GUI.
package mekanism.common.inventory.container.sync;

public interface ISyncableData {
    boolean isDirty();
}
