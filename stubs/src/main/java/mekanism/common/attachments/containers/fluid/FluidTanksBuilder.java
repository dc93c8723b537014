// Stand-in for the Mekanism mod: declares the fluid tanks an item stack of a machine carries.
package mekanism.common.attachments.containers.fluid;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;
import java.util.function.Predicate;
import mekanism.common.attachments.containers.ContainerType;
import net.neoforged.neoforge.fluids.FluidStack;

public class FluidTanksBuilder {

    private final List<TankSpec> tanks = new ArrayList<>();

    private FluidTanksBuilder() {
    }

    public static FluidTanksBuilder builder() {
        return new FluidTanksBuilder();
    }

    public ContainerType.Creator<TankSpec> build() {
        return new ContainerType.Creator<>(List.copyOf(tanks));
    }

    public FluidTanksBuilder addBasic(IntSupplier capacity) {
        return addBasic(capacity, fluid -> true);
    }

    public FluidTanksBuilder addBasic(IntSupplier capacity, Predicate<FluidStack> validator) {
        tanks.add(new TankSpec(capacity, validator));
        return this;
    }

    public record TankSpec(IntSupplier capacity, Predicate<FluidStack> validator) {
    }
}
