/*
 * Reports whether the block an entangloporter faces exposes a capability for a given transmission,
 * and counts how many of its output sides face such a block, without moving anything.
 * ejectingTargets reads the tile's side configuration for that transmission, turns each
 * output-enabled relative side into a world direction, and asks handles about the neighbour there,
 * querying from the neighbour's face that touches the entangloporter.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import java.util.Map;

import mekanism.api.RelativeSide;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.TileEntityQuantumEntangloporter;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Whether the block a Quantum Entangloporter faces can take the entangloporter's transmission
 * ({@link Capabilities#STRICT_ENERGY} counts for energy), tested without making a transfer.
 */
final class QuantumNeighbours {

    private QuantumNeighbours() {
    }

    static boolean handles(Level level, BlockPos next, Direction face, TransmissionType transmission) {
        // An unloaded neighbour counts as unable to receive, so it is never queried.
        if (!level.isLoaded(next)) {
            return false;
        }
        // A capability lookup that throws any of these errors counts as "cannot receive" rather
        // than letting the error escape.
        try {
            return switch (transmission) {
                case ITEM -> level.getCapability(
                      net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK, next, face) != null;
                case FLUID -> level.getCapability(
                      net.neoforged.neoforge.capabilities.Capabilities.FluidHandler.BLOCK, next, face) != null;
                case CHEMICAL -> level.getCapability(Capabilities.CHEMICAL.block(), next, face) != null;
                // For energy, either Mekanism's strict energy capability or NeoForge's energy
                // storage is enough.
                case ENERGY -> level.getCapability(Capabilities.STRICT_ENERGY.block(), next, face) != null
                      || level.getCapability(
                      net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, next, face) != null;
                // Transmission types without a case here never count as handled.
                default -> false;
            };
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError __) {
            return false;
        }
    }

    /**
     * How many output-enabled sides of a Quantum Entangloporter face a block that can receive
     * the transmission, computed without pushing anything. Zero when it is not ejecting this transmission.
     */
    static int ejectingTargets(
          TileEntityQuantumEntangloporter qe, ServerLevel level, TransmissionType transmission) {
        ConfigInfo config = qe.getConfig().getConfig(transmission);
        // Returns 0 with no side config for this transmission, when the tile cannot run, or when
        // its ejector is off for this config.
        if (config == null || !qe.canFunction() || !qe.getEjector().isEjecting(config, transmission)) {
            return 0;
        }
        int targets = 0;
        for (Map.Entry<RelativeSide, DataType> side : config.getSideConfig()) {
            if (!side.getValue().canOutput()) {
                continue;
            }
            // Relative sides are resolved against the tile's current facing. For example, for
            // ITEM, two output sides where one faces a chest and one faces air give 1.
            Direction direction = side.getKey().getDirection(qe.getDirection());
            if (handles(level, qe.getBlockPos().relative(direction), direction.getOpposite(), transmission)) {
                targets++;
            }
        }
        return targets;
    }
}
