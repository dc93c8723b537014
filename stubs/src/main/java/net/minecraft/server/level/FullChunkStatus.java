// Stand-in for Minecraft: how far a loaded chunk takes part in the game.
package net.minecraft.server.level;

public enum FullChunkStatus {
    INACCESSIBLE, FULL, BLOCK_TICKING, ENTITY_TICKING;
}
