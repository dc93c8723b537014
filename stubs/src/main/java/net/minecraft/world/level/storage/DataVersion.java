// Stand-in for Minecraft: net.minecraft.world.level.storage.DataVersion, the numeric save-format version.
package net.minecraft.world.level.storage;

public class DataVersion {
    private final int version;

    public DataVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }
}
