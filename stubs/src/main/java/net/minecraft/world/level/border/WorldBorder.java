// Stand-in for Minecraft: the square world border around a centre.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    public static final double MAX_SIZE = 5.999997E7F;
    private double centerX;
    private double centerZ;
    /**
     * Centre and size never change in this stub, so the bounds are always the ±29999984 clamp,
     * unlike Minecraft's border, which can be recentred and resized.
     */
    private double size = MAX_SIZE;

    public double getSize() {
        return size;
    }

    public double getMinX() {
        return Math.max(centerX - size / 2.0, -29999984);
    }

    public double getMinZ() {
        return Math.max(centerZ - size / 2.0, -29999984);
    }

    public double getMaxX() {
        return Math.min(centerX + size / 2.0, 29999984);
    }

    public double getMaxZ() {
        return Math.min(centerZ + size / 2.0, 29999984);
    }

    public boolean isWithinBounds(BlockPos pos) {
        return isWithinBounds(pos.getX(), pos.getZ(), pos.getX() + 1.0, pos.getZ() + 1.0);
    }

    public boolean isWithinBounds(double x, double z) {
        return x >= getMinX() && x < getMaxX() && z >= getMinZ() && z < getMaxZ();
    }

    public boolean isWithinBounds(double minX, double minZ, double maxX, double maxZ) {
        return maxX > getMinX() && minX < getMaxX() && maxZ > getMinZ() && minZ < getMaxZ();
    }

    public double getDistanceToBorder(double x, double z) {
        double toMinX = x - getMinX();
        double toMaxX = getMaxX() - x;
        double toMinZ = z - getMinZ();
        double toMaxZ = getMaxZ() - z;
        return Math.min(Math.min(toMinX, toMaxX), Math.min(toMinZ, toMaxZ));
    }
}
