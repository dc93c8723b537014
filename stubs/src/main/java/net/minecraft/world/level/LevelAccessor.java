// Stand-in for Minecraft: read/write access to a level, with its server, randomness and time.
package net.minecraft.world.level;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;

public interface LevelAccessor extends LevelReader, LevelWriter {
    @Nullable
    MinecraftServer getServer();

    RandomSource getRandom();

    long getGameTime();

    default void blockUpdated(BlockPos pos, Block block) {
    }
}
