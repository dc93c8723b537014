package io.github.obleria.mekanismengineering.integration.mekanism.petro;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.fluid.IExtendedFluidTank;

/**
 * Fluid withdrawal that also handles tanks holding more than their capacity: those are drained
 * with {@code extract}, all others with {@code shrinkStack}.
 */
public final class TankDraw {

    private TankDraw() {
    }

    /**
     * Non-positive amounts do nothing. Callers clamp the amount to the fluid held, since nothing
     * else is checked here.
     */
    public static void take(IExtendedFluidTank tank, int amount) {
        if (amount <= 0) {
            return;
        }
        // Only a tank strictly over its capacity is drained with extract.
        if (tank.getFluidAmount() > tank.getCapacity()) {
            tank.extract(amount, Action.EXECUTE, AutomationType.INTERNAL);
        } else {
            tank.shrinkStack(amount, Action.EXECUTE);
        }
    }
}
