package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import io.github.obleria.mekanismengineering.integration.mekanism.StructureRotation;

import java.util.function.Predicate;

import mekanism.api.RelativeSide;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * The owner block's world-facing answers, as pure functions of its state and port layout.
 */
final class DigitalPumpFaces {
    private DigitalPumpFaces() {
    }

    /** Whether this is the server's copy. */
    static boolean onServer(@Nullable Level level) {
        // A null level counts as not the server.
        return level != null && !level.isClientSide;
    }

    /**
     * The mask of output sides, one bit per {@link DigitalPumpPorts#FLUID_SIDES} entry at its index.
     */
    static int outputMask(Predicate<RelativeSide> isOutput) {
        // For example, output sides at indices 0 and 2 give 0b101 = 5. This is the same bit layout
        // the emitter reads for FLUID, so FLUID and FLUID_SIDES must stay in the same order.
        int mask = 0;
        for (int i = 0; i < DigitalPumpPorts.FLUID_SIDES.length; i++) {
            if (isOutput.test(DigitalPumpPorts.FLUID_SIDES[i])) {
                mask |= 1 << i;
            }
        }
        return mask;
    }

    /**
     * Whether a capability is disabled on this face: fluid is served only at fluid ports set as outputs, energy only at
     * energy ports, and anything else at any port.
     */
    static boolean disabled(Predicate<RelativeSide> isOutput, boolean fluid, boolean energy,
                            Direction side, Vec3i offset, Direction facing) {
        // Fluid is checked first, so if both flags are set, the energy ports are never considered.
        if (fluid) {
            for (int i = 0; i < DigitalPumpPorts.FLUID.length; i++) {
                // A fluid port that is not set as an output stays disabled for fluid.
                if (DigitalPumpPorts.FLUID[i].is(side, offset, facing)
                    && isOutput.test(DigitalPumpPorts.FLUID_SIDES[i])) {
                    return false;
                }
            }
            return true;
        }
        if (energy) {
            for (StructureRotation.Port port : DigitalPumpPorts.ENERGY) {
                if (port.is(side, offset, facing)) {
                    return false;
                }
            }
            return true;
        }
        // Other capabilities are enabled at every port and disabled on every other face.
        return !DigitalPumpPorts.isAnyPort(side, offset, facing);
    }

    /**
     * The comparator signal at {@code offset}: {@code level} at a fluid port set as an output, 0 everywhere else.
     * {@code level} is computed by the caller.
     */
    static int comparatorSignal(Predicate<RelativeSide> isOutput, Vec3i offset, Direction facing, int level) {
        for (int i = 0; i < DigitalPumpPorts.FLUID.length; i++) {
            if (isOutput.test(DigitalPumpPorts.FLUID_SIDES[i])
                && offset.equals(DigitalPumpPorts.offset(DigitalPumpPorts.FLUID[i], facing))) {
                // The first output port at this offset gives the level, and no other port is
                // checked.
                return level;
            }
        }
        return 0;
    }

    /** Tells the neighbours of every fluid port's block that its output signal changed. */
    static void notifyOutputPorts(Level level, BlockPos origin, Direction facing, Block block) {
        for (StructureRotation.Port port : DigitalPumpPorts.FLUID) {
            level.updateNeighbourForOutputSignal(origin.offset(DigitalPumpPorts.offset(port, facing)), block);
        }
    }

    /** Invalidates the capabilities at every port, on the server only. */
    static void invalidate(@Nullable Level level, BlockPos origin, Direction facing) {
        // A null level or the client's copy invalidates nothing.
        if (level == null || level.isClientSide) {
            return;
        }

        for (StructureRotation.Port port : DigitalPumpPorts.ALL) {
            level.invalidateCapabilities(origin.offset(DigitalPumpPorts.offset(port, facing)));
        }
    }
}
