/*
 * Builds the refinery controller's capability holders, each built for the side that
 * tile::getDirection reports: item slots, one water tank, three chemical tanks and one input
 * energy container. Every slot, tank and container reports changes to the same listener passed in
 * by the tile. Each holder's contents are set by the order of its add calls: ore inputs first,
 * then outputs, module buffer and extra outputs; the three chemical tanks keep a fixed order too.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import io.github.obleria.mekanismengineering.common.refinery.RefineryFormat;

import mekanism.api.IContentsListener;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.capabilities.fluid.BasicFluidTank;
import mekanism.common.capabilities.holder.chemical.ChemicalTankHelper;
import mekanism.common.capabilities.holder.chemical.IChemicalTankHolder;
import mekanism.common.capabilities.holder.energy.EnergyContainerHelper;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.capabilities.holder.fluid.FluidTankHelper;
import mekanism.common.capabilities.holder.fluid.IFluidTankHolder;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.capabilities.holder.slot.InventorySlotHelper;
import mekanism.common.inventory.slot.InputInventorySlot;
import mekanism.common.inventory.slot.OutputInventorySlot;
import mekanism.common.registries.MekanismChemicals;

import net.minecraft.tags.FluidTags;

// The slots, tanks and energy container of the refinery controller.
final class RefineryContainers {
    /**
     * Output and module slot indices come from RefineryFormat, so they stay in step with the
     * layout built in inventory().
     */
    static final int FIRST_OUTPUT = RefineryFormat.FIRST_OUTPUT_SLOT;
    static final int FIRST_MODULE = RefineryFormat.FIRST_MODULE_SLOT;

    private RefineryContainers() {}

    /**
     * Ore input slots sit in a row 18 pixels apart from ORE_RAIL_X, so i = 2 is placed at
     * ORE_RAIL_X + 36. The filter asks RefineryRecipes with the tile's current level each time,
     * not once at build time.
     */
    static IInventorySlotHolder inventory(TileEntityRefineryController tile, IContentsListener listener) {
        var builder = InventorySlotHelper.forSide(tile::getDirection);
        for (int i = 0; i < RefineryFormat.ORE_SLOTS; i++) {
            // Only the ores the refinery knows how to dissolve.
            builder.addSlot(InputInventorySlot.at(
                    stack -> RefineryRecipes.accepts(tile.getLevel(), stack),
                    listener, RefineryFormat.ORE_RAIL_X + 18 * i, RefineryFormat.ORE_RAIL_Y));
        }
        // Product slots, module buffer slots and extra output slots are all output slots placed at
        // 0, 0 rather than on the ore row. They follow one another in that order after the ore
        // slots.
        for (int i = 0; i < RefineryFormat.OUTPUT_SLOTS; i++) {
            builder.addSlot(OutputInventorySlot.at(listener, 0, 0));
        }
        for (int i = 0; i < RefineryFormat.MODULE_BUFFER_SLOTS; i++) {
            builder.addSlot(OutputInventorySlot.at(listener, 0, 0));
        }
        for (int i = 0; i < RefineryFormat.EXTRA_OUTPUT_SLOTS; i++) {
            builder.addSlot(OutputInventorySlot.at(listener, 0, 0));
        }
        return builder.build();
    }

    /**
     * The filter takes any fluid in the water tag, not only plain water.
     */
    static IFluidTankHolder fluids(TileEntityRefineryController tile, IContentsListener listener) {
        var builder = FluidTankHelper.forSide(tile::getDirection);
        builder.addTank(BasicFluidTank.input(RefineryFormat.WATER_CAPACITY, fluid -> fluid.is(FluidTags.WATER), listener));
        return builder.build();
    }

    /**
     * Tanks are added as acid, hydrogen chloride and oxygen. Each filter admits only its own
     * chemical, so a tank never holds another tank's chemical.
     */
    static IChemicalTankHolder chemicals(TileEntityRefineryController tile, IContentsListener listener) {
        var builder = ChemicalTankHelper.forSide(tile::getDirection);
        builder.addTank(BasicChemicalTank.createModern(RefineryFormat.ACID_CAPACITY,
                stack -> stack.is(MekanismChemicals.SULFURIC_ACID), listener));
        builder.addTank(BasicChemicalTank.createModern(RefineryFormat.HYDROGEN_CHLORIDE_CAPACITY,
                stack -> stack.is(MekanismChemicals.HYDROGEN_CHLORIDE), listener));
        builder.addTank(BasicChemicalTank.createModern(RefineryFormat.OXYGEN_CAPACITY,
                stack -> stack.is(MekanismChemicals.OXYGEN), listener));
        return builder.build();
    }

    /**
     * A single input container, built from the tile itself.
     */
    static IEnergyContainerHolder energy(TileEntityRefineryController tile, IContentsListener listener) {
        var builder = EnergyContainerHelper.forSide(tile::getDirection);
        builder.addContainer(MachineEnergyContainer.input(tile, listener));
        return builder.build();
    }
}
