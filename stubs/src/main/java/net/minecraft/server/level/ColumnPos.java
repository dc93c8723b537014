// Stand-in for Minecraft: a block column (x, z).
package net.minecraft.server.level;

public record ColumnPos(int x, int z) {
}
