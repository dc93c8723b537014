// Stand-in for Minecraft: BlockAndTintGetter, a view of blocks that also knows their tints (lighting and biome colours are not kept).
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
