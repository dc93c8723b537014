package io.github.obleria.mekanismengineering.integration.mekanism.petro;

import io.github.obleria.mekanismengineering.common.petro.PetroStatus;
import io.github.obleria.mekanismengineering.common.petro.PetrogenicRates;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;

import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;

import mekanism.api.energy.IEnergyContainer;
import mekanism.api.fluid.IExtendedFluidTank;

import net.minecraft.server.level.ServerLevel;

/** One tick of the plant's synthesis: plans every line, clamps by water/lava/power, and draws the supplies. */
final class PlantWork {

    private final PlantStats stats;
    private final PlantLines lines;
    private final PlantBuffer buffer;
    private final IExtendedFluidTank waterTank;
    private final IExtendedFluidTank lavaTank;
    private final IEnergyContainer energy;
    private final BooleanSupplier canFunction;
    private final DoubleSupplier speedFactor;
    private final DoubleSupplier energyPerTick;

    /** Fractional water / lava owed — fluid is drawn in whole units, the rest carries over. */
    final double[] waterCarry = {0.0};
    /**
     * These are one-element arrays so the remainder can be passed by reference into whole() and
     * kept across ticks.
     */
    final double[] lavaCarry = {0.0};

    /** Per-line share granted this tick. */
    private final double[] granted = new double[PlantReadings.LINE_COUNT];

    PlantWork(PlantStats stats, PlantLines lines, PlantBuffer buffer, IExtendedFluidTank waterTank,
            IExtendedFluidTank lavaTank, IEnergyContainer energy, BooleanSupplier canFunction,
            DoubleSupplier speedFactor, DoubleSupplier energyPerTick) {
        this.stats = stats;
        this.lines = lines;
        this.buffer = buffer;
        this.waterTank = waterTank;
        this.lavaTank = lavaTank;
        this.energy = energy;
        this.canFunction = canFunction;
        this.speedFactor = speedFactor;
        this.energyPerTick = energyPerTick;
    }

    /**
     * Runs in a fixed order: plan, check enable, flush waiting blocks, reserve output room, share
     * the supplies, grant, draw, then advance. Each early exit returns the status that stopped it,
     * with nothing drawn.
     */
    PetroStatus work(ServerLevel level) {
        SynthesisLine[] all = lines.lines();
        // Plan first, so the rates are current even when the machine is disabled or jammed.
        if (!lines.plan(level, speedFactor.getAsDouble(), energyPerTick.getAsDouble() / all.length)) {
            return PetroStatus.NO_RECIPE;
        }
        if (!canFunction.getAsBoolean()) {
            return PetroStatus.DISABLED;
        }
        // Deliver waiting blocks from the buffer first.
        for (SynthesisLine line : all) {
            // The empty body is intended: the loop stops once the line has no whole block left or
            // the buffer refuses one.
            while (line.active() && line.blockWaiting() && buffer.deliver(line)) {
            }
        }
        double[] needs = lines.reserveRoom();
        // When no line wants any work after reserving room, the output is treated as full.
        if (!lines.anyWanted()) {
            return PetroStatus.OUTPUT_FULL;
        }
        double waterShare = PetrogenicRates.share(needs[0], waterTank.getFluidAmount());
        double lavaShare = PetrogenicRates.share(needs[1], lavaTank.getFluidAmount());
        double energyShare = PetrogenicRates.share(needs[2], Joules.storedExact(energy));
        PetroStatus state = PetroStatus.fromShares(waterShare, lavaShare, energyShare);
        // A refused grant still returns the status derived from the shares, but no supplies are
        // drawn and no line advances.
        if (!lines.grant(granted, waterShare, lavaShare, energyShare)) {
            return state;
        }
        // Draw supplies before advancing the lines.
        drawSupplies(all);
        advanceLines(all);
        return state;
    }

    private void advanceLines(SynthesisLine[] all) {
        for (int i = 0; i < all.length; i++) {
            SynthesisLine line = all[i];
            int due = line.advance(granted[i]);
            // A delivery is all-or-nothing, so the first refusal ends the line's catch-up.
            for (int block = 0; block < due && buffer.deliver(line); block++) {
            }
        }
    }

    private void drawSupplies(SynthesisLine[] all) {
        double drawWater = 0;
        double drawLava = 0;
        double drawEnergy = 0;
        for (int i = 0; i < all.length; i++) {
            // Each supply's draw is the line's planned rate times its granted share. For example,
            // 2.5 water per tick at share 0.4 draws 1.0.
            drawWater += all[i].water() * granted[i];
            drawLava += all[i].lava() * granted[i];
            drawEnergy += all[i].energy() * granted[i];
        }
        long drawnWater = PetrogenicRates.whole(drawWater, waterCarry);
        long drawnLava = PetrogenicRates.whole(drawLava, lavaCarry);
        // Clamp to what the tank holds and to the int range used for syncing.
        stats.waterUse = (int) Math.min(Integer.MAX_VALUE, Math.min(drawnWater, waterTank.getFluidAmount()));
        stats.lavaUse = (int) Math.min(Integer.MAX_VALUE, Math.min(drawnLava, lavaTank.getFluidAmount()));
        TankDraw.take(waterTank, stats.waterUse);
        TankDraw.take(lavaTank, stats.lavaUse);
        // Energy is rounded up, so 10.2 draws 11, and drawUpTo caps the draw at what is stored.
        long drawnFE = (long) Math.ceil(drawEnergy);
        stats.energyUsed += Joules.drawUpTo(energy, drawnFE);
    }
}
