// Stand-in for Minecraft: a block shape, the union of a list of boxes.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import it.unimi.dsi.fastutil.doubles.DoubleArrayList;
import it.unimi.dsi.fastutil.doubles.DoubleList;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    public final DiscreteVoxelShape shape;

    protected VoxelShape(DiscreteVoxelShape shape) {
        this.shape = shape;
    }

    public boolean isEmpty() {
        return shape.boxes.isEmpty();
    }

    public List<AABB> toAabbs() {
        // Boxes come back as stored, overlaps included, while Minecraft rebuilds them from its
        // voxel grid, so two touching boxes may come back as one there.
        return new ArrayList<>(shape.boxes);
    }

    public DoubleList getCoords(Direction.Axis axis) {
        TreeSet<Double> coords = new TreeSet<>();
        for (AABB box : shape.boxes) {
            switch (axis) {
                case X -> { coords.add(box.minX); coords.add(box.maxX); }
                case Y -> { coords.add(box.minY); coords.add(box.maxY); }
                case Z -> { coords.add(box.minZ); coords.add(box.maxZ); }
            }
        }
        return new DoubleArrayList(coords);
    }

    public double min(Direction.Axis axis) {
        DoubleList coords = getCoords(axis);
        return coords.isEmpty() ? Double.POSITIVE_INFINITY : coords.getDouble(0);
    }

    public double max(Direction.Axis axis) {
        DoubleList coords = getCoords(axis);
        return coords.isEmpty() ? Double.NEGATIVE_INFINITY : coords.getDouble(coords.size() - 1);
    }

    public AABB bounds() {
        if (isEmpty()) {
            throw new UnsupportedOperationException("No bounds for empty shape.");
        }
        AABB bounds = shape.boxes.getFirst();
        for (AABB box : shape.boxes) {
            bounds = bounds.minmax(box);
        }
        return bounds;
    }

    /** The same shape; boxes are kept as given (merging them would not change what the shape covers). */
    public VoxelShape optimize() {
        return this;
    }

    public VoxelShape move(double x, double y, double z) {
        List<AABB> moved = new ArrayList<>();
        for (AABB box : shape.boxes) {
            moved.add(box.move(x, y, z));
        }
        return new VoxelShape(new DiscreteVoxelShape(moved));
    }

    @Override
    public String toString() {
        return "VoxelShape" + shape.boxes;
    }
}
