// Stand-in for the Mekanism mod: mekanism.client.gui.element.progress.IProgressInfoHandler, where a progress arrow reads its progress.
package mekanism.client.gui.element.progress;

@FunctionalInterface
public interface IProgressInfoHandler {

    double getProgress();

    default boolean isActive() {
        return true;
    }
}
