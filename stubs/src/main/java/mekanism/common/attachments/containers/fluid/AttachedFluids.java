// Stand-in for the Mekanism mod: the fluids held in an item's tanks, as a data component.
package mekanism.common.attachments.containers.fluid;

import com.mojang.serialization.Codec;
import java.util.List;
import net.neoforged.neoforge.fluids.FluidStack;

public record AttachedFluids(List<FluidStack> containers) {

    public static final AttachedFluids EMPTY = new AttachedFluids(List.of());
    public static final Codec<AttachedFluids> CODEC = FluidStack.OPTIONAL_CODEC.listOf().xmap(AttachedFluids::new, AttachedFluids::containers);

    public AttachedFluids {
        containers = List.copyOf(containers);
    }

    public FluidStack get(int index) {
        return index < containers.size() ? containers.get(index) : FluidStack.EMPTY;
    }
}
