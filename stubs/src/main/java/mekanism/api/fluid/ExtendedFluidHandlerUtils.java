// Stand-in for the Mekanism mod: spreads a fluid insert over a side's tanks.
package mekanism.api.fluid;

import java.util.List;
import java.util.function.Function;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.fluids.FluidStack;
import org.jetbrains.annotations.Nullable;

public final class ExtendedFluidHandlerUtils {
    private ExtendedFluidHandlerUtils() {
    }

    public static FluidStack insert(FluidStack stack, @Nullable Direction side, Function<Direction, List<IExtendedFluidTank>> tankSupplier,
            Action action, AutomationType automationType) {
        List<IExtendedFluidTank> tanks = tankSupplier.apply(side);
        FluidStack toInsert = stack;
        for (IExtendedFluidTank tank : tanks) {
            if (!tank.isEmpty() && tank.isFluidEqual(toInsert)) {
                toInsert = tank.insert(toInsert, action, automationType);
                if (toInsert.isEmpty()) {
                    return FluidStack.EMPTY;
                }
            }
        }
        for (IExtendedFluidTank tank : tanks) {
            if (tank.isEmpty()) {
                toInsert = tank.insert(toInsert, action, automationType);
                if (toInsert.isEmpty()) {
                    return FluidStack.EMPTY;
                }
            }
        }
        return toInsert;
    }
}
