// Stand-in for Minecraft: the fixed properties of a dimension (build height, ceiling, sky light).
package net.minecraft.world.level.dimension;

import java.nio.file.Path;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Carries only five of Minecraft's dimension properties; others, such as ultraWarm or
 * coordinateScale, are absent.
 */
public record DimensionType(boolean hasSkyLight, boolean hasCeiling, int minY, int height, int logicalHeight) {
    public static final DimensionType OVERWORLD_DEFAULT = new DimensionType(true, false, -64, 384, 384);
    public static final DimensionType NETHER_DEFAULT = new DimensionType(false, true, 0, 256, 128);
    public static final DimensionType END_DEFAULT = new DimensionType(false, false, 0, 256, 256);

    public static Path getStorageFolder(ResourceKey<Level> dimension, Path root) {
        if (dimension == Level.OVERWORLD) {
            return root;
        } else if (dimension == Level.END) {
            return root.resolve("DIM1");
        } else if (dimension == Level.NETHER) {
            return root.resolve("DIM-1");
        }
        return root.resolve("dimensions").resolve(dimension.location().getNamespace()).resolve(dimension.location().getPath());
    }
}
