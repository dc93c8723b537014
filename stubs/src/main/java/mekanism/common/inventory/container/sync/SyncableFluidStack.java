// Stand-in for the Mekanism mod: a synced fluid stack.
package mekanism.common.inventory.container.sync;

import java.util.function.Consumer;
import java.util.function.Supplier;
import net.neoforged.neoforge.fluids.FluidStack;

public class SyncableFluidStack extends SyncableValue<FluidStack> {
    private SyncableFluidStack(Supplier<FluidStack> getter, Consumer<FluidStack> setter) {
        super(getter, setter);
    }

    public static SyncableFluidStack create(Supplier<FluidStack> getter, Consumer<FluidStack> setter) {
        return new SyncableFluidStack(getter, setter);
    }

    @Override
    protected boolean same(FluidStack a, FluidStack b) {
        return a.getAmount() == b.getAmount() && FluidStack.isSameFluidSameComponents(a, b);
    }

    @Override
    protected FluidStack snapshot(FluidStack value) {
        return value.copy();
    }
}
