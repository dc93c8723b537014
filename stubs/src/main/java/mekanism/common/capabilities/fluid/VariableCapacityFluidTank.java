// Stand-in for the Mekanism mod: a fluid tank whose capacity is read from a supplier each time (e.g. a pipe network's combined capacity).
package mekanism.common.capabilities.fluid;

import java.util.function.BiPredicate;
import java.util.function.IntSupplier;
import java.util.function.Predicate;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import net.neoforged.neoforge.fluids.FluidStack;
import org.jetbrains.annotations.Nullable;

public class VariableCapacityFluidTank extends BasicFluidTank {

    private final IntSupplier capacity;

    protected VariableCapacityFluidTank(IntSupplier capacity, BiPredicate<FluidStack, AutomationType> canExtract, BiPredicate<FluidStack, AutomationType> canInsert,
          Predicate<FluidStack> validator, @Nullable IContentsListener listener) {
        super(capacity.getAsInt(), canExtract, canInsert, validator, listener);
        this.capacity = capacity;
    }

    public static VariableCapacityFluidTank create(IntSupplier capacity, @Nullable IContentsListener listener) {
        return new VariableCapacityFluidTank(capacity, alwaysTrueBi, alwaysTrueBi, fluid -> true, listener);
    }

    @Override
    public int getCapacity() {
        return capacity.getAsInt();
    }
}
