// Stand-in for the Mekanism mod: told when a slot, tank or container's contents change.
package mekanism.api;

@FunctionalInterface
public interface IContentsListener {
    void onContentsChanged();
}
