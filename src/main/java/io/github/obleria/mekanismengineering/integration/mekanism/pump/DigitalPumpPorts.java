package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import io.github.obleria.mekanismengineering.integration.mekanism.StructureRotation;

import mekanism.api.RelativeSide;

import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;

/**
 * The Digital Pump's ports: fluid out on its back, energy in on either side. Offsets are laid out
 * for a pump facing north and turned with the pump.
 */
final class DigitalPumpPorts {

    /**
     * Offsets and sides are for a pump facing north; they are turned with the pump by offset() and
     * Port.is.
     */
    static final StructureRotation.Port LEFT = new StructureRotation.Port(
            new Vec3i(1, 0, 0), Direction.EAST);
    static final StructureRotation.Port RIGHT = new StructureRotation.Port(
            new Vec3i(-1, 0, 0), Direction.WEST);
    /**
     * The fluid port is one block up and one block behind. Facing north, behind is +z, so the side
     * is SOUTH.
     */
    static final StructureRotation.Port BACK = new StructureRotation.Port(
            new Vec3i(0, 1, 1), Direction.SOUTH);

    static final StructureRotation.Port[] FLUID = {BACK};
    static final RelativeSide[] FLUID_SIDES = {RelativeSide.BACK};
    static final StructureRotation.Port[] ENERGY = {LEFT, RIGHT};
    static final StructureRotation.Port[] ALL = {LEFT, RIGHT, BACK};

    private DigitalPumpPorts() {
    }

    /**
     * Turns a north-based port offset to the pump's actual facing.
     */
    static Vec3i offset(StructureRotation.Port port, Direction facing) {
        return StructureRotation.rotate(port.offset(), facing);
    }

    /**
     * True when the side and offset match any port once turned to facing. The first match returns,
     * so the order of ALL does not matter.
     */
    static boolean isAnyPort(Direction side, Vec3i offset, Direction facing) {
        for (StructureRotation.Port port : ALL) {
            if (port.is(side, offset, facing)) {
                return true;
            }
        }
        return false;
    }
}
