// Stand-in for Minecraft: the loaded chunks of a level.
package net.minecraft.world.level.chunk;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.level.Level;

public abstract class ChunkSource implements AutoCloseable {
    @Nullable
    public abstract LevelChunk getChunk(int x, int z, boolean load);

    @Nullable
    public LevelChunk getChunkNow(int x, int z) {
        return getChunk(x, z, false);
    }

    public boolean hasChunk(int x, int z) {
        return getChunk(x, z, false) != null;
    }

    public abstract Level getLevel();

    @Override
    public void close() {
    }
}
