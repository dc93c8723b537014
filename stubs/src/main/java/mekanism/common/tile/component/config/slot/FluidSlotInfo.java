// Stand-in for the Mekanism mod: the fluid tanks a configured side exposes.
package mekanism.common.tile.component.config.slot;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import mekanism.api.fluid.IExtendedFluidTank;

public class FluidSlotInfo extends BaseSlotInfo {
    private final List<IExtendedFluidTank> values;

    public FluidSlotInfo(boolean canInput, boolean canOutput, IExtendedFluidTank... values) {
        this(canInput, canOutput, Arrays.asList(values));
    }

    public FluidSlotInfo(boolean canInput, boolean canOutput, List<? extends IExtendedFluidTank> values) {
        super(canInput, canOutput);
        this.values = Collections.unmodifiableList(values);
    }

    protected FluidSlotInfo(boolean canInput, boolean canOutput) {
        super(canInput, canOutput);
        this.values = List.of();
    }

    public List<IExtendedFluidTank> getTanks() {
        return values;
    }
}
