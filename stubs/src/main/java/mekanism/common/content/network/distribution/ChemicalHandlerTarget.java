// Stand-in for the Mekanism mod: the chemical handlers a chemical is being split between.
package mekanism.common.content.network.distribution;

import java.util.ArrayList;
import java.util.List;
import mekanism.api.chemical.IChemicalHandler;

public class ChemicalHandlerTarget {

    private final List<IChemicalHandler> handlers;

    public ChemicalHandlerTarget() {
        this(4);
    }

    public ChemicalHandlerTarget(int expectedSize) {
        handlers = new ArrayList<>(expectedSize);
    }

    public void addHandler(IChemicalHandler handler) {
        handlers.add(handler);
    }

    public int getHandlerCount() {
        return handlers.size();
    }

    public List<IChemicalHandler> getHandlers() {
        return handlers;
    }
}
