// Stand-in for Minecraft: the mapping between chunk ticket levels and chunk statuses (lower level = more active).
package net.minecraft.server.level;

public final class ChunkLevel {
    public static final int FULL_CHUNK_LEVEL = 33;
    public static final int BLOCK_TICKING_LEVEL = 32;
    public static final int ENTITY_TICKING_LEVEL = 31;
    public static final int MAX_LEVEL = 66;

    private ChunkLevel() {
    }

    public static int byStatus(FullChunkStatus status) {
        return switch (status) {
            case INACCESSIBLE -> MAX_LEVEL;
            case FULL -> FULL_CHUNK_LEVEL;
            case BLOCK_TICKING -> BLOCK_TICKING_LEVEL;
            case ENTITY_TICKING -> ENTITY_TICKING_LEVEL;
        };
    }

    public static boolean isLoaded(int level) {
        // Minecraft's version checks level <= MAX_LEVEL instead.
        return level <= FULL_CHUNK_LEVEL;
    }
}
