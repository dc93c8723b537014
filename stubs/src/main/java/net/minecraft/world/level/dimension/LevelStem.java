// Stand-in for Minecraft: net.minecraft.world.level.dimension.LevelStem, a dimension's definition (only named by Registries.LEVEL_STEM so far).
package net.minecraft.world.level.dimension;

public class LevelStem {
}
