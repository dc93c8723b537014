// Stand-in for the Mekanism mod: something (a tile) that owns chemical tanks, listed per side.
package mekanism.api.chemical;

import java.util.List;
import mekanism.api.IContentsListener;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public interface IMekanismChemicalHandler extends IContentsListener {
    default boolean canHandleChemicals() {
        return true;
    }

    List<IChemicalTank> getChemicalTanks(@Nullable Direction side);

    @Nullable
    default IChemicalTank getChemicalTank(int tank, @Nullable Direction side) {
        List<IChemicalTank> tanks = getChemicalTanks(side);
        return tank >= 0 && tank < tanks.size() ? tanks.get(tank) : null;
    }
}
