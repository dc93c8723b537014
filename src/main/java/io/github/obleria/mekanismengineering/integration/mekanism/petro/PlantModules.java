/*
 * Runs the plant's generation modules once per tick, filling the tank with one fixed fluid and
 * paying for it from the energy container. Rate and energy-per-mB come from suppliers, and a
 * generator built from them is cached until either value changes. Each tick first makes fluid,
 * then works out the modules' state. That state is judged against the tank level and stored energy
 * as they stand after the tick's fill and energy draw.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.petro;

import io.github.obleria.mekanismengineering.common.StackOps;
import io.github.obleria.mekanismengineering.common.petro.GeneratorState;
import io.github.obleria.mekanismengineering.common.petro.PetrogenicRates;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;

import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;
import java.util.function.IntSupplier;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.api.inventory.IInventorySlot;

import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

/**
 * The generation modules installed in a plant: up to four, filling the tank
 * with fluid at the cost of stored energy.
 */
final class PlantModules {

   /**
    * A plant uses at most four generation modules.
    */
   private static final int MAX_MODULES = 4;

   private final IInventorySlot bay;
   private final IExtendedFluidTank tank;
   private final IEnergyContainer energy;

   /**
    * The fluid the modules produce.
    */
   private final Fluid fluid;

   private final IntSupplier rate;
   private final DoubleSupplier energyPerMb;
   private final BooleanSupplier canFunction;

   /**
    * Stays null until a tick finds at least one module in the bay. After that it is kept while the
    * bay is empty, so the value from the last tick with modules is reused.
    */
   @Nullable
   private PetrogenicRates.Generator rates;

   private GeneratorState state = GeneratorState.NOT_INSTALLED;
   private int made;
   private long drawn;

   PlantModules(IInventorySlot bay,
                IExtendedFluidTank tank,
                IEnergyContainer energy,
                Fluid fluid,
                IntSupplier rate,
                DoubleSupplier energyPerMb,
                BooleanSupplier canFunction) {
      this.bay = bay;
      this.tank = tank;
      this.energy = energy;
      this.fluid = fluid;
      this.rate = rate;
      this.energyPerMb = energyPerMb;
      this.canFunction = canFunction;
   }

   int made() {
      return made;
   }

   GeneratorState state() {
      return state;
   }

   /**
    * Run the modules for one tick and update their state. Returns the energy
    * drawn.
    */
   long tick() {
      // Reset here so that the returned figure is only this tick's draw, never a running total.
      drawn = 0L;
      int count = bay.getCount();
      if (count > 0) {
         // Refreshed only while modules are present; an empty bay leaves the cached generator
         // untouched.
         rates = rates(rates, rate.getAsInt(), energyPerMb.getAsDouble());
      }
      made = make(rates, count);
      state = state(rates, count);
      return drawn;
   }

   private static PetrogenicRates.Generator rates(
         @Nullable PetrogenicRates.Generator kept,
         int rate,
         double energy) {
      // Double.compare counts NaN as equal to itself, so a steady NaN supply does not rebuild the
      // generator every tick.
      return kept == null
            || kept.ratePerModule() != rate
            || Double.compare(kept.energyPerMb(), energy) != 0
            ? new PetrogenicRates.Generator(rate, energy) : kept;
   }

   private int make(@Nullable PetrogenicRates.Generator generator, int moduleCount) {
      // Extra items in the bay add nothing: six modules run as four.
      int modules = Math.min(moduleCount, MAX_MODULES);
      if (modules <= 0 || !canFunction.getAsBoolean()) {
         return 0;
      }
      int amount =
            PetrogenicRates.generate(
                  generator,
                  modules,
                  tank.getFluidAmount(),
                  tank.getCapacity(),
                  Joules.stored(energy));
      if (amount <= 0) {
         return 0;
      }
      FluidStack left =
            tank.insert(StackOps.fluid(fluid, amount), Action.EXECUTE, AutomationType.INTERNAL);
      // The tank may accept less than offered, so energy is charged only for what was actually
      // inserted. For example, if 100 mB is offered and 40 mB comes back, amount becomes 60 and
      // only 60 mB is paid for.
      amount -= left.getAmount();
      Joules.extract(
            energy,
            PetrogenicRates.generationEnergy(generator, amount),
            Action.EXECUTE,
            AutomationType.INTERNAL);
      drawn += PetrogenicRates.generationEnergy(generator, amount);
      return amount;
   }

   /**
    * The modules' state, from whether generation is wanted and whether the
    * stored energy is enough for it.
    */
   private GeneratorState state(@Nullable PetrogenicRates.Generator generator, int modules) {
      // Asking with Long.MAX_VALUE energy tests whether modules and tank room alone would allow
      // generation. The starved check then uses the real stored energy, already reduced by this
      // tick's draw.
      boolean wanted =
            PetrogenicRates.generate(
                  generator,
                  modules,
                  tank.getFluidAmount(),
                  tank.getCapacity(),
                  Long.MAX_VALUE)
                  > 0;
      boolean starved =
            PetrogenicRates.generate(
                  generator,
                  modules,
                  tank.getFluidAmount(),
                  tank.getCapacity(),
                  Joules.stored(energy))
                  <= 0;
      return GeneratorState.of(modules, made, wanted, starved);
   }
}
