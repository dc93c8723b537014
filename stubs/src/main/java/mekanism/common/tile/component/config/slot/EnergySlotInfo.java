// Stand-in for the Mekanism mod: the energy containers a configured side exposes.
package mekanism.common.tile.component.config.slot;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import mekanism.api.energy.IEnergyContainer;

public class EnergySlotInfo extends BaseSlotInfo {
    private final List<IEnergyContainer> values;

    public EnergySlotInfo(boolean canInput, boolean canOutput, IEnergyContainer... values) {
        this(canInput, canOutput, Arrays.asList(values));
    }

    public EnergySlotInfo(boolean canInput, boolean canOutput, List<? extends IEnergyContainer> values) {
        super(canInput, canOutput);
        this.values = Collections.unmodifiableList(values);
    }

    protected EnergySlotInfo(boolean canInput, boolean canOutput) {
        super(canInput, canOutput);
        this.values = List.of();
    }

    public List<IEnergyContainer> getContainers() {
        return values;
    }
}
