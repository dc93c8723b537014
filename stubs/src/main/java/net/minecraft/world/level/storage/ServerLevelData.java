// Stand-in for Minecraft: net.minecraft.world.level.storage.ServerLevelData, per-level saved metadata such as the game time.
package net.minecraft.world.level.storage;

public interface ServerLevelData {
    long getGameTime();
}
