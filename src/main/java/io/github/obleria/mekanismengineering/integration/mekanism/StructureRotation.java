package io.github.obleria.mekanismengineering.integration.mekanism;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;

/**
 * Rotates offsets and sides given for a machine facing {@link Direction#NORTH} to a machine's actual facing.
 */
public final class StructureRotation {
    private StructureRotation() {
    }

    /** {@code offset} relative to a machine facing NORTH, rotated to face {@code facing}. */
    public static Vec3i rotate(Vec3i offset, Direction facing) {
        return switch (facing) {
            // Example: offset (1, 0, -2) for NORTH becomes (-1, 0, 2) for SOUTH, (2, 0, 1) for
            // EAST and (-2, 0, -1) for WEST.
            case SOUTH -> new Vec3i(-offset.getX(), offset.getY(), -offset.getZ());
            case EAST -> new Vec3i(-offset.getZ(), offset.getY(), offset.getX());
            case WEST -> new Vec3i(offset.getZ(), offset.getY(), -offset.getX());
            // NORTH, and also UP and DOWN, leave the offset as given.
            default -> offset;
        };
    }

    /** {@code side} on a machine facing NORTH, on one facing {@code facing}. Vertical sides stay. */
    public static Direction rotate(Direction side, Direction facing) {
        if (side.getAxis().isVertical()) {
            return side;
        }
        return switch (facing) {
            case SOUTH -> side.getOpposite();
            case EAST -> side.getClockWise();
            case WEST -> side.getCounterClockWise();
            // A vertical facing leaves horizontal sides unchanged, the same as NORTH.
            default -> side;
        };
    }

    /** A port given as an offset from the main block and a face, for a machine facing NORTH. */
    public record Port(Vec3i offset, Direction face) {
        /** Whether {@code side} at {@code actualOffset} is this port on a machine facing {@code facing}. */
        public boolean is(Direction side, Vec3i actualOffset, Direction facing) {
            // The face and the offset must both match after rotation.
            return side == rotate(face, facing) && actualOffset.equals(rotate(offset, facing));
        }

        /** The position the port faces on a machine at {@code main} facing {@code facing}. */
        public BlockPos target(BlockPos main, Direction facing) {
            // Example: a port at (0, 0, 1) with face SOUTH, on a machine at the origin facing
            // NORTH, targets (0, 0, 2).
            return main.offset(rotate(offset, facing)).relative(rotate(face, facing));
        }

        /** The port's face on a machine facing {@code facing}. */
        public Direction side(Direction facing) {
            return rotate(face, facing);
        }
    }
}
