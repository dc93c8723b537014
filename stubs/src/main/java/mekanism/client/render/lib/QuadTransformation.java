// Stand-in for the Mekanism mod: mekanism.client.render.lib.QuadTransformation, a change applied to each baked quad of a model:
// moving its vertices, turning them about the block centre to a facing, or several changes in order.
package mekanism.client.render.lib;

import java.util.List;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;

@FunctionalInterface
public interface QuadTransformation {

    /** Ints per vertex in the block vertex format; x, y and z are the first three, the packed normal the last. */
    int VERTEX_SIZE = 8;

    BakedQuad transform(BakedQuad quad);

    static QuadTransformation translate(double xTranslation, double yTranslation, double zTranslation) {
        return quad -> {
            int[] vertices = quad.getVertices().clone();
            for (int i = 0; i + 2 < vertices.length; i += VERTEX_SIZE) {
                vertices[i] = Float.floatToRawIntBits((float) (Float.intBitsToFloat(vertices[i]) + xTranslation));
                vertices[i + 1] = Float.floatToRawIntBits((float) (Float.intBitsToFloat(vertices[i + 1]) + yTranslation));
                vertices[i + 2] = Float.floatToRawIntBits((float) (Float.intBitsToFloat(vertices[i + 2]) + zTranslation));
            }
            return new BakedQuad(vertices, quad.getTintIndex(), quad.getDirection(), quad.getSprite(), quad.isShade());
        };
    }

    /** Turns a model built facing north so that it faces the given side. */
    static QuadTransformation rotate(Direction side) {
        return switch (side) {
            case NORTH -> quad -> quad;
            case SOUTH -> rotate(0, 180, 0);
            case WEST -> rotate(0, 90, 0);
            case EAST -> rotate(0, -90, 0);
            case UP -> rotate(-90, 0, 0);
            case DOWN -> rotate(90, 0, 0);
        };
    }

    /** Turns about the block centre by the given degrees around x, then y, then z. */
    static QuadTransformation rotate(double rotationX, double rotationY, double rotationZ) {
        double ax = Math.toRadians(rotationX);
        double ay = Math.toRadians(rotationY);
        double az = Math.toRadians(rotationZ);
        return quad -> {
            int[] vertices = quad.getVertices().clone();
            for (int i = 0; i + 2 < vertices.length; i += VERTEX_SIZE) {
                double[] p = turn(Float.intBitsToFloat(vertices[i]) - 0.5, Float.intBitsToFloat(vertices[i + 1]) - 0.5,
                      Float.intBitsToFloat(vertices[i + 2]) - 0.5, ax, ay, az);
                vertices[i] = Float.floatToRawIntBits((float) (p[0] + 0.5));
                vertices[i + 1] = Float.floatToRawIntBits((float) (p[1] + 0.5));
                vertices[i + 2] = Float.floatToRawIntBits((float) (p[2] + 0.5));
            }
            Direction direction = quad.getDirection();
            if (direction != null) {
                double[] n = turn(direction.getStepX(), direction.getStepY(), direction.getStepZ(), ax, ay, az);
                direction = Direction.getNearest(n[0], n[1], n[2]);
                int packedNormal = (direction.getStepX() * 127 & 0xFF) | (direction.getStepY() * 127 & 0xFF) << 8
                      | (direction.getStepZ() * 127 & 0xFF) << 16;
                for (int i = VERTEX_SIZE - 1; i < vertices.length; i += VERTEX_SIZE) {
                    vertices[i] = packedNormal;
                }
            }
            return new BakedQuad(vertices, quad.getTintIndex(), direction, quad.getSprite(), quad.isShade());
        };
    }

    private static double[] turn(double x, double y, double z, double ax, double ay, double az) {
        double y1 = y * Math.cos(ax) - z * Math.sin(ax);
        double z1 = y * Math.sin(ax) + z * Math.cos(ax);
        double x2 = x * Math.cos(ay) + z1 * Math.sin(ay);
        double z2 = -x * Math.sin(ay) + z1 * Math.cos(ay);
        double x3 = x2 * Math.cos(az) - y1 * Math.sin(az);
        double y3 = x2 * Math.sin(az) + y1 * Math.cos(az);
        return new double[]{x3, y3, z2};
    }

    static QuadTransformation list(QuadTransformation... transforms) {
        List<QuadTransformation> list = List.of(transforms);
        return quad -> {
            BakedQuad result = quad;
            for (QuadTransformation transform : list) {
                result = transform.transform(result);
            }
            return result;
        };
    }
}
