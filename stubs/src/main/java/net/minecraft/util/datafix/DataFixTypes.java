// Stand-in for Minecraft: net.minecraft.util.datafix.DataFixTypes, which kind of save data a fixer would upgrade (nothing is upgraded here).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL,
    PLAYER,
    CHUNK,
    SAVED_DATA_COMMAND_STORAGE
}
