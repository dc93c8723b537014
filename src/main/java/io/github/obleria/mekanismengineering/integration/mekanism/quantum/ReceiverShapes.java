package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import mekanism.common.util.EnumUtils;
import mekanism.common.util.VoxelShapeUtils;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The quantum energy receiver's shape, one per facing: a plate mounted on the face it was placed
 * against, its back on that face.
 */
public final class ReceiverShapes {

    /** The receiver's shape per direction, indexed by the direction's ordinal. */
    private static final VoxelShape[] FACE_MOUNTED = new VoxelShape[EnumUtils.DIRECTIONS.length];

    private ReceiverShapes() {
    }

    /** The receiver's shapes, as a fresh array per call. */
    public static VoxelShape[] faceMounted() {
        return FACE_MOUNTED.clone();
    }

    static {
        // boxes in pixels, facing north: the back lies on the south face
        VoxelShapeUtils.setShape(VoxelShapeUtils.combine(
              Block.box(1, 1, 14, 15, 15, 16),
              Block.box(3, 3, 10, 13, 13, 14)
        ), FACE_MOUNTED, true);
    }
}
