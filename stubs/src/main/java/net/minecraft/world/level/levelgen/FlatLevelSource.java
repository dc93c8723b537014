// Stand-in for Minecraft: the superflat generator — the same block layers in every column from the bottom up.
package net.minecraft.world.level.levelgen;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class FlatLevelSource extends ChunkGenerator {
    private final List<BlockState> layers;

    public FlatLevelSource(List<BlockState> layers) {
        this.layers = List.copyOf(layers);
    }

    public static FlatLevelSource classic() {
        return new FlatLevelSource(List.of(Blocks.BEDROCK.defaultBlockState(), Blocks.DIRT.defaultBlockState(),
                Blocks.DIRT.defaultBlockState(), Blocks.GRASS_BLOCK.defaultBlockState()));
    }

    /**
     * Fills the chunk in place and at once, unlike Minecraft's fillFromNoise, which also takes a
     * blender, random state and structure manager and returns a future.
     */
    @Override
    public void fillFromNoise(ChunkAccess chunk) {
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        int minY = chunk.getMinBuildHeight();
        for (int i = 0; i < layers.size() && minY + i < chunk.getMaxBuildHeight(); i++) {
            BlockState state = layers.get(i);
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    int y = minY + i;
                    chunk.getSection(chunk.getSectionIndex(y)).setBlockState(x, y & 15, z, state);
                }
            }
        }
    }

    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (type.isOpaque().test(layers.get(i))) {
                return level.getMinBuildHeight() + i + 1;
            }
        }
        return level.getMinBuildHeight();
    }
}
