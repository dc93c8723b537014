// Stand-in for the Mekanism mod: combining shapes and rotating a north-facing shape to every facing.
package mekanism.common.util;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class VoxelShapeUtils {

    private VoxelShapeUtils() {
    }

    public static VoxelShape combine(VoxelShape... shapes) {
        if (shapes.length == 0) {
            return Shapes.empty();
        }
        VoxelShape[] rest = new VoxelShape[shapes.length - 1];
        System.arraycopy(shapes, 1, rest, 0, rest.length);
        return Shapes.or(shapes[0], rest);
    }

    public static void setShape(VoxelShape shape, VoxelShape[] dest) {
        setShape(shape, dest, false);
    }

    public static void setShape(VoxelShape shape, VoxelShape[] dest, boolean verticalAxis) {
        if (verticalAxis) {
            for (Direction side : EnumUtils.DIRECTIONS) {
                dest[side.ordinal()] = rotate(shape, side);
            }
        } else {
            for (Direction side : EnumUtils.HORIZONTAL_DIRECTIONS) {
                dest[side.ordinal() - 2] = rotate(shape, side);
            }
        }
    }

    public static VoxelShape rotate(VoxelShape shape, Direction facing) {
        if (facing == Direction.NORTH) {
            return shape;
        }
        List<VoxelShape> rotated = new ArrayList<>();
        for (AABB box : shape.toAabbs()) {
            double[] a = rotatePoint(box.minX, box.minY, box.minZ, facing);
            double[] b = rotatePoint(box.maxX, box.maxY, box.maxZ, facing);
            rotated.add(Shapes.box(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.min(a[2], b[2]),
                  Math.max(a[0], b[0]), Math.max(a[1], b[1]), Math.max(a[2], b[2])));
        }
        return combine(rotated.toArray(VoxelShape[]::new));
    }

    private static double[] rotatePoint(double x, double y, double z, Direction facing) {
        return switch (facing) {
            case SOUTH -> new double[]{1 - x, y, 1 - z};
            case WEST -> new double[]{z, y, 1 - x};
            case EAST -> new double[]{1 - z, y, x};
            case UP -> new double[]{x, 1 - z, y};
            case DOWN -> new double[]{x, z, 1 - y};
            default -> new double[]{x, y, z};
        };
    }
}
