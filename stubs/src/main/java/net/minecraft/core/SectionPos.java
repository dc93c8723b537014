// Stand-in for Minecraft: net.minecraft.core.SectionPos, conversions between block and 16-block section coordinates.
package net.minecraft.core;

public class SectionPos {
    public static int blockToSectionCoord(int coord) {
        return coord >> 4;
    }

    public static int blockToSectionCoord(double coord) {
        return (int) Math.floor(coord) >> 4;
    }

    public static int sectionToBlockCoord(int section) {
        return section << 4;
    }

    public static int sectionToBlockCoord(int section, int offset) {
        return (section << 4) + offset;
    }
}
