// Stand-in for the Mekanism mod: shapes of Mekanism blocks this mod reuses (one per facing).
package mekanism.common.content.blocktype;

import mekanism.common.util.EnumUtils;
import mekanism.common.util.VoxelShapeUtils;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * These shapes are a few plain boxes each; Mekanism's own shapes for these blocks use many more
 * boxes.
 */
public final class BlockShapes {

    public static final VoxelShape[] DIGITAL_MINER = new VoxelShape[EnumUtils.HORIZONTAL_DIRECTIONS.length];
    public static final VoxelShape[] QUANTUM_ENTANGLOPORTER = new VoxelShape[EnumUtils.DIRECTIONS.length];
    public static final VoxelShape[] CHARGEPAD = new VoxelShape[EnumUtils.HORIZONTAL_DIRECTIONS.length];

    static {
        VoxelShapeUtils.setShape(VoxelShapeUtils.combine(
              Block.box(-16, 0, -16, 32, 16, 32),
              Block.box(-16, 16, 0, 32, 32, 32)
        ), DIGITAL_MINER);
        VoxelShapeUtils.setShape(VoxelShapeUtils.combine(
              Block.box(0, 0, 0, 16, 4, 16),
              Block.box(4, 4, 4, 12, 12, 12),
              Block.box(0, 12, 0, 16, 16, 16)
        ), QUANTUM_ENTANGLOPORTER, true);
        VoxelShapeUtils.setShape(VoxelShapeUtils.combine(
              Block.box(0, 0, 0, 16, 1, 16),
              Block.box(5, 1, 14, 11, 11, 16)
        ), CHARGEPAD);
    }

    private BlockShapes() {
    }
}
