package io.github.obleria.mekanismengineering.integration.mekanism.forge.common;

import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.common.capabilities.energy.MachineEnergyContainer;

/**
 * Energy helpers for the forges: ceil throughput,
 * all-or-nothing drains.
 */
public final class ForgeEnergy {

    private ForgeEnergy() {
    }

    public static long perTick(MachineEnergyContainer<?> container) {
        // Fractional per-tick usage rounds up.
        return Joules.perTickCeil(container);
    }

    /** @return true when the buffer held enough and was drained */
    public static boolean drain(MachineEnergyContainer<?> container, long amount) {
        // The check comes first, so a short buffer is left untouched rather than partly drained.
        if (!Joules.atLeast(container, amount)) {
            return false;
        }
        Joules.extract(container, amount, Action.EXECUTE, AutomationType.INTERNAL);
        return true;
    }
}
