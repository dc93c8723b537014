// Stand-in for Minecraft: net.minecraft.SharedConstants, the game's version constants.
package net.minecraft;

import net.minecraft.world.level.storage.DataVersion;

public class SharedConstants {
    public static final int WORLD_VERSION = 3955;
    public static final String VERSION_STRING = "1.21.1";

    private static final WorldVersion CURRENT_VERSION = new WorldVersion() {
        public DataVersion getDataVersion() {
            return new DataVersion(WORLD_VERSION);
        }

        public String getName() {
            return VERSION_STRING;
        }
    };

    /**
     * Gives a fixed version here, whereas Minecraft's throws until a game version is set.
     */
    public static WorldVersion getCurrentVersion() {
        return CURRENT_VERSION;
    }
}
