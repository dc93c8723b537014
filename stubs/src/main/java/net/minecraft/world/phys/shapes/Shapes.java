// Stand-in for Minecraft: factory and union of block shapes.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(new DiscreteVoxelShape(List.of()));
    private static final VoxelShape BLOCK = box(0, 0, 0, 1, 1, 1);

    private Shapes() {
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    public static VoxelShape block() {
        return BLOCK;
    }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        // Swapped corners give the box they span here, unlike Minecraft, which throws when a
        // minimum exceeds its maximum.
        return create(new AABB(x1, y1, z1, x2, y2, z2));
    }

    public static VoxelShape create(AABB box) {
        if (box.getXsize() <= 0 || box.getYsize() <= 0 || box.getZsize() <= 0) {
            return EMPTY;
        }
        return new VoxelShape(new DiscreteVoxelShape(List.of(box)));
    }

    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        List<AABB> boxes = new ArrayList<>(first.shape.boxes);
        for (VoxelShape other : others) {
            boxes.addAll(other.shape.boxes);
        }
        return new VoxelShape(new DiscreteVoxelShape(boxes));
    }

    public interface DoubleLineConsumer {
        void consume(double minX, double minY, double minZ, double maxX, double maxY, double maxZ);
    }
}
