/*
 * Static helpers that give names to common reads, transfers, config-derived amounts and per-tick
 * payments on Mekanism energy containers. Internal moves use AutomationType.INTERNAL. fill and
 * pull first simulate on both sides, then execute only the amount both sides agreed to, so the
 * source is never drained of energy the target would refuse. loadPerTick writes a Tally directly
 * through its package-visible field.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.energy;

import java.util.function.DoubleSupplier;
import java.util.function.LongSupplier;
import java.util.function.LongUnaryOperator;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.api.math.MathUtils;
import mekanism.common.capabilities.energy.BasicEnergyContainer;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.config.MekanismConfig;
import mekanism.common.inventory.slot.EnergyInventorySlot;
import mekanism.common.registration.impl.ItemRegistryObject;
import mekanism.common.tier.EnergyCubeTier;
import mekanism.common.tile.interfaces.IUpgradeTile;
import mekanism.common.util.MekanismUtils;
import mekanism.common.util.StorageUtils;
import mekanism.common.util.UnitDisplayUtils;

import net.minecraft.world.item.ItemStack;

public final class Joules {

    private Joules() {
    }

    public static long stored(IEnergyContainer c) {
        return c.getEnergy();
    }

    public static long capacity(IEnergyContainer c) {
        return c.getMaxEnergy();
    }

    public static long needed(IEnergyContainer c) {
        return c.getNeeded();
    }

    public static long perTickCeil(MachineEnergyContainer<?> c) {
        return c.getEnergyPerTick();
    }

    public static long perTickFloor(MachineEnergyContainer<?> c) {
        return c.getEnergyPerTick();
    }

    public static boolean empty(IEnergyContainer c) {
        return c.getEnergy() == 0L;
    }

    public static boolean atLeast(IEnergyContainer c, long joules) {
        return c.getEnergy() >= joules;
    }

    public static long extract(IEnergyContainer c, long joules, Action action, AutomationType by) {
        return c.extract(joules, action, by);
    }

    public static long insert(IEnergyContainer c, long joules, Action action, AutomationType by) {
        return c.insert(joules, action, by);
    }

    public static boolean canPay(IEnergyContainer c, long joules) {
        // Only a full simulated extraction counts: with 80 J stored, asking for 100 returns 80, so
        // the result is false.
        return c.extract(joules, Action.SIMULATE, AutomationType.INTERNAL) == joules;
    }

    public static boolean pay(IEnergyContainer c, long joules) {
        // The simulation runs first, so a payment that could only be partial is never executed.
        return canPay(c, joules) && c.extract(joules, Action.EXECUTE, AutomationType.INTERNAL) == joules;
    }

    public static long maxValue() {
        return Long.MAX_VALUE;
    }

    public static LongSupplier config(LongSupplier joules) {
        return joules;
    }

    public static LongSupplier scaled(LongSupplier setting, DoubleSupplier factor) {
        // The product is computed as a double and brought back into long range by clampToLong:
        // 1000 × 1.5 gives 1500.
        return () -> MathUtils.clampToLong(setting.getAsLong() * factor.getAsDouble());
    }

    public static LongSupplier configAtLeast(LongSupplier storage, LongSupplier usage, LongUnaryOperator minimum) {
        // Raises storage to a floor derived from usage. For example, storage 5000, usage 400 and a
        // minimum of u -> u * 20 give 8000.
        return () -> Math.max(storage.getAsLong(), minimum.applyAsLong(usage.getAsLong()));
    }

    public static ItemStack filled(ItemRegistryObject<?> item, long capacity) {
        return StorageUtils.getFilledEnergyVariant(item);
    }

    public static long overCapacity(MachineEnergyContainer<?> machine, int energyUpgrades) {
        // Energy above what the machine could hold with the given number of energy upgrades,
        // floored at zero. For example, 50000 stored against an upgraded maximum of 40000 gives
        // 10000.
        return Math.max(0L, machine.getEnergy() - MekanismUtils.getMaxEnergy(energyUpgrades, machine.getBaseMaxEnergy()));
    }

    public static long unitsIn(IEnergyContainer c, long unit) {
        // Whole units only, because integer division truncates; a unit of zero throws
        // ArithmeticException.
        return c.getEnergy() / unit;
    }

    public static long laserUsage() {
        return MekanismConfig.usage.laser.getAsLong();
    }

    public static double fromForge(long forgeEnergy) {
        return UnitDisplayUtils.EnergyUnit.FORGE_ENERGY.convertFrom(forgeEnergy);
    }

    public static double storedExact(IEnergyContainer c) {
        return c.getEnergy();
    }

    public static double capacityExact(IEnergyContainer c) {
        return c.getMaxEnergy();
    }

    public static double perTickExact(MachineEnergyContainer<?> c) {
        return c.getEnergyPerTick();
    }

    public static long drawUpTo(IEnergyContainer c, long joules) {
        // Takes the smaller of stored and requested: 300 J stored with 500 asked gives 300.
        long taken = Math.min(c.getEnergy(), joules);
        c.extract(taken, Action.EXECUTE, AutomationType.INTERNAL);
        return taken;
    }

    public static void fill(IStrictEnergyHandler from, IEnergyContainer to) {
        // A full target returns at once, so nothing is asked of the source.
        if (to.getNeeded() <= 0L) {
            return;
        }
        long offered = from.extractEnergy(to.getNeeded(), Action.SIMULATE);
        // accepted is what the source offers minus what the target would refuse. With a need of
        // 1000, an offer of 600 and a simulated refusal of 100, the result is 500.
        long accepted = offered - to.insert(offered, Action.SIMULATE, AutomationType.INTERNAL);
        if (accepted > 0L) {
            to.insert(from.extractEnergy(accepted, Action.EXECUTE), Action.EXECUTE, AutomationType.INTERNAL);
        }
    }

    public static boolean canSupply(ItemStack stack) {
        return EnergyInventorySlot.fillInsertCheck(stack);
    }

    public static long upgradedPerTickCeil(IUpgradeTile tile, MachineEnergyContainer<?> c) {
        return MekanismUtils.getEnergyPerTick(tile, c.getBaseEnergyPerTick());
    }

    public static boolean canPayTick(MachineEnergyContainer<?> c) {
        long tick = c.getEnergyPerTick();
        return c.extract(tick, Action.SIMULATE, AutomationType.INTERNAL) == tick;
    }

    public static void payTick(MachineEnergyContainer<?> c) {
        c.extract(c.getEnergyPerTick(), Action.EXECUTE, AutomationType.INTERNAL);
    }

    public static long disassemblerCapacity() {
        return MekanismConfig.gear.disassemblerMaxEnergy.get();
    }

    public static Runnable snapshot(IEnergyContainer c) {
        // Captures the amount now; running the result restores it by setEnergy, undoing any change
        // made in between.
        long before = c.getEnergy();
        return () -> c.setEnergy(before);
    }

    public static IEnergyContainer containerOf(ItemStack stack) {
        return StorageUtils.getEnergyContainer(stack, 0);
    }

    public static double pull(IEnergyContainer from, IEnergyContainer to) {
        long needed = to.getNeeded();
        if (needed <= 0L) {
            return 0.0;
        }
        // Same two-sided simulation as fill, but between containers; it returns early at each step
        // that finds nothing to move.
        long available = from.extract(needed, Action.SIMULATE, AutomationType.INTERNAL);
        if (available <= 0L) {
            return 0.0;
        }
        long accepted = available - to.insert(available, Action.SIMULATE, AutomationType.INTERNAL);
        if (accepted <= 0L) {
            return 0.0;
        }
        long taken = from.extract(accepted, Action.EXECUTE, AutomationType.INTERNAL);
        // Inserts exactly what the execute extraction returned, so the amount leaving the source
        // is the amount offered to the target.
        to.insert(taken, Action.EXECUTE, AutomationType.INTERNAL);
        return taken;
    }

    public static long outputOf(EnergyCubeTier tier) {
        return tier.getOutput();
    }

    public static BasicEnergyContainer reserve(IContentsListener listener) {
        // A container whose capacity is Long.MAX_VALUE, for holding energy without a practical
        // limit.
        return BasicEnergyContainer.create(Long.MAX_VALUE, listener);
    }

    public static void loadPerTick(MachineEnergyContainer<?> c, Tally into) {
        // Writes the Tally field directly, overwriting any earlier value.
        into.value = c.getEnergyPerTick();
    }
}
