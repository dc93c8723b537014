// Stand-in for the Mekanism mod: a slot that empties fluid containers (buckets, tanks) into a fluid tank.
package mekanism.common.inventory.slot;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.common.capabilities.Capabilities;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;
import org.jetbrains.annotations.Nullable;

public class FluidInventorySlot extends BasicInventorySlot {
    private final IExtendedFluidTank fluidTank;

    public static FluidInventorySlot fill(IExtendedFluidTank fluidTank, @Nullable IContentsListener listener, int x, int y) {
        return new FluidInventorySlot(fluidTank, listener, x, y);
    }

    private FluidInventorySlot(IExtendedFluidTank fluidTank, @Nullable IContentsListener listener, int x, int y) {
        super((stack, automationType) -> automationType == AutomationType.MANUAL || !canFill(fluidTank, stack),
                (stack, automationType) -> canFill(fluidTank, stack), stack -> Capabilities.FLUID.getCapability(stack) != null, listener, x, y);
        this.fluidTank = fluidTank;
    }

    private static boolean canFill(IExtendedFluidTank tank, ItemStack stack) {
        IFluidHandlerItem handler = Capabilities.FLUID.getCapability(stack);
        if (handler == null) {
            return false;
        }
        for (int i = 0; i < handler.getTanks(); i++) {
            FluidStack fluid = handler.getFluidInTank(i);
            if (!fluid.isEmpty() && tank.insert(fluid, Action.SIMULATE, AutomationType.INTERNAL).getAmount() < fluid.getAmount()) {
                return true;
            }
        }
        return false;
    }

    public void fillTank() {
        if (isEmpty() || fluidTank.getNeeded() <= 0 || current.getCount() != 1) {
            return;
        }
        IFluidHandlerItem handler = Capabilities.FLUID.getCapability(current);
        if (handler == null) {
            return;
        }
        for (int i = 0; i < handler.getTanks(); i++) {
            FluidStack inItem = handler.getFluidInTank(i);
            if (inItem.isEmpty()) {
                continue;
            }
            int room = inItem.getAmount() - fluidTank.insert(inItem, Action.SIMULATE, AutomationType.INTERNAL).getAmount();
            FluidStack drained = room > 0 ? handler.drain(inItem.copyWithAmount(room), IFluidHandler.FluidAction.EXECUTE) : FluidStack.EMPTY;
            if (!drained.isEmpty()) {
                fluidTank.insert(drained, Action.EXECUTE, AutomationType.INTERNAL);
                setStackUnchecked(handler.getContainer());
                return;
            }
        }
    }
}
