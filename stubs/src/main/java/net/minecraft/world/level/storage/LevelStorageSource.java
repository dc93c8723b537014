// Stand-in for Minecraft: LevelStorageSource, where worlds are saved; LevelDirectory is one world's folder.
package net.minecraft.world.level.storage;

import java.nio.file.Path;

public class LevelStorageSource {
    public record LevelDirectory(Path path) {
    }
}
