// Stand-in for Minecraft: net.minecraft.world.level.storage.WorldData, the world's saved metadata (level.dat).
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;

public interface WorldData {
    CompoundTag getLoadedPlayerTag();

    ServerLevelData overworldData();
}
