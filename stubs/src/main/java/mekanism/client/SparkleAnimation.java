// Stand-in for the Mekanism mod: mekanism.client.SparkleAnimation, the multiblock-formed sparkle over a cuboid between two corners
// (particles are a no-op).
package mekanism.client;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public class SparkleAnimation {

    private final BlockEntity tile;
    private final BlockPos corner1;
    private final BlockPos corner2;

    public SparkleAnimation(BlockEntity tile, BlockPos corner1, BlockPos corner2) {
        this.tile = tile;
        this.corner1 = corner1;
        this.corner2 = corner2;
    }

    public void run() {
    }
}
