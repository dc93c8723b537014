package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.ReceiverMove;
import io.github.obleria.mekanismengineering.integration.mekanism.frequency.FrequencyAccess;
import io.github.obleria.mekanismengineering.integration.mekanism.frequency.FrequencyKey;

import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.common.capabilities.energy.BasicEnergyContainer;
import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.lib.frequency.FrequencyType;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/// What is done with a miner's reserve of energy: given back to the inventory
/// frequency it came from, and the rest delivered to the target.
final class ReserveSettlement {
    private ReserveSettlement() {}

    /// Returns the reserve to its origin frequency, then delivers what is left
    /// to the target when there is one and the miner can function.
    static long settle(BasicEnergyContainer reserve, @Nullable FrequencyKey origin, @Nullable IStrictEnergyHandler target, boolean canFunction, ReceiverLink link, BlockPos pos) {
        // A null or ownerless origin is not looked up, so nothing is given back.
        returnToOrigin(reserve, origin == null || origin.ownerless() ? null : FrequencyAccess.find(FrequencyType.INVENTORY, origin), origin);
        // The reserve is given back first, so only what remains reaches the target. The result is
        // the amount delivered: 0 when the reserve is now empty, there is no target, or the miner
        // cannot function.
        return Joules.empty(reserve) || target == null || !canFunction ? 0 : link.deliverReserve(reserve, target, pos);
    }

    /// Counts the delivered energy, only when the current frequency is the
    /// origin.
    static void count(BlockEntity receiver, @Nullable InventoryFrequency current, @Nullable FrequencyKey origin, @Nullable Object target, long delivered) {
        // Only energy delivered while the current frequency is the origin is counted.
        if (current == null || origin == null || !origin.names(current)) return;
        QuantumDeviceMeter.ejected(receiver, QuantumDeviceMeter.Kind.ENERGY, target, delivered);
    }

    /// Gives the reserve back only to a valid, not removed frequency that the
    /// origin names.
    private static void returnToOrigin(BasicEnergyContainer reserve, @Nullable InventoryFrequency original, @Nullable FrequencyKey origin) {
        // original is only non-null when settle found a frequency for a non-null origin, so origin
        // is not null past the first test.
        if (original == null || !original.isValid() || original.isRemoved() || !origin.names(original)) return;
        ReceiverMove.giveBack(reserve, original.storedEnergy);
    }
}
