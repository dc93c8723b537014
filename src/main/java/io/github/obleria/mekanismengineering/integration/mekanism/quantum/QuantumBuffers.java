/*
 * Builds one frequency's status record in an NBT tag. write picks the path by frequency kind:
 * details copies capacities, contents and names into the tag, amounts packs the stored quantities
 * into an array, and net passes that array with the server tick to QuantumFlowMeter to get rates
 * of change. Inventory frequencies also look up a radioactive tank in RadioactiveQuantumNetwork by
 * the frequency's identity, while QIO frequencies report item totals only. Both amounts arrays
 * must follow QuantumResource order, because net names each rate by its index in
 * QuantumResource.ALL.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.LogText;
import io.github.obleria.mekanismengineering.common.StackOps;

import java.util.function.Supplier;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.api.heat.IHeatCapacitor;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.config.MekanismConfig;
import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.content.qio.QIOFrequency;
import mekanism.common.lib.frequency.Frequency;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;

import org.slf4j.Logger;

/**
 * The Controller's fill-status report for one frequency, as an NBT record.
 */
final class QuantumBuffers {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * net reads rates[i] for every i below this count, so any non-empty rates array must have at
     * least this many entries.
     */
    private static final int TYPES = QuantumResource.ALL.length;

    private QuantumBuffers() {
    }

    /**
     * Writes the frequency's fill into {@code view}.
     *
     * <p>A frequency that is neither an inventory frequency nor a QIO frequency leaves the view
     * untouched.
     */
    static void write(CompoundTag view, Frequency frequency, MinecraftServer server) {
        if (frequency instanceof InventoryFrequency inventory) {
            // find may return null. details and amounts both treat a null tank as a frequency with
            // no radioactive buffer.
            IChemicalTank radio = RadioactiveQuantumNetwork.get(server).find(frequency.getIdentity());
            details(view, inventory, radio);
            // amounts reads the same first slot, tank and capacitor as details, so the report and
            // its rates describe the same buffers.
            net(view, frequency, amounts(inventory, radio), server.getTickCount());
        } else if (frequency instanceof QIOFrequency qio) {
            details(view, qio);
            net(view, frequency, amounts(qio), server.getTickCount());
        }
    }

    private static void details(CompoundTag view, InventoryFrequency inventory, IChemicalTank radio) {
        view.putLong("Energy", inventory.storedEnergy.getEnergy());
        view.putLong("EnergyCapacity", inventory.storedEnergy.getMaxEnergy());
        // The frequency's first slot is its item buffer.
        IInventorySlot slot = inventory.getInventorySlots(null).getFirst();
        ItemStack item = slot.getStack();
        // The slot's limit is asked for the stack it holds, so the item is read before the
        // capacity is written.
        view.putInt("ItemCapacity", slot.getLimit(item));
        view.putInt("FluidCapacity", inventory.getFluidTanks(null).getFirst().getCapacity());
        view.putLong("ChemicalCapacity", inventory.getChemicalTanks(null).getFirst().getCapacity());
        // This capacity comes from Mekanism's entangloporter config, not from the tank, so it is
        // written even when radio is null.
        view.putLong("RadioactiveCapacity", MekanismConfig.general.entangloporterChemicalBuffer.get());
        if (!item.isEmpty()) {
            view.putString("Item", label(item::getHoverName, BuiltInRegistries.ITEM.getKey(item.getItem())));
            view.putInt("ItemCount", item.getCount());
        }
        FluidStack fluid = inventory.getFluidTanks(null).get(0).getFluid();
        if (!fluid.isEmpty()) {
            view.putString("Fluid",
                    label(() -> StackOps.fluidName(fluid), BuiltInRegistries.FLUID.getKey(fluid.getFluid())));
            view.putInt("FluidAmount", fluid.getAmount());
        }
        ChemicalStack chemical = inventory.getChemicalTanks(null).getFirst().getStack();
        if (!chemical.isEmpty()) {
            view.putString("Chemical",
                    label(chemical::getTextComponent, MekanismAPI.CHEMICAL_REGISTRY.getKey(chemical.getChemical())));
            view.putLong("ChemicalAmount", chemical.getAmount());
        }
        // The radioactive buffer is reported only when the frequency has one and it holds something.
        if (radio != null && !radio.isEmpty()) {
            ChemicalStack waste = radio.getStack();
            view.putString("Radioactive",
                    label(waste::getTextComponent, MekanismAPI.CHEMICAL_REGISTRY.getKey(waste.getChemical())));
            view.putLong("RadioactiveAmount", radio.getStored());
        }
        // Heat is always written, unlike the item, fluid and chemical entries, which are left out
        // when empty.
        view.putDouble("Heat", inventory.getHeatCapacitors(null).get(0).getHeat());
    }

    private static void details(CompoundTag view, QIOFrequency qio) {
        view.putLong("QioItems", qio.getTotalItemCount());
        view.putLong("QioCapacity", qio.getTotalItemCountCapacity());
        view.putInt("QioTypes", qio.getTotalItemTypes(false));
        view.putInt("QioTypeCapacity", qio.getTotalItemTypeCapacity());
    }

    /**
     * The resource's own name, or the registry name when the read fails.
     */
    private static String label(Supplier<Component> name, ResourceLocation registryName) {
        // Any runtime error, linkage error, stack overflow or assertion from a resource's naming
        // code is logged at debug and replaced by the registry id. A single unreadable name
        // therefore does not abort the whole report.
        try {
            return name.get().getString();
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError unreadable) {
            LOGGER.debug(LogText.format("The name of {} cannot be read; the Controller shows its registry name",
                    registryName), unreadable);
            return registryName.toString();
        }
    }

    /**
     * The stored amounts, in {@link QuantumResource} order.
     */
    private static double[] amounts(InventoryFrequency inventory, IChemicalTank radio) {
        // The order is items, energy, fluid, chemical, heat, radioactive, with every value widened
        // to double. A missing radioactive tank counts as 0.0, so it is metered as empty rather
        // than skipped.
        return new double[] {
                inventory.getInventorySlots(null).getFirst().getCount(),
                inventory.storedEnergy.getEnergy(),
                inventory.getFluidTanks(null).getFirst().getFluidAmount(),
                inventory.getChemicalTanks(null).getFirst().getStored(),
                inventory.getHeatCapacitors(null).getFirst().getHeat(),
                radio == null ? 0.0 : radio.getStored()
        };
    }

    /** A QIO frequency holds only items; every other resource is {@code NaN}. */
    private static double[] amounts(QIOFrequency qio) {
        // net leaves out any rate that is NaN. When the meter turns these NaN amounts into NaN
        // rates, the Net tag of a QIO frequency holds only its first entry.
        return new double[] {
                qio.getTotalItemCount(), Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN
        };
    }

    /**
     * Writes the per-resource rates of change measured for {@code frequency}.
     */
    private static void net(CompoundTag view, Frequency frequency, double[] amounts, long tick) {
        // The meter keeps earlier samples under this frequency's key and compares them against the
        // current tick and amounts.
        double[] rates = QuantumFlowMeter.measure(QuantumAccess.meterKey(frequency), tick, amounts);
        // An empty array means no rate exists yet. The view then gets NetMeasuring set to true and
        // no Net tag at all.
        if (rates.length == 0) {
            // The meter has no rate yet.
            view.putBoolean("NetMeasuring", true);
            return;
        }
        CompoundTag variation = new CompoundTag();
        for (int i = 0; i < TYPES; i++) {
            // Resources the frequency does not hold are left out.
            if (!Double.isNaN(rates[i])) {
                // Each rate is stored under its QuantumResource constant's name, so readers must
                // use those names as keys.
                variation.putDouble(QuantumResource.ALL[i].name(), rates[i]);
            }
        }
        view.put("Net", variation);
    }
}
