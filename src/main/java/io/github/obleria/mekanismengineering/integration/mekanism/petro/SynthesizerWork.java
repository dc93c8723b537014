package io.github.obleria.mekanismengineering.integration.mekanism.petro;

import io.github.obleria.mekanismengineering.common.StackOps;
import io.github.obleria.mekanismengineering.common.petro.PetroStatus;
import io.github.obleria.mekanismengineering.common.petro.PetrogenicRates;
import io.github.obleria.mekanismengineering.integration.mekanism.UpgradeCurves;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.capabilities.fluid.BasicFluidTank;
import mekanism.common.inventory.slot.OutputInventorySlot;
import mekanism.common.tile.interfaces.IUpgradeTile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

/** Work of the Petrogenic Synthesizer: one configurable line feeding an output slot. */
final class SynthesizerWork {

    private final SynthesisLine line = new SynthesisLine();
    private final PetroSettings settingsReader = new PetroSettings();
    private final BasicFluidTank waterTank;
    private final BasicFluidTank lavaTank;
    private final MachineEnergyContainer<?> energyContainer;
    private final OutputInventorySlot outputSlot;

    /** Fractional fluid owed — fluid is drawn in whole units, the rest carries over. */
    private final double[] waterCarry = {0};
    /**
     * The carries are exposed through setCarries and its getters so they can persist outside this
     * object.
     */
    private final double[] lavaCarry = {0};

    // Rates and usage of the last run; run() zeroes the rates when no recipe is active.
    int recipeIndex = -1;
    double blocksPerSecond;
    double waterPerTick;
    double lavaPerTick;
    double energyPerTick;
    long energyUsed;

    SynthesizerWork(BasicFluidTank waterTank, BasicFluidTank lavaTank, MachineEnergyContainer<?> energyContainer,
            OutputInventorySlot outputSlot) {
        this.waterTank = waterTank;
        this.lavaTank = lavaTank;
        this.energyContainer = energyContainer;
        this.outputSlot = outputSlot;
    }

    SynthesisLine line() {
        return line;
    }

    /** Fractional water owed. */
    double waterCarry() {
        return waterCarry[0];
    }

    double lavaCarry() {
        return lavaCarry[0];
    }

    void setCarries(double water, double lava) {
        waterCarry[0] = water;
        lavaCarry[0] = lava;
    }

    /** Clears the owed fluid. */
    void clearCarries() {
        setCarries(0, 0);
    }

    /**
     * One tick of synthesis.
     *
     * <p>Blocks the output slot refuses stay banked in the line's progress and are delivered on a
     * later pass.
     */
    PetroStatus run(ServerLevel level, IUpgradeTile tile, boolean canFunction) {
        var settings = settingsReader.read();
        double speed = UpgradeCurves.speedFactor(tile);

        // Resolve the product and plan this tick's rates.
        line.plan(level, settings, PetrogenicRates.Machine.SYNTHESIZER, speed, Joules.perTickCeil(energyContainer));
        recipeIndex = line.recipeIndex();

        // energyUsed reports only this tick's draw.
        energyUsed = 0;
        if (!line.active()) {
            blocksPerSecond = 0;
            waterPerTick = 0;
            lavaPerTick = 0;
            energyPerTick = 0;
            return PetroStatus.NO_RECIPE;
        }
        blocksPerSecond = line.blocksPerSecond();
        waterPerTick = line.water();
        lavaPerTick = line.lava();
        energyPerTick = line.energy();
        // A disabled machine keeps its rates but draws no resources.
        if (!canFunction) {
            return PetroStatus.DISABLED;
        }
        ItemStack result = line.result();

        // Deliver waiting blocks; a block counts only if the slot takes the whole stack.
        while (line.blockWaiting() && deliver(result)) {
        }
        // Cap the share by the room the output slot has.
        double wanted = line.cap(room(result, line.dueAtFullShare()));
        if (wanted <= 0) {
            return PetroStatus.OUTPUT_FULL;
        }
        double waterShare = PetrogenicRates.share(line.water() * wanted, waterTank.getFluidAmount());
        double lavaShare = PetrogenicRates.share(line.lava() * wanted, lavaTank.getFluidAmount());
        double energyShare = PetrogenicRates.share(line.energy() * wanted, Joules.storedExact(energyContainer));
        // The scarcest supply limits the share, so wanted 0.5 with shares water 1, lava 0.6 and
        // energy 1 gives 0.3.
        double share = wanted * Math.min(waterShare, Math.min(lavaShare, energyShare));
        var state = PetroStatus.fromShares(waterShare, lavaShare, energyShare);
        if (share <= 0) {
            return state;
        }
        // Only whole units are drained, and the fraction stays in the carry for later ticks.
        drain(waterTank, PetrogenicRates.whole(line.water() * share, waterCarry));
        drain(lavaTank, PetrogenicRates.whole(line.lava() * share, lavaCarry));
        // Energy is rounded up, so 7.1 draws 8, and at most what is stored.
        energyUsed = Joules.drawUpTo(energyContainer, (long) Math.ceil(line.energy() * share));
        int due = line.advance(share);
        // Deliver the blocks now due; undelivered ones stay in the progress.
        for (int i = 0; i < due && deliver(result); i++) {
        }
        return state;
    }

    /**
     * Returns how many whole result stacks fit, capped at blocks. For example, limit 64, 60 held
     * and a 4-item result gives 1. A different held item gives 0.
     */
    private int room(ItemStack result, int blocks) {
        if (result.isEmpty() || blocks <= 0) {
            return 0;
        }
        ItemStack held = outputSlot.getStack();
        int space = held.isEmpty()
                ? outputSlot.getLimit(result)
                : StackOps.sameItem(held, result) ? Math.max(0, outputSlot.getLimit(result) - held.getCount()) : 0;
        return Math.min(blocks, space / result.getCount());
    }

    /** Tries to hand one result stack to the slot; the block counts only if the slot takes all of it. */
    private boolean deliver(ItemStack result) {
        if (result.isEmpty()) {
            return false;
        }
        // The insert is simulated first so a partial insert never happens, and progress is taken
        // only after the real insert.
        ItemStack left = outputSlot.insertItem(result.copy(), Action.SIMULATE, AutomationType.INTERNAL);
        if (!left.isEmpty()) {
            return false;
        }
        outputSlot.insertItem(result.copy(), Action.EXECUTE, AutomationType.INTERNAL);
        line.take(1);
        return true;
    }

    private static void drain(BasicFluidTank tank, long amount) {
        if (amount > 0) {
            // The amount is clamped to what the tank holds and to int range before it is taken.
            TankDraw.take(tank, (int) Math.min(Integer.MAX_VALUE, Math.min(amount, tank.getFluidAmount())));
        }
    }
}
