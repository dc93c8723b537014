/*
 * Builds the plant's block shape once, in a static initializer, from 22 boxes in sixteenths of a
 * block, and keeps one entry for each horizontal direction. The boxes reach past the plant's own
 * block cell, from -16 to 32 on x and z and up to 43 high. Callers get those entries through
 * plant().
 */
package io.github.obleria.mekanismengineering.integration.mekanism.petro;

import mekanism.common.util.EnumUtils;
import mekanism.common.util.VoxelShapeUtils;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class PetroShapes {
    /**
     * One slot per horizontal direction, all filled by the static block below.
     */
    private static final VoxelShape[] PLANT = new VoxelShape[EnumUtils.HORIZONTAL_DIRECTIONS.length];

    public static VoxelShape[] plant() {
        // Cloning the array keeps callers from replacing entries in the shared table. The shapes
        // inside are the same objects, not copies.
        return PLANT.clone();
    }

    private PetroShapes() {
    }

    static {
        // The box units are sixteenths of a block, so -16 to 32 spans three blocks across, one on
        // each side of the plant's own block.
        VoxelShape shape = VoxelShapeUtils.combine(new VoxelShape[]{
                Block.box(-16, 0, -16, 32, 4, 32),
                Block.box(-16, 4, 29, 32, 13, 31),
                Block.box(20, 4, 31, 28, 12, 32),
                Block.box(-12, 4, 31, -4, 12, 32),
                Block.box(4, 4, 31, 12, 12, 32),
                Block.box(-15, 4, -15, -12, 13, -2),
                Block.box(28, 4, -15, 31, 13, -2),
                Block.box(-16, 4, -12, -15, 12, -4),
                Block.box(31, 4, -12, 32, 12, -4),
                Block.box(-15, 6, -10, 0, 10, -6),
                Block.box(16, 6, -10, 31, 10, -6),
                Block.box(0, 4, -13.35, 16, 22, 13),
                Block.box(-10, 6, 11, 0, 9.5, 18),
                Block.box(16, 6, 11, 26, 9.5, 18),
                Block.box(-15, 4, 15, -1, 10, 29),
                Block.box(-14, 10, 16, -2, 36, 28),
                Block.box(-15, 36, 15, -1, 39, 29),
                Block.box(-13, 39, 17, -3, 43, 27),
                Block.box(17, 4, 15, 31, 10, 29),
                Block.box(18, 10, 16, 30, 36, 28),
                Block.box(17, 36, 15, 31, 39, 29),
                Block.box(19, 39, 17, 29, 43, 27)
        });

        // Fills every slot of PLANT from the single combined shape.
        VoxelShapeUtils.setShape(shape, PLANT);
    }
}
