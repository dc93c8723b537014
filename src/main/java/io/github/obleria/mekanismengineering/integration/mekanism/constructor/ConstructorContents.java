package io.github.obleria.mekanismengineering.integration.mekanism.constructor;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.WarnOnce;

import mekanism.api.chemical.IChemicalTank;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.energy.IMekanismStrictEnergyHandler;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.api.fluid.IMekanismFluidHandler;
import mekanism.api.inventory.IInventorySlot;
import mekanism.api.inventory.IMekanismInventory;
import mekanism.common.lib.multiblock.IMultiblock;
import mekanism.common.lib.multiblock.MultiblockData;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Whether a constructor's structure still holds items, fluids, energy or
 * chemicals, so Remove can refuse.
 */
final class ConstructorContents {
    private ConstructorContents() {
    }

    /** Whether the block at {@code pos}, or its formed multiblock, holds anything. */
    static Boolean held(Level level, BlockPos pos) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity instanceof IMultiblock<?> multiblock) {
            // A multiblock is read through its structure data; an unformed one counts as empty.
            MultiblockData data = multiblock.getMultiblock();
            // Chemical tanks are read only through multiblock data; a plain block entity is
            // checked for items, fluids and energy alone.
            return data != null && data.isFormed() && (holds(data) || chemicals(data));
        }
        // A position without a block entity counts as holding nothing.
        return blockEntity != null && holds(blockEntity);
    }

    /** Mekanism's item/fluid/energy wrappers, read through their own public getters. */
    private static boolean holds(Object holder) {
        // Stops at the first kind found holding something.
        return holdsItems(holder) || holdsFluids(holder) || holdsEnergy(holder);
    }

    private static boolean holdsItems(Object holder) {
        if (holder instanceof IMekanismInventory inventory) {
            // The null side asks for the slot list without picking a face.
            for (IInventorySlot slot : inventory.getInventorySlots(null)) {
                if (!slot.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean holdsFluids(Object holder) {
        if (holder instanceof IMekanismFluidHandler fluids) {
            for (IExtendedFluidTank tank : fluids.getFluidTanks(null)) {
                if (!tank.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean holdsEnergy(Object holder) {
        if (holder instanceof IMekanismStrictEnergyHandler energy) {
            for (IEnergyContainer container : energy.getEnergyContainers(null)) {
                if (!container.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean chemicals(MultiblockData data) {
        for (IChemicalTank tank : data.getChemicalTanks(null)) {
            if (!tank.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Warns, a limited number of times, that the contents could not be read. */
    static void readThrew(Object where, Throwable failure) {
        // Only the failure's class name is logged, not its message or stack trace.
        if (WarnOnce.allow("constructor.contents", 3)) {
            LogUtils.getLogger().warn(
                "A Precision Multiblock Constructor could not read what its structure holds ({}); Remove stays refused",
                failure.getClass().getName());
        }
    }
}
