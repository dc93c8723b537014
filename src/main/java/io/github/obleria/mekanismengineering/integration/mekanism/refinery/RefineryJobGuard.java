/*
 * Per-job checks that keep a running job consistent. `sane` downgrades a job whose total energy
 * exceeds the most allowed at the current per-tick rate into a legacy job, and stores that job on
 * the controller. `swapped` remembers a one-item copy of the ore it first sees, and reports when a
 * different item later fills the slot. `forget` clears that memory, so the next `swapped` call
 * captures afresh.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import io.github.obleria.mekanismengineering.common.StackOps;
import io.github.obleria.mekanismengineering.common.refinery.RefineryJob;
import io.github.obleria.mekanismengineering.common.refinery.RefinerySpeed;

import net.minecraft.world.item.ItemStack;

final class RefineryJobGuard {
    private ItemStack ore = ItemStack.EMPTY;

    void forget() {
        this.ore = ItemStack.EMPTY;
    }

    RefineryJob sane(TileEntityRefineryController controller, RefineryJob job) {
        long perTick = controller.energy().getEnergyPerTick();
        // Legacy jobs are never rechecked. The rebuilt job keeps slot, progress, energy paid and
        // multiplier.
        if (!job.legacy() && job.energyTotal() > RefinerySpeed.mostEnergy(perTick)) {
            RefineryJob legacy = new RefineryJob(job.slot(), job.progress(), job.energyPaid(), job.multiplier());
            controller.setJob(legacy);
            return legacy;
        }
        return job;
    }

    boolean swapped(TileEntityRefineryController controller, RefineryJob job) {
        ItemStack inSlot = controller.oreSlot(job.slot()).getStack();
        // The first call only records the ore and returns false. After that, an emptied slot does
        // not count as a swap.
        if (this.ore.isEmpty()) {
            this.ore = inSlot.copyWithCount(1);
            return false;
        }
        return !inSlot.isEmpty() && !StackOps.sameItem(this.ore, inSlot);
    }
}
