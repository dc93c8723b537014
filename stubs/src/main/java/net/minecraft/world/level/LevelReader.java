// Stand-in for Minecraft: read access to a level — blocks, loaded chunks, light and registries.
package net.minecraft.world.level;

import java.util.Optional;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.dimension.DimensionType;

public interface LevelReader extends BlockGetter {
    /**
     * This stub's chunk lookup takes no generation-status argument; Minecraft's takes a
     * ChunkStatus as well, and its getChunk(x, z) asks for a fully generated chunk.
     */
    @Nullable
    ChunkAccess getChunk(int x, int z, boolean load);

    default ChunkAccess getChunk(int x, int z) {
        return getChunk(x, z, true);
    }

    default ChunkAccess getChunk(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    boolean hasChunk(int x, int z);

    boolean isClientSide();

    DimensionType dimensionType();

    RegistryAccess registryAccess();

    default boolean hasChunkAt(BlockPos pos) {
        return hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    default boolean hasChunkAt(int x, int z) {
        return hasChunk(x >> 4, z >> 4);
    }

    default boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    default int getRawBrightness(BlockPos pos, int darkening) {
        // No light engine: every position has full sky light.
        return Math.max(0, 15 - darkening);
    }

    default <T> Optional<Holder.Reference<T>> holder(ResourceKey<T> key) {
        return registryAccess().holder(key);
    }

    @Override
    default int getMinBuildHeight() {
        return dimensionType().minY();
    }

    @Override
    default int getHeight() {
        return dimensionType().height();
    }
}
