// Stand-in for the Mekanism mod: something (a tile) that owns energy containers, listed per side.
package mekanism.api.energy;

import java.util.List;
import mekanism.api.IContentsListener;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public interface IMekanismStrictEnergyHandler extends IContentsListener {
    default boolean canHandleEnergy() {
        return true;
    }

    List<IEnergyContainer> getEnergyContainers(@Nullable Direction side);

    @Nullable
    default IEnergyContainer getEnergyContainer(int container, @Nullable Direction side) {
        List<IEnergyContainer> containers = getEnergyContainers(side);
        return container >= 0 && container < containers.size() ? containers.get(container) : null;
    }
}
