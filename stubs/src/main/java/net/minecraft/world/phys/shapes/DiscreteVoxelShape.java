// Stand-in for Minecraft: the boxes a VoxelShape is made of (here simply a list of boxes in block units).
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public final class DiscreteVoxelShape {
    final List<AABB> boxes;

    DiscreteVoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }
}
