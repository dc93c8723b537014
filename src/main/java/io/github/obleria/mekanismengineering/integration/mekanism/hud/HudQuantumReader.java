/*
 * Turns the live state of quantum receivers, radioactive entangloporters, fluid pumps, digital
 * pumps and multiblock constructors into HudSnapshot records of translation keys, registry ids,
 * tints and amount/capacity pairs. Each public method reads one tile and builds its record in a
 * single pass, and none keeps state between calls. The private helpers map a chemical stack or a
 * frequency to a key, an id or a tint, each giving "" or 0 when there is nothing to name.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.hud;

import io.github.obleria.mekanismengineering.common.StackOps;
import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;
import io.github.obleria.mekanismengineering.common.hud.HudStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.TileEntityQuantumDigitalPump;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumEnergyReceiver;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityRadioactiveQuantumEntangloporter;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas.GasKey;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.common.content.entangloporter.InventoryFrequency;

import org.jetbrains.annotations.Nullable;

/**
 * Reads the quantum tiles into HUD snapshots. It returns data, never text — the
 * client turns it into lines.
 */
public final class HudQuantumReader {
    private HudQuantumReader() {}

    /** The frequency a receiver uses; empty while it has none. */
    public static HudSnapshot receiver(TileEntityQuantumEnergyReceiver receiver) {
        InventoryFrequency frequency = receiver.usableFrequency();
        // A receiver with no usable frequency still yields a snapshot, just with an empty name.
        return new HudSnapshot.Receiver(frequency == null ? "" : frequency.getName());
    }

    /**
     * The RQE's feed and its output. It keeps the output even while the feed is
     * gone, as long as it is locked.
     */
    public static HudSnapshot rqe(TileEntityRadioactiveQuantumEntangloporter rqe) {
        GasKey frequency = rqe.gasLink();
        // Only an unlinked, unlocked RQE gets the all-empty record; a locked one with no link
        // falls through and still reports its stored chemical, with the linked flag false and the
        // name and security key empty.
        if (frequency == null && !rqe.isLocked()) {
            return new HudSnapshot.Rqe(false, "", "", new HudSnapshot.Stock(0, 0), "", "", 0, new HudSnapshot.Stock(0, 0), false);
        }
        ChemicalStack buffer = rqe.gasStack();
        // The gas buffer wins whenever it holds anything; only an empty buffer makes the
        // radioactive stack the one shown, so both are never summed.
        ChemicalStack waste = buffer.isEmpty() ? rqe.radioactiveStack() : buffer;
        return new HudSnapshot.Rqe(
                frequency != null,
                frequency == null ? "" : frequency.name(),
                securityKey(frequency),
                new HudSnapshot.Stock(rqe.gasEnergy(), rqe.gasEnergyCapacity()),
                chemicalKey(waste),
                chemicalId(waste),
                tint(waste),
                new HudSnapshot.Stock(waste.getAmount(), 64000L),
                rqe.isLocked());
    }

    private static String chemicalKey(ChemicalStack stack) {
        return stack.isEmpty() ? "" : stack.getChemical().getTranslationKey();
    }

    private static String chemicalId(ChemicalStack stack) {
        // Skipping empty stacks avoids a registry lookup on the empty chemical.
        return stack.isEmpty() ? "" : MekanismAPI.CHEMICAL_REGISTRY.getKey(stack.getChemical()).toString();
    }

    private static int tint(ChemicalStack stack) {
        // OR-ing in 0xFF000000 sets the alpha byte of the ARGB tint, so the colour is drawn fully
        // opaque whatever alpha the chemical reports; 0 marks no colour.
        return stack.isEmpty() ? 0 : 0xFF000000 | stack.getChemicalTint();
    }

    private static String securityKey(@Nullable GasKey frequency) {
        if (frequency == null) {
            return "";
        }
        // The switch expression has no default, so it must cover every constant of the mode enum;
        // adding a mode without a case here stops the build.
        return switch (frequency.mode()) {
            case PUBLIC -> "gui.mekanismengineering.receiver.public";
            case TRUSTED -> "gui.mekanismengineering.receiver.trusted";
            case PRIVATE -> "gui.mekanismengineering.receiver.private";
        };
    }

    /**
     * A pump's rows — its state, its input, its tank, the rate and whether it
     * has a stabilizer.
     */
    public static HudSnapshot pump(io.github.obleria.mekanismengineering.integration.mekanism.pump.TileEntityQuantumFluidPump pump) {
        io.github.obleria.mekanismengineering.common.pump.PumpStatus status = pump.status();
        IExtendedFluidTank tank = pump.getFluidTank();
        net.neoforged.neoforge.fluids.FluidStack fluid = tank.getFluid();
        // Both key and id fall back to "" for an empty tank, so the client can tell "no fluid"
        // without parsing a registry name.
        String key = fluid.isEmpty() ? "" : StackOps.fluidDescriptionId(fluid);
        String id = fluid.isEmpty() ? "" : net.minecraft.core.registries.BuiltInRegistries.FLUID
                .getKey(fluid.getFluid()).toString();
        return new HudSnapshot.Pump(
                status.translationKey(), HudStatus.tone(status),
                status.inputKey(), status.inputOk(),
                key, id,
                new HudSnapshot.Stock(fluid.getAmount(), tank.getCapacity()),
                pump.rate(),
                pump.hasStabilizer());
    }

    /**
     * The constructor's order, with the part it is missing, named by that
     * block's description id.
     */
    public static HudSnapshot constructor(io.github.obleria.mekanismengineering.integration.mekanism.constructor.TileEntityPrecisionMultiblockConstructor constructor) {
        io.github.obleria.mekanismengineering.integration.mekanism.constructor.ConstructorView view = constructor.view();
        io.github.obleria.mekanismengineering.common.constructor.StructurePlan plan = constructor.plan();
        String missing = "";
        // The bounds check guards the list lookup below: an out-of-range or negative missing index
        // leaves the name empty instead of throwing.
        if (view.status() == io.github.obleria.mekanismengineering.common.constructor.ConstructorStatus.MISSING
                && view.missing() >= 0 && view.missing() < plan.roles().size()) {
            // tryParse returns null for a malformed id, and getOptional is empty for an
            // unregistered block; either way the missing part's name stays "".
            net.minecraft.resources.ResourceLocation id =
                    net.minecraft.resources.ResourceLocation.tryParse(plan.roles().get(view.missing()).block());
            missing = id == null ? "" : net.minecraft.core.registries.BuiltInRegistries.BLOCK
                    .getOptional(id).map(b -> b.getDescriptionId()).orElse("");
        }
        return new HudSnapshot.Constructor(
                io.github.obleria.mekanismengineering.common.hud.HudStatus.constructorKey(view.status()),
                io.github.obleria.mekanismengineering.common.hud.HudStatus.tone(view.status()),
                "gui.mekanismengineering.constructor.kind." + plan.kind().name().toLowerCase(java.util.Locale.ROOT),
                plan.width(), plan.height(), plan.depth(),
                view.placed(), plan.cells().size(),
                missing);
    }

    /**
     * The digital pump's rows — its state, its tank and the rate; its energy is
     * left out.
     */
    public static HudSnapshot digitalPump(TileEntityQuantumDigitalPump pump) {
        io.github.obleria.mekanismengineering.common.pump.PumpStatus status = pump.status();
        IExtendedFluidTank tank = pump.getFluidTank();
        net.neoforged.neoforge.fluids.FluidStack fluid = tank.getFluid();
        String key = fluid.isEmpty() ? "" : StackOps.fluidDescriptionId(fluid);
        String id = fluid.isEmpty() ? "" : net.minecraft.core.registries.BuiltInRegistries.FLUID
                .getKey(fluid.getFluid()).toString();
        // Unlike pump(), this record carries no input row and no stabilizer flag.
        return new HudSnapshot.DigitalPump(
                status.translationKey(), HudStatus.tone(status),
                key, id,
                new HudSnapshot.Stock(fluid.getAmount(), tank.getCapacity()),
                pump.rate());
    }
}
