// Stand-in for the Mekanism mod: the chemical tanks a configured side exposes.
package mekanism.common.tile.component.config.slot;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import mekanism.api.chemical.IChemicalTank;

public class ChemicalSlotInfo extends BaseSlotInfo {
    private final List<IChemicalTank> values;

    public ChemicalSlotInfo(boolean canInput, boolean canOutput, IChemicalTank... values) {
        this(canInput, canOutput, Arrays.asList(values));
    }

    public ChemicalSlotInfo(boolean canInput, boolean canOutput, List<? extends IChemicalTank> values) {
        super(canInput, canOutput);
        this.values = Collections.unmodifiableList(values);
    }

    protected ChemicalSlotInfo(boolean canInput, boolean canOutput) {
        super(canInput, canOutput);
        this.values = List.of();
    }

    public List<IChemicalTank> getTanks() {
        return values;
    }
}
