// Stand-in for Minecraft: net.minecraft.util.datafix.DataFixers, the game's data upgrader (saves here are always current, so it upgrades nothing).
package net.minecraft.util.datafix;

import com.mojang.datafixers.DataFixer;

public class DataFixers {
    private static final DataFixer DATA_FIXER = new DataFixer() {
    };

    public static DataFixer getDataFixer() {
        return DATA_FIXER;
    }
}
