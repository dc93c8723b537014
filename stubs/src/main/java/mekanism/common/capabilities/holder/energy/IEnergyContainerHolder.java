// Stand-in for the Mekanism mod: a tile's energy containers, per side.
package mekanism.common.capabilities.holder.energy;

import java.util.List;
import mekanism.api.energy.IEnergyContainer;
import mekanism.common.capabilities.holder.IHolder;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public interface IEnergyContainerHolder extends IHolder {

    List<IEnergyContainer> getEnergyContainers(@Nullable Direction side);
}
