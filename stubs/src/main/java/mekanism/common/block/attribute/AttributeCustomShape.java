// Stand-in for the Mekanism mod: the block's shapes, one per horizontal facing (or a single shape).
package mekanism.common.block.attribute;

import net.minecraft.world.phys.shapes.VoxelShape;

public record AttributeCustomShape(VoxelShape[] bounds) implements Attribute {
}
