// Stand-in for the Mekanism mod: a tile's fluid tanks, per side.
package mekanism.common.capabilities.holder.fluid;

import java.util.List;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.common.capabilities.holder.IHolder;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public interface IFluidTankHolder extends IHolder {

    List<IExtendedFluidTank> getTanks(@Nullable Direction side);
}
