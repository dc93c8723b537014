// Stand-in for the Mekanism mod: something (a tile) that owns fluid tanks, listed per side.
package mekanism.api.fluid;

import java.util.List;
import mekanism.api.IContentsListener;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public interface IMekanismFluidHandler extends IContentsListener {
    default boolean canHandleFluid() {
        return true;
    }

    List<IExtendedFluidTank> getFluidTanks(@Nullable Direction side);

    @Nullable
    default IExtendedFluidTank getFluidTank(int tank, @Nullable Direction side) {
        List<IExtendedFluidTank> tanks = getFluidTanks(side);
        return tank >= 0 && tank < tanks.size() ? tanks.get(tank) : null;
    }
}
