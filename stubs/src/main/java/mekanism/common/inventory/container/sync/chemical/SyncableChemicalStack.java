// Stand-in for the Mekanism mod: a synced chemical stack.
package mekanism.common.inventory.container.sync.chemical;

import java.util.function.Consumer;
import java.util.function.Supplier;
import mekanism.api.chemical.ChemicalStack;
import mekanism.common.inventory.container.sync.SyncableValue;

public class SyncableChemicalStack extends SyncableValue<ChemicalStack> {
    private SyncableChemicalStack(Supplier<ChemicalStack> getter, Consumer<ChemicalStack> setter) {
        super(getter, setter);
    }

    public static SyncableChemicalStack create(Supplier<ChemicalStack> getter, Consumer<ChemicalStack> setter) {
        return new SyncableChemicalStack(getter, setter);
    }

    @Override
    protected ChemicalStack snapshot(ChemicalStack value) {
        return value.copy();
    }
}
