package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import mekanism.common.util.EnumUtils;
import mekanism.common.util.VoxelShapeUtils;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The pump's shape, one per horizontal facing.
 */
public final class PumpShapes {

    /** The pump's shape per horizontal direction. */
    private static final VoxelShape[] QUANTUM_FLUID_PUMP = new VoxelShape[EnumUtils.HORIZONTAL_DIRECTIONS.length];

    /**
     * Holds only static shapes; never instantiated.
     */
    private PumpShapes() {}

    /** The pump's shapes, as a fresh array per call. */
    public static VoxelShape[] pump() {
        // The array is copied so callers cannot replace entries; the VoxelShapes in it are shared.
        return QUANTUM_FLUID_PUMP.clone();
    }

    static {
        // boxes in pixels; the model reaches beyond its own block
        VoxelShapeUtils.setShape(VoxelShapeUtils.combine(
              Block.box(-16, 0, -16, 32, 6, 32),
              Block.box(-7.34, 6, -7.34, 23.34, 9, 23.34),
              Block.box(-4, 9, -4, 20, 11, 20),
              Block.box(-2.5, 6, -2.5, 18.5, 26, 18.5),
              Block.box(-4.5, 26, -4.5, 20.5, 40, 20.5),
              Block.box(-2.5, 22.5, 12, 18.5, 43.5, 26),
              Block.box(-16, 6, 26, 32, 48, 32),
              Block.box(0, 40, 0, 16, 48, 16),
              Block.box(-16, 6, 18, -9, 17, 30),
              Block.box(25, 6, 18, 32, 17, 30)
        ), QUANTUM_FLUID_PUMP);
    }

}
