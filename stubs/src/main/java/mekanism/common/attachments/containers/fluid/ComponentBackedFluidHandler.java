// Stand-in for the Mekanism mod: the fluid tanks stored in an item stack's AttachedFluids component; changes are written back to the stack.
package mekanism.common.attachments.containers.fluid;

import java.util.ArrayList;
import java.util.List;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.common.capabilities.fluid.BasicFluidTank;
import mekanism.common.registries.MekanismDataComponents;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;
import org.jetbrains.annotations.Nullable;

public class ComponentBackedFluidHandler {

    private final ItemStack attachedTo;
    private final List<IExtendedFluidTank> tanks = new ArrayList<>();
    private final List<BasicFluidTank> basicTanks = new ArrayList<>();

    public ComponentBackedFluidHandler(ItemStack attachedTo, List<FluidTanksBuilder.TankSpec> specs) {
        this.attachedTo = attachedTo;
        AttachedFluids attached = attachedTo.getOrDefault(MekanismDataComponents.ATTACHED_FLUIDS, AttachedFluids.EMPTY);
        for (int i = 0; i < specs.size(); i++) {
            FluidTanksBuilder.TankSpec spec = specs.get(i);
            BasicFluidTank tank = BasicFluidTank.create(spec.capacity().getAsInt(), spec.validator(), this::save);
            tank.setStackUnchecked(attached.get(i).copy());
            basicTanks.add(tank);
            tanks.add(tank);
        }
    }

    private void save() {
        List<FluidStack> stacks = new ArrayList<>(basicTanks.size());
        for (BasicFluidTank tank : basicTanks) {
            stacks.add(tank.getFluid().copy());
        }
        attachedTo.set(MekanismDataComponents.ATTACHED_FLUIDS, new AttachedFluids(stacks));
    }

    public List<IExtendedFluidTank> getFluidTanks(@Nullable Direction side) {
        return tanks;
    }

    public List<IExtendedFluidTank> getFluidTanks() {
        return tanks;
    }
}
