// Stand-in for Minecraft: the server's handle on one chunk position — its ticket level and loaded chunk.
package net.minecraft.server.level;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;

public class ChunkHolder {
    private final ChunkPos pos;
    private int ticketLevel;
    @Nullable
    private LevelChunk chunk;

    public ChunkHolder(ChunkPos pos, int ticketLevel) {
        this.pos = pos;
        this.ticketLevel = ticketLevel;
    }

    public ChunkPos getPos() {
        return pos;
    }

    @Nullable
    public ChunkAccess getLatestChunk() {
        // Same chunk as getFullChunkNow; the game also returns partly generated chunks.
        return chunk;
    }

    @Nullable
    public LevelChunk getFullChunkNow() {
        return chunk;
    }

    void setChunk(@Nullable LevelChunk chunk) {
        this.chunk = chunk;
    }
}
