// Stand-in for the Mekanism mod: pushing a tank's fluid evenly into neighbouring fluid handlers.
package mekanism.common.util;

import java.util.ArrayList;
import java.util.List;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.fluid.IExtendedFluidTank;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public class FluidUtils {

    private FluidUtils() {
    }

    public static int emit(List<BlockCapabilityCache<IFluidHandler, Direction>> targets, IExtendedFluidTank tank, int maxOutput) {
        FluidStack stored = tank.getFluid();
        // The amount sent is the lesser of maxOutput and the stored amount, whereas Mekanism
        // offers what a simulated extraction of maxOutput from the tank returns.
        int toSend = Math.min(maxOutput, stored.getAmount());
        if (toSend <= 0 || targets.isEmpty()) {
            return 0;
        }
        List<IFluidHandler> open = new ArrayList<>();
        for (BlockCapabilityCache<IFluidHandler, Direction> cache : targets) {
            IFluidHandler handler = cache.getCapability();
            if (handler != null && handler.fill(stored.copyWithAmount(toSend), IFluidHandler.FluidAction.SIMULATE) > 0) {
                open.add(handler);
            }
        }
        int remaining = toSend;
        while (remaining > 0 && !open.isEmpty()) {
            int share = Math.max(1, remaining / open.size());
            List<IFluidHandler> stillOpen = new ArrayList<>();
            for (IFluidHandler handler : open) {
                if (remaining <= 0) {
                    break;
                }
                int offer = Math.min(share, remaining);
                int accepted = handler.fill(stored.copyWithAmount(offer), IFluidHandler.FluidAction.EXECUTE);
                remaining -= accepted;
                if (accepted == offer) {
                    stillOpen.add(handler);
                }
            }
            open = stillOpen;
        }
        int sent = toSend - remaining;
        if (sent > 0) {
            tank.extract(sent, Action.EXECUTE, AutomationType.INTERNAL);
        }
        return sent;
    }
}
